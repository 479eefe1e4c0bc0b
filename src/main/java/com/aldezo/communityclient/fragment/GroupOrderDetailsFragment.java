/*
 * Loads one order's details by id and fills the header, totals, product list, buyer panel and
 * delivery panel from the reply. onCreateView reads the order id from the hosting
 * MarketOrderDetails. initData wires pull-to-refresh, marks the fragment prepared and calls
 * lazyLoad, which requests the details once with a loading HUD. A pull-down repeats the same
 * request without the HUD. Both paths end in onSuccesOperation, which picks the bottom button's
 * text and action from order_status, pay_status and comment_status, then rebinds the adapters.
 */
package com.aldezo.communityclient.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.CustomerBaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.EvaluationPeopleActivity;
import com.aldezo.communityclient.activity.MarketOrderDetails;
import com.aldezo.communityclient.adapter.CommonAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Details;
import com.aldezo.communityclient.model.Order;
import com.aldezo.communityclient.model.Product;
import com.aldezo.communityclient.model.Shop;
import com.aldezo.communityclient.model.Staff;
import com.aldezo.communityclient.model.WaiMai;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.NoScrollListView;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupOrderDetailsFragment extends CustomerBaseFragment implements View.OnClickListener {
    private TextView mOrderIdTv;
    private TextView mAginOrderTv;

    private PullToRefreshScrollView scrollView;
    /**
     * Becomes true at the end of initData, after the refresh listener is set; until then lazyLoad
     * does nothing.
     */
    private boolean isPrepared = false;
    /**
     * Set only on a successful detail reply. It stops further lazyLoad requests, but not
     * pull-to-refresh, which calls request directly.
     */
    private boolean mHasLoadedOnce = false;

    /**
     * Read from the host in onCreateView, before initView runs, and sent as the only field of
     * every request.
     */
    String order_id;
    /**
     * 购物时间
     */
    private TextView mOrderTimeTv;
    /**
     * 取消订单
     */
    private TextView mCancelOrderTv;
    /**
     * 订单状态
     */
    private TextView mOderStatusTv;
    /**
     * 订单提示
     */
    private TextView mOrderTipTv;
    /**
     * 购买商品详情列表
     */
    NoScrollListView mOrderListLv;

    /**
     * The three adapters are built in initView with different integer arguments. The order and
     * buyer adapters are attached to their lists only when a reply arrives; the dispatch adapter
     * is attached at once and filled later through setStaffInfo.
     */
    CommonAdapter mOrderListAdapter;
    CommonAdapter mBuyAdapter;
    CommonAdapter mDispatchAdapter;
    /**
     * 合计
     */
    private TextView mTotalPriceTv;
    /**
     * 根布局
     */
    private RelativeLayout mRoot;

    /**
     * 店铺名称
     */
    private TextView mShopNameTv;
    /**
     * 店铺
     */
    private ImageView mShopIv;
    NoScrollListView mBuyerMsgLv;
    /**
     * 包装费
     */
    private TextView mPackageFeeTv;
    /**
     * 配送费
     */
    private TextView mSendFeeTv;
    /**
     * 配送信息
     */
    NoScrollListView mSendMsgLv;
    /**
     * 底部按钮
     */
    private TextView mCommonBtn;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_details, null);

        // The cast requires the host to be a MarketOrderDetails; any other host throws
        // ClassCastException.
        order_id = ((MarketOrderDetails) getContext()).getId();
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {
        mRoot = (RelativeLayout) view.findViewById(R.id.rl_root_market_detail);
        mShopNameTv = (TextView) view.findViewById(R.id.details_shop_name);
        mShopIv = (ImageView) view.findViewById(R.id.details_shop_pic);
        mCancelOrderTv = (TextView) view.findViewById(R.id.details_exit_order);
        mOrderTimeTv = (TextView) view.findViewById(R.id.details_time);
        mOderStatusTv = (TextView) view.findViewById(R.id.details_status);
        mCommonBtn = (TextView) view.findViewById(R.id.tv_details_common_btn);
        mCancelOrderTv.setOnClickListener(this);
        mOrderTipTv = (TextView) view.findViewById(R.id.details_tip);
        mTotalPriceTv = (TextView) view.findViewById(R.id.details_totalprice);
        mOrderIdTv = (TextView) view.findViewById(R.id.details_order_id);
        mAginOrderTv = (TextView) view.findViewById(R.id.details_other);
        mAginOrderTv.setOnClickListener(this);
        mPackageFeeTv = (TextView) view.findViewById(R.id.tv_package_fee);
        mSendFeeTv = (TextView) view.findViewById(R.id.tv_send_fee);
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.detail_scrollview);
        // Only pull-from-start is enabled, so only a pull-down refreshes and the pull-up callback
        // stays empty.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mOrderListLv = (NoScrollListView) view.findViewById(R.id.details_orderlist);
        mOrderListAdapter = new CommonAdapter(getActivity(), 3);
        mBuyerMsgLv = (NoScrollListView) view.findViewById(R.id.details_buyer_msg);
        mBuyAdapter = new CommonAdapter(getActivity(), 4);
        mSendMsgLv = (NoScrollListView) view.findViewById(R.id.details_send_msg);
        mDispatchAdapter = new CommonAdapter(getActivity(), 5);
        mSendMsgLv.setAdapter(mDispatchAdapter);
    }

    @Override
    public void initData() {
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The current time, formatted with date, time and abbreviated fields, becomes the
                // last-updated text in the pull header.
                String label = DateUtils.formatDateTime(getActivity(),
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                scrollView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // Passing false skips the loading HUD, because the pull header already shows
                // progress.
                request("client/member/order/detail", false);
                // FinishRefresh does no background work, so it ends the pull animation almost at
                // once, without waiting for the network reply.
                new FinishRefresh().execute();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        isPrepared = true;
        lazyLoad();

    }


    /**
     * Exists only to call onRefreshComplete from onPostExecute, which runs on the main thread
     * after an empty doInBackground.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            scrollView.onRefreshComplete();
        }
    }

    /**
     * Posts order_id as a JSON string in the form field "data", with this fragment as the
     * callback; showLoading decides whether the HUD appears first.
     */
    public void request(String api, boolean showLoading) {

        RequestParams params = new RequestParams(this);
        JSONObject json = new JSONObject();
        try {
            json.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", json.toString());
        if (showLoading) {
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据", false);
        }
        HttpUtil.post(api, params, this);
    }

    @Override
    protected void lazyLoad() {
        // Requests only when the fragment is visible, prepared and not yet loaded successfully.
        if (!isVisible || mHasLoadedOnce || !isPrepared) {
            return;
        }
        request("client/member/order/detail", true);
    }

    @Override
    public void onSuccesOperation(String api, ApiResponse response) {
        super.onSuccesOperation(api, response);
        switch (api) {
            case "client/member/order/detail":
                // The HUD is dismissed before the error check, so a non-zero error also clears it,
                // and nothing else on screen changes in that case.
                ProgressHUD.dismiss();
                if (response.error.equals("0")) {
                    List<String> orderInfo = new ArrayList<>();
                    List<String> buyerMsg = new ArrayList<>();
                    List<String> sendMsg = new ArrayList<>();
                    // The root layout is made visible here, only after a successful reply.
                    mRoot.setVisibility(View.VISIBLE);
                    final Order order = response.data.order;
                    final Shop shop = order.shop;
                    List<Product> products = order.products;
                    Details detail = order.detail;
                    WaiMai waimai = new WaiMai();
                    waimai = order.waimai;
                    final Staff staff = order.staff;
                    mOrderTipTv.setText(order.order_status_warning);
                    mOderStatusTv.setText(order.order_status_label);
                    String time = Utils.convertDate(order.dateline, "yyyy-MM-dd HH:mm");
                    mOrderTimeTv.setText("(" + time + "下单)");
                    mPackageFeeTv.setText("-" + getString(R.string.rmgs) + order.package_price);
                    // The button is always shown, and the first matching case sets its text.
                    // Status 0 with pay status 0 gives "去支付". Status 8 with comment_status "0"
                    // gives "去评价" and opens EvaluationPeopleActivity for this order. Status 3
                    // shows the status label on a gray background. Any other status leaves the
                    // text unchanged.
                    mCommonBtn.setVisibility(View.VISIBLE);
                    //未付款
                    if (order.order_status == 0 && order.pay_status == 0) {
                        mCommonBtn.setText("去支付");
                    } else if (8 == (order.order_status) && "0".equals(order.comment_status)) {//已完成
                        mCommonBtn.setText("去评价");
                        mCommonBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(getActivity(), EvaluationPeopleActivity.class);
                                // Passes the order id taken from the reply, not the order_id field
                                // this fragment requested with.
                                intent.putExtra("order_id", order.order_id);
                                getContext().startActivity(intent);
                            }
                        });
                    } else if (3 == order.order_status) {//已取消
                        mCommonBtn.setText(order.order_status_label);
                        mCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                    }
                    // This compares 8 with order_status, the same field tested as a number above.
                    if (8 == order.order_status) {
                        // mAginOrderTv is shown only for status 8 and hidden for every other
                        // status, so a refresh that changes the status also updates it.
                        mAginOrderTv.setVisibility(View.VISIBLE);
                    } else {
                        mAginOrderTv.setVisibility(View.GONE);
                    }
                    // The buyer panel is positional: contact, mobile, address, order time, payment
                    // code, then delivery time, in the order mBuyAdapter receives them.
                    orderInfo.add(order.contact);
                    orderInfo.add(order.mobile);
                    orderInfo.add(order.addr);
                    orderInfo.add(Utils.convertDate(order.dateline, "yyyy-MM-dd HH:mm"));
                    orderInfo.add(order.pay_code);
                    // When detail.pei_time is "0", the entry is that string followed by
                    // waimai.pei_time formatted as a date; otherwise detail.pei_time is used as
                    // is.
                    if ("0".equals(detail.pei_time)) {
                        orderInfo.add(detail.pei_time + Utils.convertDate(waimai.pei_time, "yyyy-MM-dd HH:mm"));
                    } else {
                        orderInfo.add(detail.pei_time);
                    }
                    // The dispatch list is filled only when a staff member is present; with no
                    // staff, its earlier content stays.
                    if (staff != null) {
                        sendMsg.add("由商家配送");
                        sendMsg.add(staff.mobile);
                        mDispatchAdapter.setStaffInfo(sendMsg);
                        mDispatchAdapter.notifyDataSetChanged();
                    }
                    // The cancel option is shown only while order_status is 0.
                    if (order.order_status == 0) {
                        mCancelOrderTv.setVisibility(View.VISIBLE);
                    } else {
                        mCancelOrderTv.setVisibility(View.GONE);
                    }
                    // A "waimai" template shows the waimai title and logo; any other template uses
                    // the shop's. Both logos load from Api.IMAGE_ADDRESS followed by the logo
                    // path.
                    if (waimai.tmpl_type.equals("waimai")) {
                        mShopNameTv.setText(waimai.title);
                        Utils.displayImage(Api.IMAGE_ADDRESS + waimai.logo, mShopIv);
                    } else {
                        mShopNameTv.setText(shop.title);
                        Utils.displayImage(Api.IMAGE_ADDRESS + shop.logo, mShopIv);
                    }
                    mTotalPriceTv.setText(getString(R.string.k_合计rmg) + order.amount);
                    mOrderListAdapter.setProducts(products);
                    // The adapter is set again on every success, which makes the list rebind with
                    // the new products.
                    mOrderListLv.setAdapter(mOrderListAdapter);
                    mOrderIdTv.setText(order.order_id);
                    mBuyAdapter.setBuyerInfo(orderInfo);
                    mBuyerMsgLv.setAdapter(mBuyAdapter);
                    // After this point lazyLoad stops requesting, though pull-down still
                    // refreshes.
                    mHasLoadedOnce = true;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onFailureOperation(String api, String msg, int error) {
        super.onFailureOperation(api, msg, error);
        ProgressHUD.dismiss();
        // Only codes 1003, 1001 and 1004 show a dialog, and 1001 and 1004 share the same text; any
        // other code gets only what the base class does.
        if (error == 1003) {
            Utils.tipDialog(getActivity(), "网络可能异常,请检查网络");
        } else if (error == 1001) {
            Utils.tipDialog(getActivity(), "服务器繁忙");
        } else if (error == 1004) {
            Utils.tipDialog(getActivity(), "服务器繁忙");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

}
