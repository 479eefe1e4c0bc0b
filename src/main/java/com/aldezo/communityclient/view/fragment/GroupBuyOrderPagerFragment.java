/*
 * Shows one tab of group-buy orders as a paged list with pull-to-refresh and pull-to-load-more,
 * and lets the user cancel or refund an order after confirming in a dialog. The order type comes
 * from the "pos" argument set by newsInstance. Each request sends that type and the page number
 * mPager as JSON through the presenter, which answers through paddingData or dataRequestError.
 * mPager is shared state: refresh, resume and a successful cancel or refund reset it to 1, and
 * load-more increments it. paddingData uses it to decide whether results replace or extend datas,
 * whose indexes the click and action callbacks use.
 */
package com.aldezo.communityclient.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.GroupBuyOrderContract;
import com.aldezo.communityclient.dialog.ConfirmDialog;
import com.aldezo.communityclient.model.CancleOrderBean;
import com.aldezo.communityclient.model.GroupBuyOrderBean;
import com.aldezo.communityclient.net.BaseResponse;
import com.aldezo.communityclient.net.ConvertException;
import com.aldezo.communityclient.net.ImpJHHttp;
import com.aldezo.communityclient.net.ImpRequestCallBack;
import com.aldezo.communityclient.net.RequestCallBack;
import com.aldezo.communityclient.presenter.GroupBuyOrderItemPresenter;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.view.activity.GroupBuyOrderDetailActivity;
import com.aldezo.communityclient.view.adapter.GroupBuyOrderViewPagerAdapter;
import com.aldezo.communityclient.widget.ProgressHUD;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupBuyOrderPagerFragment extends Fragment implements GroupBuyOrderContract.IGroupBuyOrderView, GroupBuyOrderViewPagerAdapter.OnRefreshView {

    private LinearLayoutManager mManager;
    private RecyclerView mRvGroupBuyOrderPage;
    private GroupBuyOrderViewPagerAdapter mAdapter;
    /**
     * Items from every loaded page, in order; this same list is passed to the adapter after each
     * load, so adapter positions index into it.
     */
    private ArrayList<GroupBuyOrderBean.ItemsBean> datas = new ArrayList<>();
    private GroupBuyOrderBean mGroupBuyOrderBean;
    private GroupBuyOrderItemPresenter mGroupBuyOrderItemPresenter = new GroupBuyOrderItemPresenter(this);
    /**
     * Page number of the most recent request, starting at 1.
     */
    private int mPager = 1;
    private ConfirmDialog mConfirmDialog;
    /**
     * The default of 1 is replaced in onCreateView by the "pos" argument.
     */
    private int mType = 1;
    private PtrClassicFrameLayout mRefreshTop;


    /**
     * Stores the tab position under "pos"; onCreateView reads it back and sends it as the order
     * type with every request.
     */
    public static GroupBuyOrderPagerFragment newsInstance(int positon) {
        GroupBuyOrderPagerFragment mGroupBuyOrderPagerFragment = new GroupBuyOrderPagerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", positon);
        mGroupBuyOrderPagerFragment.setArguments(bundle);
        return mGroupBuyOrderPagerFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requires creation through newsInstance, because without arguments getArguments() returns
        // null and this line throws.
        mType= getArguments().getInt("pos");
        View view = inflater.inflate(R.layout.fragment_group_order_buy_pager, container, false);
        mRvGroupBuyOrderPage = (RecyclerView) view.findViewById(R.id.rv_group_buy_order_pager);
        mRefreshTop = (PtrClassicFrameLayout) view.findViewById(R.id.refresh_top);
        // No request is sent while the view is built; the first load happens in onResume, which
        // runs after this.
        pullToRefreshAndLoadMore();
        initData();
        return view;
    }

    private void pullToRefreshAndLoadMore() {
        final MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are the layout constants for a match-parent width and a wrap-content height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, 15, 0, 10);

        mRefreshTop.setHeaderView(header);
        mRefreshTop.addPtrUIHandler(header);

        mRefreshTop.setDurationToClose(500);
        mRefreshTop.setPinContent(true);

        mRefreshTop.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Asks for the next page; if it fails, dataRequestError steps mPager back, so
                // pulling again from page 2 asks for page 3 once more rather than page 4.
                mPager++;
                requestData(mType, mPager);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Restarting at page 1 makes paddingData replace the list instead of appending.
                mPager = 1;
                requestData(mType, mPager);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Every return to the fragment, including the first display, reloads page 1 and drops
        // extra pages loaded before.
        mPager = 1;
        requestData(mType, mPager);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (datas != null) {
            datas.clear();
        }
    }

    public void initData() {
        mAdapter = new GroupBuyOrderViewPagerAdapter(getActivity());
        mRvGroupBuyOrderPage.setAdapter(mAdapter);
        mManager = new LinearLayoutManager(getActivity());
        mRvGroupBuyOrderPage.setLayoutManager(mManager);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        mRvGroupBuyOrderPage.setHasFixedSize(true);

        mAdapter.setOnItemClickListener(new GroupBuyOrderViewPagerAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void setOnRecyclerViewItemClickListener(View view, int position) {

                Intent intent = new Intent(getActivity(), GroupBuyOrderDetailActivity.class);
                // The clicked position indexes datas, the list last given to the adapter; the
                // detail screen also gets the location stored in Global.
                intent.putExtra("order_id", datas.get(position).getOrder_id());
                intent.putExtra("lng", Global.myLng);
                intent.putExtra("lat", Global.myLat);
                startActivity(intent);
            }
        });
    }


    /**
     * The parameters shadow the fields of the same names, and callers pass those fields; the JSON
     * sent looks like {"page":2,"type":1}. The loading message shown here is dismissed in
     * paddingData or dataRequestError.
     */
    public void requestData(int mType, int mPager) {
        ProgressHUD.showLoadingMessage(getActivity(), "正在加载", false);
        JSONObject mJSONObject = new JSONObject();
        try {
            mJSONObject.put("page", mPager);
            mJSONObject.put("type", mType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = mJSONObject.toString();
        mGroupBuyOrderItemPresenter.requestModelData(data);

    }

    @Override
    public void paddingData(GroupBuyOrderBean pBean) {
        ProgressHUD.dismiss();
        mRefreshTop.refreshComplete();
        // Page 1 (from refresh, resume, cancel or refund) clears old items before adding; any
        // later page is added after the existing items.
        if (mPager==1){
            datas.clear();
            datas.addAll(pBean.getItems());
        }else{
            datas.addAll(pBean.getItems());
        }
        mAdapter.setData(datas);
        // Registers this fragment after each load so the adapter's refund and cancel actions reach
        // setOnRefreshView.
        mAdapter.setOnRefreshUI(this);
    }

    @Override
    public void dataRequestError(String s) {
        mRefreshTop.refreshComplete();
        ProgressHUD.dismiss();
        // Undoes the load-more increment so the failed page is requested again; a failed page 1
        // leaves mPager at 1.
        if (mPager > 1) mPager--;
        Log.i("-------------------", s);
    }

    @Override
    public void setOnRefreshView(View view, String action, int position) {
        // Only "refund_order" and "cancel_order" open a dialog; any other action is ignored. The
        // position is captured and looked up in datas when the confirm button is pressed.
        if ("refund_order".equals(action)) {
            mConfirmDialog = new ConfirmDialog(getActivity());
            mConfirmDialog.setCaption("");
            mConfirmDialog.setMessage("你确定要退款吗？");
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
                    refundOrder(datas.get(position).getOrder_id());
                }
            });
            mConfirmDialog.show();
        } else if ("cancel_order".equals(action)) {
            mConfirmDialog = new ConfirmDialog(getActivity());
            mConfirmDialog.setCaption("");
            mConfirmDialog.setMessage("你确定要取消订单吗？");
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
                    cancleOrder(datas.get(position).getOrder_id());
                }
            });
            mConfirmDialog.show();

        } else if ("cancel_order".equals(action)) {
        }
    }

    /**
     * Posts the order id to the cancel endpoint; on success it reloads page 1 and shows a toast,
     * on failure it shows the exception message.
     */
    private void cancleOrder(String order_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = jsonObject.toString();
        ImpJHHttp.getInstance().post("client/v3/order/cancel", this, str, new RequestCallBack<CancleOrderBean>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(@NonNull String requestUrl, @NonNull CancleOrderBean baseResponse) {
                // Reloads from page 1, replacing the pages that are already shown.
                mPager = 1;
                requestData(mType,mPager);
                Toast.makeText(getActivity(), "订单已取消", Toast.LENGTH_SHORT).show();
            }

            @Override
            public CancleOrderBean onConvert(@NonNull String result) {
                return ConvertException.unlessRefused(result, new CancleOrderBean());
            }

            @Override
            public void onFailure(@NonNull String requestUrl, @NonNull Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFinish() {

            }
        });

    }

    /**
     * Same request body as cancleOrder, sent to the refund endpoint; success reloads page 1
     * without a toast, and failure shows the exception message.
     */
    private void refundOrder(String order_id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String str = jsonObject.toString();
        ImpJHHttp.getInstance().post("client/v3/order/refund", this, str, new ImpRequestCallBack<BaseResponse<String>>() {
            @Override
            public void onSuccess(@NonNull String requestUrl, @NonNull BaseResponse<String> baseResponse) {
                // Refreshes the list the same way as after a cancel, reloading from page 1.
                mPager = 1;
                requestData(mType,mPager);
            }

            @Override
            public void onFailure(@NonNull String requestUrl, @NonNull Exception ex) {
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
