/*
 * Shows a pageable list of takeout orders of one order type and handles the action buttons on each
 * order. The type comes from the "pos" argument that newsInstance stores. requestData sends a
 * {"page","type"} JSON to the presenter, which answers through paddingData or dataRequestError.
 * mPager is the shared page cursor: pull-down and onResume reset it to 1, pull-up raises it, and
 * paddingData replaces the list on page 1 or appends to it on later pages. Button clicks either
 * open another screen with that order's data, or post an order action and reload from page 1 when
 * it succeeds.
 */
package com.aldezo.communityclient.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.EvaluationMarketActivity;
import com.aldezo.communityclient.activity.LookEvaluationShopActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.WaimaiDetailsActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.contract.WaimaiOrderContract;
import com.aldezo.communityclient.dialog.ConfirmDialog;
import com.aldezo.communityclient.model.CancleOrderBean;
import com.aldezo.communityclient.net.ConvertException;
import com.aldezo.communityclient.net.ImpJHHttp;
import com.aldezo.communityclient.net.RequestCallBack;
import com.aldezo.communityclient.pojo.CuiDanBean;
import com.aldezo.communityclient.pojo.WaimaiOrderItemBean;
import com.aldezo.communityclient.presenter.WaimaiOrderItemPredenter;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.WaimaiOrderDetailActivity;
import com.aldezo.communityclient.view.adapter.WaimaiOrderListPagerAdapter;
import com.aldezo.communityclient.widget.ProgressHUD;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the presenter's view callback and as the adapter's button listener, so list
 * results and button clicks all act on the same mDatas and mPager.
 */
public class WaimaiOrderListPagerFragment extends Fragment implements WaimaiOrderContract.IWaimaiOrderItemView, WaimaiOrderListPagerAdapter.OnAutoAddBtnClickListener {

    /**
     * Built at field initialisation with this fragment as its view, so the presenter exists before
     * onCreateView issues the first request and can call back paddingData or dataRequestError.
     */
    private WaimaiOrderItemPredenter mWaimaiOrderItemPredenter = new WaimaiOrderItemPredenter(this);
    private WaimaiOrderListPagerAdapter mWaimaiOrderListPagerAdapter;
    private RecyclerView mRvWaimaiOrderListPager;
    private LinearLayoutManager mLinearLayoutManager;
    private PtrClassicFrameLayout mRefreshTop;
    /**
     * One-based number of the page most recently asked for. paddingData reads it to choose between
     * replacing and appending, so it must be set before each requestData call.
     */
    private int mPager = 1;
    /**
     * Order type sent as "type" in every list request. onCreateView fills it from the "pos"
     * argument, and the action callbacks reuse it when they reload.
     */
    private int mType = 0;
    /**
     * All rows loaded so far across pages. The adapter gets this same list through setData, and
     * positions from item and button clicks index into it, so it must stay in step with what the
     * adapter shows.
     */
    private List<WaimaiOrderItemBean.ItemsBean> mDatas = new ArrayList<>();
    private WaimaiOrderItemBean mWaimaiOrderItemBean;
    /**
     * Reused for each navigation from a button click and rebuilt every time before startActivity.
     */
    private Intent mIntent;
    /**
     * Holds the dialog now being built so its negative-button listener can dismiss it. Each
     * confirmation action replaces it with a new dialog.
     */
    private ConfirmDialog mConfirmDialog;

    /**
     * Stores the tab position as "pos". onCreateView reads it back with getArguments, so the
     * fragment must be created through this method, or the arguments bundle is null and reading it
     * throws.
     */
    public static WaimaiOrderListPagerFragment newsInstance(int pos) {
        WaimaiOrderListPagerFragment waimaiOrderListPagerFragment = new WaimaiOrderListPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        waimaiOrderListPagerFragment.setArguments(bundle);
        return waimaiOrderListPagerFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = this.getArguments();
        mType = bundle.getInt("pos");
        // initView must run before initData, because initData configures mRefreshTop and
        // mRvWaimaiOrderListPager, which initView looks up from the inflated view.
        View view = inflater.inflate(R.layout.fragment_waimai_order_list_page, container, false);
        initView(view);
        initData(bundle);
        return view;
    }

