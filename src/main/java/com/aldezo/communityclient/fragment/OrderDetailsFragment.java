/*
 * Shows one order's full details and lets the user act on it, all through POST requests whose
 * replies come back to onSuccesOperation, keyed by the same URL strings. onCreateView takes the
 * order id from the hosting activity and binds the views. initData marks the fragment ready and
 * calls lazyLoad, which fetches the detail once. A successful detail reply fills the order,
 * product, detail and shop fields that every click handler later reads; onClick ignores taps until
 * that happens. Cancel and confirm replies post a RefreshEvent, and the EventBus subscriber
 * answers it by fetching the detail again without a dialog.
 */
package com.aldezo.communityclient.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.CustomerBaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ComplainShopActivity;
import com.aldezo.communityclient.activity.EvaluationMarketActivity;
import com.aldezo.communityclient.activity.LookEvaluationShopActivity;
import com.aldezo.communityclient.activity.MarketDetailsActivity;
import com.aldezo.communityclient.activity.MarketOrderDetails;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.PictureDisplayActivity;
import com.aldezo.communityclient.activity.WaimaiDetailsActivity;
import com.aldezo.communityclient.adapter.CommonAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Details;
import com.aldezo.communityclient.model.Order;
import com.aldezo.communityclient.model.Product;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.model.Shop;
import com.aldezo.communityclient.model.Staff;
import com.aldezo.communityclient.model.WaiMai;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.QRCodeUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.NoScrollListView;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses one OnClickListener for the complain, reminder, reorder and shop-header views; the bottom
 * button and the cancel text get their own listeners once the order loads.
 */
public class OrderDetailsFragment extends CustomerBaseFragment implements View.OnClickListener {

    NoScrollListView mOrderListLv, mSendMsgLv, mBuyerMsgLv;
    private LinearLayout mDiscountLl, mPackageLl, mSendLl, mRedLl;
    /**
     * Each adapter is built in initView with its own integer mode; the detail reply fills them
     * with products, buyer lines and dispatcher lines.
     */
    CommonAdapter mOrderListAdapter;
    CommonAdapter mBuyAdapter;
    CommonAdapter mDispatchAdapter;
    private TextView mPackageFeeTv, mSendFeeTv, mRedPageTv;
    private TextView mFirstTv, mDiscountTv;//首单返利 外卖-优惠
    private LinearLayout mFirstLl, mStaffLl, ll_money, mshopLl;//首单返利 外卖-优惠
    private RelativeLayout mRoot;
    private TextView mOrderTipTv, mTotalPriceTv, mOrderIdTv;
    private TextView mAginOrderTv, mCommonBtn, mShopNameTv, mCancelOrderTv, mOrderTimeTv, mOderStatusTv, details_money;
    private ImageView mShopIv;
    private TextView tvDiscountLabel;
    private LinearLayout mComplainLl, mReminderLl;
    /**
     * Detail, order, products and waiMai are replaced on each successful detail reply, and the
     * click handlers read whatever the latest reply left here.
     */
    Details detail;
    private PullToRefreshScrollView scrollView;
    Order order;
    List<Product> products = new ArrayList<>();
    String order_id;
    private WaiMai waiMai;
    /**
     * Copied from waiMai on each load and passed as extras when opening the shop screens from
     * onClick.
     */
    private String title, shop_id;

    /**
     * Set in initData once the views and the refresh listener exist; lazyLoad does nothing until
     * then.
     */
    private boolean isPrepared = false;
    /**
     * Becomes true only after a detail reply has been fully applied, so a failed or throwing first
     * load lets lazyLoad try again.
     */
    private boolean mHasLoadedOnce = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration lasts from onCreate to onDestroy, so refresh events reach this fragment
        // even while its view is being rebuilt.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not resolved against
        // a container.
        View view = inflater.inflate(R.layout.fragment_order_details, null);
        // The cast requires the host to be MarketOrderDetails; any other host throws
        // ClassCastException here, before any view is bound.
        order_id = ((MarketOrderDetails)getContext()).getId();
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
        //底部按钮
        mCommonBtn = (TextView) view.findViewById(R.id.tv_details_common_btn);

        mCancelOrderTv.setOnClickListener(this);//取消订单