    @Override
    public void onResume() {
        // Resets to page 1 and reloads whenever the fragment comes back to the foreground, so
        // order states changed on the detail, payment or review screens appear without a manual
        // pull.
        super.onResume();
        mPager = 1;
        requestData(mType, mPager);
    }

    /**
     * Sets up pull-to-refresh in both directions, issues the first page request, and attaches the
     * list's layout manager, adapter and row-click handling.
     */
    private void initData(final Bundle bundle) {
        final MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the header spans the full width and is
        // only as tall as its content plus the padding below.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, 15, 0, 10);
        mRefreshTop.setHeaderView(header);
        mRefreshTop.addPtrUIHandler(header);
        mRefreshTop.setDurationToClose(500);
        mRefreshTop.setPinContent(true);
        // PtrDefaultHandler2 handles both pull-down refresh and pull-up load-more. Both callbacks
        // set mPager before requesting, and paddingData later uses that value to decide whether to
        // clear the list.
        mRefreshTop.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Raised before the request so the response is appended. For example, with pages 1
                // and 2 shown, mPager goes from 2 to 3; if page 3 fails, dataRequestError moves it
                // back to 2 and the next pull-up asks for page 3 again.
                mPager++;
                requestData(bundle.getInt("pos"), mPager);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-down always restarts at page 1, so paddingData discards the rows already
                // loaded instead of adding duplicates.
                mPager = 1;
                requestData(bundle.getInt("pos"), mPager);
            }
        });
        requestData(bundle.getInt("pos"), mPager);

        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setSmoothScrollbarEnabled(true);
        mLinearLayoutManager.setAutoMeasureEnabled(true);
        mRvWaimaiOrderListPager.setHasFixedSize(true);
        //创建Adapter
        mWaimaiOrderListPagerAdapter = new WaimaiOrderListPagerAdapter(getActivity());
        mRvWaimaiOrderListPager.setLayoutManager(mLinearLayoutManager);
        mRvWaimaiOrderListPager.setAdapter(mWaimaiOrderListPagerAdapter);
        // A row tap opens the order detail screen for the order at that position in mDatas.
        mWaimaiOrderListPagerAdapter.setOnWaimaiOrderListRecyclerViewItemListener(new WaimaiOrderListPagerAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void setOnRecyclerViewItemListener(View view, int position) {
                Intent intent = new Intent(getActivity(), WaimaiOrderDetailActivity.class);
                intent.putExtra("order_id", mDatas.get(position).getOrder_id());
                startActivity(intent);
            }
        });
    }

    private void initView(View view) {
        this.mRvWaimaiOrderListPager = ((RecyclerView) view.findViewById(R.id.rv_waimai_order_list_pager));
        this.mRefreshTop = ((PtrClassicFrameLayout) view.findViewById(R.id.refresh_top_waimai_order_list));
    }

    /**
     * Presenter callback for a successful list load. It ends the loading HUD and the refresh
     * animation in either direction, then merges the page into mDatas. For example, a first page
     * of 10 rows followed by a second page of 5 leaves 15 rows, and a later refresh on page 1
     * brings it back to just the new first page. The button listener is registered again on every
     * response.
     */
    @Override
    public void paddingData(WaimaiOrderItemBean waimaiOrderItemBean) {
        ProgressHUD.dismiss();
        mRefreshTop.refreshComplete();
        mWaimaiOrderItemBean = waimaiOrderItemBean;
        if (mPager == 1) {
            mDatas.clear();
            mDatas.addAll(waimaiOrderItemBean.getItems());
        } else {
            mDatas.addAll(waimaiOrderItemBean.getItems());
        }
        // The adapter receives the same mDatas instance, so click positions from the adapter match
        // indexes in mDatas.
        mWaimaiOrderListPagerAdapter.setData(mDatas);
        mWaimaiOrderListPagerAdapter.setOnAutoAddBtnClick(this);
    }

    /**
     * Presenter callback for a failed list load. The error text is not shown; the method only ends
     * the loading indicators and undoes a load-more page increment. Page 1 is never decremented,
     * so mPager stays at 1 or higher.
     */
    @Override
    public void dataRequestError(String error) {
        mRefreshTop.refreshComplete();
        ProgressHUD.dismiss();
        if (mPager > 1) mPager--;
    }

    /**
     * Shows a loading HUD, then sends the page and type as JSON through the presenter. statu is
     * the order type and pager is the one-based page number. The HUD is dismissed in paddingData
     * or dataRequestError.
     */
    public void requestData(int statu, int pager) {
        ProgressHUD.showLoadingMessage(getActivity(), "正在加载", false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", pager);
            jsonObject.put("type", statu);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = jsonObject.toString();
        mWaimaiOrderItemPredenter.requestModelData(jsonString);
    }

    /**
     * Dispatches an order button by its action string isAuto. positon indexes mDatas. Strings that
     * match no branch do nothing.
     */
    @Override
    public void setOnAutoAddBtnClickListener(View view, String isAuto, final int positon, int
            is_group) {
        if ("money_direction".equals(isAuto)) {
            // The refund-progress and ticket-code pages open in WebActivity only when the order
            // has a non-empty URL; otherwise the tap does nothing.
            if (!Utils.isEmpty(mDatas.get(positon).getTuikuan_url())) {
                if (mIntent != null)
                    mIntent = null;
                mIntent = new Intent(getActivity(), WebActivity.class);
                mIntent.putExtra("url", mDatas.get(positon).getTuikuan_url());
                this.startActivity(mIntent);
            }
        } else if ("view_code".equals(isAuto)) {
            if (!Utils.isEmpty(mDatas.get(positon).getTicket_url())) {
                if (mIntent != null)
                    mIntent = null;
                mIntent = new Intent(getActivity(), WebActivity.class);
                mIntent.putExtra("url", mDatas.get(positon).getTicket_url());
                this.startActivity(mIntent);
            }
        } else if ("again_order".equals(isAuto)) {
            // "again_order" rebuilds the shared cart in Global from this order's products and then
            // opens the shop. The counters and the map are reset first, so nothing from an earlier
            // cart carries over.
            Global.Tag = "Again";
            Global.number = 0;
            Global.package_price = 0;
            Global.totalprice = 0;
            Global.maps.clear();
            // For each product: number adds the quantity, totalprice adds price times quantity,
            // and package_price adds package price times quantity. The map key is the product_id
            // when spec_id is "0", and product_id_spec_id otherwise. For example, product 12 with
            // spec 0, quantity 2, price 3.5 and package price 0.5 gives number 2, totalprice 7.0,
            // package_price 1.0 and key "12" mapped to 2; the same product with spec 5 and
            // quantity 1 gets key "12_5" mapped to 1.
            for (int i = 0; i < mDatas.get(positon).getProducts().size(); i++) {
                if (mDatas.get(positon).getProducts().get(i).getSpec_id().equals("0")) {
                    Global.number += Integer.parseInt(mDatas.get(positon).getProducts().get
                            (i).getProduct_number());
                    Global.totalprice += Float.parseFloat(mDatas.get(positon).getProducts()
                            .get(i).getProduct_price()) * Integer.parseInt(mDatas.get(positon).getProducts
                            ().get(i).getProduct_number());
                    Global.package_price += Float.parseFloat(mDatas.get(positon).getProducts()
                            .get(i).getPackage_price()) * Float.parseFloat(mDatas.get(positon).getProducts().get
                            (i).getProduct_number());
                    // Map.put replaces any earlier value, so two lines with the same key keep only
                    // the later quantity, while number and the prices still count both lines.
                    // Quantities and prices must be numeric strings, or parseInt and parseFloat
                    // throw.
                    Global.maps.put(mDatas.get(positon).getProducts()
                                    .get(i).getProduct_id(),
                            Integer.parseInt(mDatas.get(positon).getProducts()
                                    .get(i).getProduct_number()));
                } else {
                    Global.number += Integer.parseInt(mDatas.get(positon).getProducts().get(i).getProduct_number());
                    Global.totalprice += Float.parseFloat(mDatas.get(positon).getProducts().get(i).getProduct_price()) * Integer.parseInt(mDatas.get(positon).getProducts().get(i).getProduct_number());
                    Global.package_price += Float.parseFloat(mDatas.get(positon).getProducts()
                            .get(i).getPackage_price()) * Float.parseFloat(mDatas.get(positon).getProducts().get(i).getProduct_number());
                    Global.maps.put(mDatas.get(positon).getProducts().get(i).getProduct_id() + "_" + mDatas.get(positon).getProducts().get(i).getSpec_id(), Integer.parseInt(mDatas.get(positon).getProducts().get(i).getProduct_number()));
                }
            }
            if (mIntent != null)
                mIntent = null;
            // Opens the shop with its title and id so it can use the cart prepared in Global
            // above.
            mIntent = new Intent(getActivity(), WaimaiDetailsActivity.class);
            mIntent.putExtra("title", mDatas.get(positon).getShop_title());
            mIntent.putExtra("shop_id", mDatas.get(positon).getShop_id());
            this.startActivity(mIntent);
        } else if ("comment_order".equals(isAuto)) {
            if (mIntent != null)
                mIntent = null;
            // Opens the review screen for this order.
            mIntent = new Intent(getActivity(), EvaluationMarketActivity.class);
            mIntent.putExtra("order_id", mDatas.get(positon).getOrder_id());
            this.startActivity(mIntent);
        } else if ("pay_order".equals(isAuto)) {
            if (mIntent != null)
                mIntent = null;
            // Opens payment for this single takeout order, with the order's real_pay as the amount
            // and the discount passed as "0".
            mIntent = new Intent(getActivity(), OrderPayActivity.class);
            mIntent.putExtra("pay", "one");
            mIntent.putExtra("type", "waimai");
            mIntent.putExtra("order_id", mDatas.get(positon).getOrder_id());
            mIntent.putExtra("amount", mDatas.get(positon).getReal_pay());
            mIntent.putExtra("you_hui", "0");
            this.startActivity(mIntent);
        } else if ("cancel_order".equals(isAuto)) {
            // Cancelling needs confirmation. Only the positive button posts the cancel request,
            // using the order id of the row at positon, which the listener captures as a final
            // value.
            mConfirmDialog = new ConfirmDialog(getActivity());
            mConfirmDialog.setCaption("");
            mConfirmDialog.setMessage("你确定要取消订单吗？");
            mConfirmDialog.setCanceledOnTouchOutside(false);
            mConfirmDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mConfirmDialog.dismiss();
                }
            });
            mConfirmDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancleOrder(mDatas.get(positon).getOrder_id());
                }
            });

            mConfirmDialog.show();
        } else if ("refund_order".equals(isAuto)) {
            // Same confirmation flow as cancel, but the positive button requests a refund.
            mConfirmDialog = new ConfirmDialog(getActivity());
            mConfirmDialog.setCaption("");
            mConfirmDialog.setMessage("你确定要退款吗？");
            mConfirmDialog.setCanceledOnTouchOutside(false);
            mConfirmDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mConfirmDialog.dismiss();
                }
            });
            mConfirmDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    refundOrder(mDatas.get(positon).getOrder_id());
                }
            });
            mConfirmDialog.show();
        } else if ("cui_order".equals(isAuto)) {
            // The reminder is sent straight away, without a confirmation dialog.
            cuiOrder(mDatas.get(positon).getOrder_id());
        } else if ("view_comment".equals(isAuto)) {
            if (mIntent != null)
                mIntent = null;
            // Opens the review-viewing screen for this order, with the type value "tuan".
            mIntent = new Intent(getActivity(), LookEvaluationShopActivity.class);
            mIntent.putExtra("order_id", mDatas.get(positon).getOrder_id());
            mIntent.putExtra("type", "tuan");
            this.startActivity(mIntent);
        } else if ("confirm_order".equals(isAuto)) {
            // Confirming delivery needs confirmation; the positive button posts the confirm
            // request for this row's order.
            mConfirmDialog = new ConfirmDialog(getContext());
            mConfirmDialog.setCaption("");
            mConfirmDialog.setMessage("你确定订单已送达吗？");
            mConfirmDialog.setCanceledOnTouchOutside(false);
            mConfirmDialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mConfirmDialog.dismiss();
                }
            });
            mConfirmDialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmOrder(mDatas.get(positon).getOrder_id());
                }
            });
            mConfirmDialog.show();

        }
    }

    /**
     * This posts {"order_id": orderId} to the cancel endpoint; a refusal shows its message.
     */
    private void cancleOrder(String orderId) {
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String json = object.toString();
        ImpJHHttp.getInstance().post("client/v3/order/cancel", this, json, new RequestCallBack<CancleOrderBean>() {
            @Override
            public void onSuccess(@NonNull String msg, @NonNull CancleOrderBean body) {
                // After a successful cancel, the current type is reloaded from page 1 so the
                // item's new state shows up.
                mPager = 1;
                requestData(mType, mPager);
                Toast.makeText(getActivity(), "订单已取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull String msg, @NonNull Exception e) {
                // On failure, the exception message is shown as a toast and the list is left as it
                // is.
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public CancleOrderBean onConvert(@NonNull String body) {
                return ConvertException.unlessRefused(body, new CancleOrderBean());
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * This posts {"order_id": orderId} to the refund endpoint; a refusal shows its message.
     */
    private void refundOrder(String orderId) {
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String json = object.toString();
        ImpJHHttp.getInstance().post("client/v3/order/refund", this, json, new RequestCallBack<CancleOrderBean>() {
            @Override
            public void onSuccess(@NonNull String msg, @NonNull CancleOrderBean body) {
                // As with cancel, a successful refund reloads from page 1 so the order's new state
                // appears in the list.
                mPager = 1;
                requestData(mType, mPager);
                Toast.makeText(getActivity(), "订单退款成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull String msg, @NonNull Exception e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public CancleOrderBean onConvert(@NonNull String body) {
                return ConvertException.unlessRefused(body, new CancleOrderBean());
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Posts {"order_id": orderId} to the reminder endpoint. Unlike the other actions, a failure
     * shows a fixed retry message instead of the exception text.
     */
    private void cuiOrder(String orderId) {
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String json = object.toString();
        ImpJHHttp.getInstance().post("client/v3/waimai/order/cuidan", this, json, new RequestCallBack<CuiDanBean>() {
            @Override
            public void onSuccess(@NonNull String msg, @NonNull CuiDanBean body) {
                // After a successful reminder, the list is reloaded as well.
                mPager = 1;
                requestData(mType, mPager);
                Toast.makeText(getActivity(), "催单成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull String msg, @NonNull Exception e) {
                Toast.makeText(getActivity(), "操作失败请稍后重试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public CuiDanBean onConvert(@NonNull String body) {
                return ConvertException.unlessRefused(body, new CuiDanBean());
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * This posts {"order_id": orderId} to the confirm-delivery endpoint; a refusal shows its
     * message.
     */
    private void confirmOrder(String orderId) {
        JSONObject object = new JSONObject();
        try {
            object.put("order_id", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String json = object.toString();
        //网络请求
        ImpJHHttp.getInstance().post("client/v3/order/confirm", this, json, new RequestCallBack<CancleOrderBean>() {
            @Override
            public void onSuccess(@NonNull String msg, @NonNull CancleOrderBean body) {
                // A successful delivery confirmation also reloads from page 1, so the order
                // appears in its new state.
                mPager = 1;
                requestData(mType, mPager);
                Toast.makeText(getActivity(), "订单已确认送达！", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(@NonNull String msg, @NonNull Exception e) {
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public CancleOrderBean onConvert(@NonNull String body) {
                return ConvertException.unlessRefused(body, new CancleOrderBean());
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }
}