        mComplainLl = (LinearLayout) view.findViewById(R.id.detail_bottom_complain);
        mComplainLl.setOnClickListener(this);
        mReminderLl = (LinearLayout) view.findViewById(R.id.detail_bottom_reminder);
        mReminderLl.setOnClickListener(this);

        //订单提示
        mOrderTipTv = (TextView) view.findViewById(R.id.details_tip);
        mTotalPriceTv = (TextView) view.findViewById(R.id.details_totalprice);//合计
        mOrderIdTv = (TextView) view.findViewById(R.id.details_order_id);//订单号


        mAginOrderTv = (TextView) view.findViewById(R.id.details_other);//再来一单
        mAginOrderTv.setOnClickListener(this);

        mPackageLl = (LinearLayout) view.findViewById(R.id.ll_package_price);
        mSendLl = (LinearLayout) view.findViewById(R.id.ll_send_price);
        mRedLl = (LinearLayout) view.findViewById(R.id.ll_red_page_price);
        mPackageFeeTv = (TextView) view.findViewById(R.id.tv_package_fee);//包装费
        mSendFeeTv = (TextView) view.findViewById(R.id.tv_send_fee);//配送费
        mRedPageTv = (TextView) view.findViewById(R.id.details_discount);//红包优惠
        mStaffLl = (LinearLayout) view.findViewById(R.id.ll_staff_info);//配送员信息
        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.detail_scrollview);
        // Only pull-down is enabled, which is why the pull-up callback in initData is left empty.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        ll_money = (LinearLayout) view.findViewById(R.id.ll_money);
        details_money = (TextView) view.findViewById(R.id.details_money);
        tvDiscountLabel = (TextView) view.findViewById(R.id.tv_discount_label);//顶部优惠
        //订单列表
        mOrderListLv = (NoScrollListView) view.findViewById(R.id.details_orderlist);
        // This adapter is attached to its list only after the first successful detail reply, once
        // its products are set.
        mOrderListAdapter = new CommonAdapter(getActivity(), 3);

        //购买方信息
        mBuyerMsgLv = (NoScrollListView) view.findViewById(R.id.details_buyer_msg);
        // Like the product adapter, this one is attached only after the buyer lines have been
        // built from a reply.
        mBuyAdapter = new CommonAdapter(getActivity(), 4);

        //配送员信息
        mSendMsgLv = (NoScrollListView) view.findViewById(R.id.details_send_msg);
        // Unlike the other two adapters, this one is attached right away; later replies update it
        // through setStaffInfo and notifyDataSetChanged.
        mDispatchAdapter = new CommonAdapter(getActivity(),
                5);
        mSendMsgLv.setAdapter(mDispatchAdapter);
        mDiscountLl = (LinearLayout) view.findViewById(R.id.ll_discount_price);//店铺优惠
        mDiscountTv = (TextView) view.findViewById(R.id.tv_discount);
        mshopLl = (LinearLayout) view.findViewById(R.id.details_shop_name_ll);
        mshopLl.setOnClickListener(this);
        mFirstLl = (LinearLayout) view.findViewById(R.id.ll_first_price);//首单返利
        mFirstTv = (TextView) view.findViewById(R.id.first_discount);

        // Keeping the embedded lists unfocusable stops them from taking focus inside the
        // pull-to-refresh scroll view.
        mBuyerMsgLv.setFocusable(false);
        mOrderListLv.setFocusable(false);
        mSendMsgLv.setFocusable(false);

    }

    /**
     * 初始化，配置下拉刷新并加载数据
     */
    @Override
    public void initData() {
        // Pull-down refreshes the order quietly: no dialog, because the pull header already shows
        // progress.
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Stamps the header with the current date and time in abbreviated form, so the
                // user sees when the last pull happened.
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                scrollView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                request("client/member/order/detail", false);

                // The background step returns at once, so onPostExecute closes the refresh header
                // on the UI thread right away; it does not wait for the detail reply, which
                // arrives separately.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });
        // 数据加载，请求网络
        isPrepared = true;
        // Must come after isPrepared is set, because lazyLoad returns early while that flag is
        // false.
        lazyLoad();
    }

    /**
     * 网络请求
     */
    public void request(String url, boolean isShowDialog) {
        // The reply is delivered to this fragment's onSuccesOperation or onFailureOperation, where
        // the switch matches the URL passed here.
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            // The body is a single JSON object holding order_id; a put with a string key and a
            // string value would not normally throw, so the catch only prints.
            jsonObject.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server receives the JSON text as a form field named data, not as a raw JSON body.
        params.addFormDataPart("data", jsonObject.toString());
        // lazyLoad passes true for the first load; pull-down and refresh events pass false so the
        // page reloads without a blocking dialog.
        if (isShowDialog)
            ProgressHUD.showLoadingMessage(getActivity(), "正在加载数据", false);
        HttpUtil.post(url, params, this);
    }

    /**
     * Asks the server to cancel the given order. The dialog it shows is dismissed by the matching
     * case in onSuccesOperation or by onFailureOperation.
     */
    public void requestCancelOrder(String url, String id) {
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        ProgressHUD.showLoadingMessage(getActivity(), "正在申请退单", false);
        HttpUtil.post(url, params, this);
    }

    /**
     * Sends the confirm-complete request for the given order; a success reply triggers a quiet
     * reload through the order_pay_refresh event.
     */
    public void requestConfrimOrder(String url, String orderId) {
        RequestParams params = new RequestParams(this);
        ProgressHUD.showLoadingMessage(getActivity(), "请稍等...", false);
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.post(url, params, this);
    }

    /**
     * finish refresh
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {
            // Does no work; the task exists only so that onPostExecute runs on the UI thread.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Call onRefreshComplete when the list has been refreshed.
            scrollView.onRefreshComplete();
        }
    }

    /**
     * 懒加载
     */
    @Override
    protected void lazyLoad() {
        // Loads only when the base class reports the fragment visible, initData has run, and no
        // detail has loaded yet. After mHasLoadedOnce is set, only pull-down and refresh events
        // fetch again.
        if (!isVisible || mHasLoadedOnce || !isPrepared) {
            return;
        }
        request("client/member/order/detail", true);
    }

    @Override
    public void onSuccesOperation(String tag, ApiResponse response) {
        // The base class handles the reply first; this switch then routes it by request URL.
        super.onSuccesOperation(tag, response);
        switch (tag) {
            //刷新 再来一单 取消订单
            case "client/member/order/detail":
                // Dismissed before the error check so a dialog from lazyLoad closes whether or not
                // the server reports success.
                ProgressHUD.dismiss();
                try {
                    // Only error "0" updates the screen; any other value leaves the previous
                    // content and shows nothing. A null error field throws and lands in the catch
                    // below.
                    if (response.error.equals("0")) {
                        List<String> buyerInfoList = new ArrayList<>();
                        List<String> dispatchInfoList = new ArrayList<>();
                        // The root view becomes visible only once a reply succeeds, so nothing
                        // shows before the first good load.
                        mRoot.setVisibility(View.VISIBLE);
                        // Each of these reads fails with a NullPointerException if the reply lacks
                        // order or waimai; the catch below turns that into a toast and a crash
                        // log.
                        order = response.data.order;
                        Shop shop = order.shop;
                        products = order.products;
                        detail = order.detail;
                        waiMai = order.waimai;
                        Staff staff = order.staff;
                        shop_id = waiMai.shop_id;
                        title = waiMai.title;
                        // 订单提示信息
                        mOrderTipTv.setText(order.order_status_label);
                        mOderStatusTv.setText(order.order_status_label);
                        // The extra money row appears only when the value is present and above
                        // zero; a non-numeric value throws NumberFormatException, which goes to
                        // the catch.
                        if (!TextUtils.isEmpty(order.detail.money) && Float.parseFloat(order.detail.money) > 0) {
                            ll_money.setVisibility(View.VISIBLE);
                            details_money.setText(getActivity().getString(R.string.rmgs) + order.detail.money);
                        } else {
                            ll_money.setVisibility(View.GONE);
                        }

                        // The order time is formatted once here for the header and again below for
                        // the buyer list.
                        String time = Utils.convertDate(order.dateline, "yyyy-MM-dd HH:mm");
                        mOrderTimeTv.setText("(" + time + "下单)");

                        //按钮显示隐藏控制
                        //order.order_status  订单状态
                        //order.pay_status 支付状态 1.已支付，0否
                        mCommonBtn.setVisibility(View.VISIBLE);
                        // Reset on every load because the fallback branch turns the button gray,
                        // and a reload after a status change must restore the theme color.
                        mCommonBtn.setBackgroundResource(R.drawable.bg_btn_themecolor);
                        // Unpaid new orders get a pay button only for online payment;
                        // cash-on-delivery orders hide the button entirely.
                        if (order.order_status == 0 && order.pay_status == 0) {//待支付
                            if (order.online_pay == 1) {//在线支付 去支付
                                mCommonBtn.setText("去支付");
                                mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(getActivity(), OrderPayActivity.class);
                                        // Sums the three discounts, e.g. first "2", order "3", red
                                        // packet "1.5" gives 6.5, passed on as the text "6.5".
                                        Double v1 = Double.parseDouble(order.first_youhui) + Double.parseDouble(order.order_youhui) + Double.parseDouble(order.hongbao);
                                        intent.putExtra("pay", "one");//区分单个支付还是批量支付
                                        intent.putExtra("type", "waimai");//区分外卖 与 超市
                                        intent.putExtra("order_id", order.order_id);//传 订单ID
                                        intent.putExtra("amount", order.amount);//总付款
                                        intent.putExtra("you_hui", v1 + "");//优惠
                                        startActivity(intent);
                                        // Closes the host activity once the pay screen starts, so
                                        // going back does not return to this unpaid detail.
                                        getActivity().finish();
                                    }
                                });
                            } else//不在线支付，不显示 支付按钮
                                mCommonBtn.setVisibility(View.GONE);
                        } else if (1 == order.order_status && order.pei_type.equals("3")) {
                            //自提订单，按钮显示自提码
                            mReminderLl.setVisibility(View.GONE);
                            // For a self-pickup order with status 1, the button shows the pickup
                            // code and the reminder entry is hidden.
                            mCommonBtn.setText("自提码");
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), PictureDisplayActivity.class);
                                    // The QR image is drawn in black into Global.filePath before
                                    // the display screen starts, and the returned result is kept
                                    // in Global.isQRImage.
                                    intent.putExtra("spend_number", detail.spend_number);//二维码ID
                                    //生成QRCode
                                    Global.isQRImage = QRCodeUtil.createQRImage(getActivity(), "black",
                                            detail.spend_number, 300, 300, null, Global.filePath);
                                    startActivity(intent);//跳入显示界面
                                }
                            });
                        }else if (2 == order.order_status && order.pei_type.equals("3")){//自提订单
                            // For status 2 self-pickup, the same code screen opens but with a gray
                            // QR image instead of black.
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.setClass(getActivity(), PictureDisplayActivity.class);
                                    intent.putExtra("spend_number", detail.spend_number);
                                    //生成QRCode
                                    Global.isQRImage = QRCodeUtil.createQRImage(getActivity(), "gray",
                                            detail.spend_number, 300, 300, null, Global.filePath);
                                    startActivity(intent);//跳入显示界面
                                }
                            });
                        } else if (4 == order.order_status || 3 == order.order_status) {
                            // Statuses 3 and 4 can be confirmed as complete; the confirm reply
                            // posts order_pay_refresh, which reloads this page.
                            mCommonBtn.setText("确认完成");
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestConfrimOrder("client/order/confirm", order.order_id);
                                }
                            });
                        } else if (8 == order.order_status && "0".equals(order.comment_status)) {
                            // Delivered orders (status 8) not yet reviewed open the review screen
                            // with the order's points.
                            mCommonBtn.setText("去评价");
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(getContext(), EvaluationMarketActivity.class);
                                    intent.putExtra("order_id", order.order_id);
                                    intent.putExtra("points", order.jifen);//积分
                                    // The staff id is passed only when it parses to a positive
                                    // integer; a non-numeric id throws inside this click handler,
                                    // outside the reply's try block.
                                    if (!TextUtils.isEmpty(order.staff_id) && Integer.parseInt(order.staff_id) > 0)
                                        intent.putExtra("staffid", "" + order.staff_id);

                                    getContext().startActivity(intent);
                                }
                            });
                        } else if (8 == order.order_status && "1".equals(order.comment_status)) {
                            // Already reviewed orders open the read-only review screen instead.
                            mCommonBtn.setText("查看评价");
                            mCommonBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent();
                                    intent.putExtra("order_id", order_id);
                                    intent.setClass(getActivity(), LookEvaluationShopActivity.class);
                                    getContext().startActivity(intent);
                                }
                            });

                        } else {
                            // Every other state shows its status label on a gray, inert button;
                            // clearing the listener drops any action left from an earlier load.
                            mCommonBtn.setText(order.order_status_label);
                            mCommonBtn.setBackgroundResource(R.drawable.bg_common_btn_gray);
                            mCommonBtn.setOnClickListener(null);
                        }

                        //优惠
                        if (Double.parseDouble(order.first_youhui) > 0) {
                            mFirstLl.setVisibility(View.VISIBLE);
                            mFirstTv.setText("-" + getResources().getString(R.string.rmgs) + order.first_youhui);
                        } else {
                            mFirstLl.setVisibility(View.GONE);
                        }
                        if (Double.parseDouble(order.order_youhui) > 0) {
                            mDiscountLl.setVisibility(View.VISIBLE);
                            mDiscountTv.setText("-" + getResources().getString(R.string.rmgs) + order.order_youhui);
                        } else {
                            mDiscountLl.setVisibility(View.GONE);
                        }
                        mAginOrderTv.setVisibility(View.VISIBLE);
                        //最终购买方信息
                        {
                            // The buyer lines are added in a fixed order: contact, phone, address,
                            // order time, payment, delivery time, and finally the note added near
                            // the end of this case.
                            buyerInfoList.add(order.contact);//name
                            buyerInfoList.add(order.mobile);//电话
                            // Pickup orders (pei_type "3") show the shop's address instead of the
                            // buyer's, and the shop's name and coordinates go into Global for
                            // other screens.
                            if (order.pei_type.equals("3")) {
                                buyerInfoList.add(shop.addr);//自提点地址
                                //自提点配送，记录自提点经纬度
                                Global.shopName = shop.title;
                                Global.shop_lat = shop.lat;
                                Global.shop_lng = shop.lng;
                                mBuyAdapter.setIsShow(true);
                            } else {
                                mBuyAdapter.setIsShow(false);
                                buyerInfoList.add(order.addr + order.house);//配送地址
                            }
                            buyerInfoList.add(Utils.convertDate(order.dateline, "yyyy-MM-dd HH:mm"));//下单时间
                            //支付方式
                            if (TextUtils.isEmpty(order.pay_code)) {
                                if (order.online_pay == 1) {//在线支付
                                    buyerInfoList.add("未支付");
                                } else//0则为货到付款
                                {
                                    buyerInfoList.add("货到付款");

                                }
                            } else
                                buyerInfoList.add(order.pay_code);
                            //配送时间
                            if ("0".equals(detail.pei_time))
                                buyerInfoList.add(getResources().getString(R.string.尽快送达));
                            else
                                buyerInfoList.add(Utils.convertDate(detail.pei_time, "yyyy-MM-dd HH:mm"));
                        }

                        //配送员信息
                        if (order.order_status > 2 && ("0".equals(order.pei_type) || "1".equals(order.pei_type))) {
                            mStaffLl.setVisibility(View.VISIBLE);
                            if ("0".equals(order.pei_type)) {//商家配送
                                dispatchInfoList.add(this.getString(R.string.商家自己送));
                                dispatchInfoList.add(shop.mobile);//配送员 电话
                            } else if ("1".equals(order.pei_type)) {//第三方配送
                                if (staff != null) {
                                    dispatchInfoList.add(this.getString(R.string.第三方配送));
                                    dispatchInfoList.add(staff.mobile);//配送员 电话
                                }
                            }
                            mDispatchAdapter.setStaffInfo(dispatchInfoList);//设置配送员信息
                            mDispatchAdapter.notifyDataSetChanged();
                        } else
                            mStaffLl.setVisibility(View.GONE);

                        //取消申请
                        if (order.order_status == 0) {
                            mCancelOrderTv.setVisibility(View.VISIBLE);
                            mCancelOrderTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestCancelOrder("client/order/cancel", order_id);
                                }
                            });
                        } else {
                            mCancelOrderTv.setVisibility(View.GONE);
                        }
                        mShopNameTv.setText(waiMai.title);//店铺名称
                        // The logo path from the reply is appended to the image base address.
                        Utils.displayImage(Api.IMAGE_ADDRESS + waiMai.logo, mShopIv);
                        //优惠显示
                        //配送费
                        Double freight = Double.parseDouble(detail.freight);
                        if (freight > 0) {
                            mSendLl.setVisibility(View.VISIBLE);
                            mSendFeeTv.setText((getResources().getString(R.string.rmgs)) + freight);
                        } else {
                            mSendLl.setVisibility(View.GONE);
                        }
                        //包装费
                        Double packagePrice = Double.parseDouble(detail.package_price);
                        if (packagePrice > 0) {
                            mPackageLl.setVisibility(View.VISIBLE);
                            mPackageFeeTv.setText((getResources()
                                    .getString(R.string.rmgs))
                                    + packagePrice);//包装费
                        } else {
                            mPackageLl.setVisibility(View.GONE);
                        }
                        // The coupon label is set on every load, even when the coupon is zero.
                        tvDiscountLabel.setText("-" + getString(R.string.rmgs) + order.coupon);

                        //红包显示
                        Double hongbao = Double.parseDouble(order.hongbao);
                        if (hongbao > 0) {
                            mRedLl.setVisibility(View.VISIBLE);
                            mRedPageTv.setText("-"+getString(R.string.rmgs) + hongbao);
                        } else {
                            mRedLl.setVisibility(View.GONE);
                        }
                        mTotalPriceTv.setText(getString(R.string.k_合计rmg) + order.amount);//合计
                        // Appended last, after the delivery time, so the note is the final buyer
                        // line.
                        buyerInfoList.add(order.intro);
                        // The adapter is attached again on each load, so a refresh replaces the
                        // product list shown.
                        mOrderListAdapter.setProducts(products);//商品列表
                        mOrderListLv.setAdapter(mOrderListAdapter);
                        mOrderIdTv.setText(getResources().getString(R.string.订单号) + order.order_id);//订单号

                        mBuyAdapter.setBuyerInfo(buyerInfoList);//购买方信息
                        mBuyerMsgLv.setAdapter(mBuyAdapter);

                        // Reached only when every step above succeeded, which is what makes
                        // lazyLoad stop fetching.
                        mHasLoadedOnce = true;
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            // A successful cancel posts market_detail_order_refresh, which this fragment's own
            // subscriber turns into a quiet reload; failures show the server's message in a
            // dialog.
            case "client/order/cancel":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        Toast.makeText(getActivity(), "取消订单成功", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshEvent("market_detail_order_refresh"));
                    } else {
                        Utils.tipDialog(getActivity(), response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            // Confirm failures show the server's message as a toast rather than a dialog.
            case "client/order/confirm":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        Toast.makeText(getActivity(), "确认完成", Toast.LENGTH_SHORT).show();
                        EventBus.getDefault().post(new RefreshEvent("order_pay_refresh"));
                    } else {
                        Toast.makeText(getActivity(), response.message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            // The reminder reply only informs the user; it posts no refresh event.
            case "client/order/cuidan":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        Toast.makeText(getActivity(), "催单成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Utils.tipDialog(getActivity(), response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }

    }

    /*
    * 收到刷新事件后重新请求订单详情
    * */
    @Subscribe()
    public void onEventMainThread(RefreshEvent event) {
        // With the default thread mode, this runs on the thread that posted the event; both posts
        // in this fragment come from onSuccesOperation.
        String str = event.getmMsg();
        // Only these two messages reload the order; other RefreshEvent messages are ignored.
        if (str.equals("market_detail_order_refresh") || str.equals("order_pay_refresh")) {
            request("client/member/order/detail", false);
        }
    }

    @Override
    public void onFailureOperation(String tag, String errMsg, int errCode) {
        super.onFailureOperation(tag, errMsg, errCode);
        // Any failure closes the loading dialog. Only codes 1003, 1001 and 1004 show a message;
        // any other code fails silently.
        ProgressHUD.dismiss();
        if (errCode == 1003) {
            Utils.tipDialog(getActivity(), "网络可能异常,请检查网络");
        } else if (errCode == 1001) {
            Utils.tipDialog(getActivity(), "服务器繁忙");
        } else if (errCode == 1004) {
            Utils.tipDialog(getActivity(), "服务器繁忙");
        }
    }

    @Override
    public void onClick(View v) {
        // Every action here reads the loaded order, so a tap before it arrives does nothing.
        if (order == null) {
            return;
        }

        // One intent is shared by the reorder and shop-header cases; the complain case builds its
        // own.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.detail_bottom_complain:
                // Complaints are allowed only once the status is above 0.
                if (order.order_status > 0) {
                    Intent intent1 = new Intent(getContext(), ComplainShopActivity.class);
                    intent1.putExtra("order_id", order_id);
                    startActivity(intent1);
                } else {
                    Toast.makeText(getActivity(), "当前状态不可投诉", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.detail_bottom_reminder:
                // Reminders are refused for statuses 0, -1 and 8; every other status sends the
                // reminder request.
                if (order.order_status == 0 || order.order_status == -1 || order.order_status == 8) {
                    Toast.makeText(getActivity(), "当前状态不可催单", Toast.LENGTH_SHORT).show();
                } else {
                    requestReminder("client/order/cuidan", order_id);
                }
                break;
            case R.id.details_other://再来一单
                // Clears the shared cart globals and rebuilds them from this order's products. For
                // example, product A with spec "0", count "2", price "10" and packaging "1", plus
                // B with spec "5", count "1", price "3" and packaging "0.5", give number 3, total
                // 23 and packaging 2.5.
                Global.Tag = "Again";
                Global.number = 0;
                Global.package_price = 0;
                Global.totalprice = 0;
                Global.maps.clear();
                for (int i = 0; i < products.size(); i++) {
                    // Products without a spec are keyed by product id alone; spec products use
                    // "productId_specId", so two specs of one product stay separate entries.
                    if (products.get(i).spec_id.equals("0")) {
                        Global.number = Global.number + Integer.parseInt(products.get(i).product_number);
                        Global.totalprice = Global.totalprice + Float.parseFloat(products.get(i).product_price) * Integer.parseInt(products.get(i).product_number);
                        Global.package_price = Global.package_price + Float.parseFloat(products.get(i).package_price) * Float.parseFloat(products.get(i).product_number);
                        Global.maps.put(products.get(i).product_id, Integer.parseInt(products.get(i).product_number));
                    } else {
                        Global.number = Global.number + Integer.parseInt(products.get(i).product_number);
                        Global.totalprice = Global.totalprice + Float.parseFloat(products.get(i).product_price) * Integer.parseInt(products.get(i).product_number);
                        Global.package_price = Global.package_price + Float.parseFloat(products.get(i).package_price) * Float.parseFloat(products.get(i).product_number);
                        Global.maps.put(products.get(i).product_id + "_" + products.get(i).spec_id, Integer.parseInt(products.get(i).product_number));
                    }
                }
                // Market shops open the market screen with an empty category; every other type
                // opens the waimai screen.
                if (waiMai.tmpl_type.equals("market")) {
                    intent.setClass(getActivity(), MarketDetailsActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("cate_id", "");
                    intent.putExtra("shop_id", shop_id);
                    startActivity(intent);
                } else {
                    intent.setClass(getActivity(), WaimaiDetailsActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("shop_id", shop_id);
                    startActivity(intent);
                }
                break;
            case R.id.details_shop_name_ll:
                // Only "waimai" and "market" shops navigate; any other type makes the header tap
                // do nothing.
                if ("waimai".equals(waiMai.tmpl_type)) {
                    intent.setClass(getActivity(), WaimaiDetailsActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("shop_id", shop_id);
                    startActivity(intent);
                } else if ("market".equals(waiMai.tmpl_type)) {
                    // Cleared only before opening the market screen; the waimai path leaves
                    // Global.isBack unchanged.
                    Global.isBack = false;
                    intent.setClass(getActivity(), MarketDetailsActivity.class);
                    intent.putExtra("title", title);
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("cate_id", "");
                    startActivity(intent);
                }
                break;
        }
    }
    /**
     * Sends the reminder for the given order, with the same form layout as the other requests; the
     * reply is handled in the cuidan case.
     */
    public void requestReminder(String url, String orderId) {
        RequestParams params = new RequestParams(this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", jsonObject.toString());
        ProgressHUD.showLoadingMessage(getContext(), "请稍等...", false);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onDestroy() {
        // Paired with the registration in onCreate, so the destroyed fragment stops receiving
        // refresh events.
        super.onDestroy();
        //取消EventBus的注册
        EventBus.getDefault().unregister(this);
    }
}
