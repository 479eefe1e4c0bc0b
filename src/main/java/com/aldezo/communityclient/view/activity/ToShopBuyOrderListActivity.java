/*
 * Shows a paged list of to-shop purchase orders, with pull-down refresh and pull-up load-more.
 * Every fetch goes through requestData, which sends the page number as JSON to the presenter. The
 * presenter answers through paddingData or dataRequestError. The shared mPager field sets which
 * page is asked for and whether a response replaces mDatas or adds to it. A refresh resets mPager
 * to 1, and a load-more raises it before the request. Tapping a row opens the detail screen for
 * that order.
 */
package com.aldezo.communityclient.view.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.contract.ToShopBuyOrderContract;
import com.aldezo.communityclient.interfaces.OnRecyclerViewItemClickListener;
import com.aldezo.communityclient.pojo.ToShopBuyOrderItemBean;
import com.aldezo.communityclient.presenter.ToShopBuyOrderItemPresenter;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.view.adapter.ToShopBuyOrderRvAdapter;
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
 * 到店购买订单列表页
 */
public class ToShopBuyOrderListActivity extends BaseActivity implements ToShopBuyOrderContract.IToShopBuyOrderItemView {

    @BindView(R.id.rv_to_shop_buy_order_list)
    RecyclerView mRvToShopBuyOrderList;
    @BindView(R.id.iv_common_head_toolbar_back)
    ImageView mIvCommonHeadToolbarBack;
    @BindView(R.id.tv_common_head_toolbar_title)
    TextView mTvCommonHeadToolbarTitle;

    @BindView(R.id.refresh_top)
    PtrClassicFrameLayout mRefreshTop;
    private LinearLayoutManager mLayoutManager;

    /**
     * Paging starts at 1, and only the value 1 makes paddingData replace the list rather than
     * append to it.
     */
    private int mPager = 1;
    private ToShopBuyOrderRvAdapter mToShopBuyOrderRvAdapter;

    private ToShopBuyOrderItemPresenter mToShopBuyOrderItemPresenter = new ToShopBuyOrderItemPresenter(this);
    private ToShopBuyOrderItemBean mToShopBuyOrderItemBean;
    /**
     * Holds the rows of every page loaded so far; the adapter is given this list, and item clicks
     * index into it by position.
     */
    private List<ToShopBuyOrderItemBean.ItemsBean> mDatas = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back to the screen reloads from the first page, so the list is rebuilt instead of
        // growing with repeated rows.
        mPager =1;
        requestData(mPager);
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_to_shop_buy_order_list);
        ButterKnife.bind(this);
        pullToRefreshAndLoadMore();
    }

    private void pullToRefreshAndLoadMore() {
        // The pull header spans the full width (-1 is MATCH_PARENT) and takes only the height it
        // needs (-2 is WRAP_CONTENT).
        final MaterialHeader header = new MaterialHeader(ToShopBuyOrderListActivity.this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, 15, 0, 10);
        mRefreshTop.setHeaderView(header);
        // Registering the header as a UI handler lets it animate along with the pull progress.
        mRefreshTop.addPtrUIHandler(header);
        mRefreshTop.setDurationToClose(500);
        // Pinning the content keeps the list still while the header slides over it.
        mRefreshTop.setPinContent(true);
        mRefreshTop.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // The page advances before the response arrives; a failed load steps it back.
                mPager++;
                requestData(mPager);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh restarts paging, so its response replaces every row.
                mPager = 1;
                requestData(mPager);
            }
        });
    }

    @Override
    public void initData() {

        mToShopBuyOrderRvAdapter = new ToShopBuyOrderRvAdapter(this);
        mLayoutManager = new LinearLayoutManager(this);
        mRvToShopBuyOrderList.setLayoutManager(mLayoutManager);
        mRvToShopBuyOrderList.setAdapter(mToShopBuyOrderRvAdapter);

        mTvCommonHeadToolbarTitle.setText(R.string.to_shop_buy_order);

        // The click reads mDatas at the adapter position, so it relies on the adapter showing
        // mDatas in the same order.
        mToShopBuyOrderRvAdapter.setOnToShopBuyOrderRecyclerViewItemClickListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void setOnRecyclerViewItemClickListener(View view, int position) {
                Intent intent = new Intent(ToShopBuyOrderListActivity.this, ToShopBuyOrderDetailActivity.class);
                intent.putExtra("order_id", mDatas.get(position).getOrder_id());
                // Passes the location from Global along with the order id, for the detail screen
                // to use.
                intent.putExtra("lng", Global.myLng);
                intent.putExtra("lat", Global.myLat);
                startActivity(intent);
            }
        });

        // Fetches whatever page mPager holds, which is 1 on the first load.
        requestData(mPager);
        // Sets the pull handler again with the same refresh and load-more steps as
        // pullToRefreshAndLoadMore; the layout calls whichever handler was set last.
        mRefreshTop.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                mPager+=1;
                requestData(mPager);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPager = 1;
                requestData(mPager);
            }
        });

    }

    @Override
    public void initEvent() {

    }

    @OnClick(R.id.iv_common_head_toolbar_back)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void paddingData(ToShopBuyOrderItemBean mToShopBuyOrderItemBean) {
        ProgressHUD.dismiss();
        this.mToShopBuyOrderItemBean = mToShopBuyOrderItemBean;
        // Ends the pull animation after both a refresh and a load-more.
        mRefreshTop.refreshComplete();

        // For example, page 1 with 10 items gives 10 rows, and a following page 2 with 8 items
        // appends them to give 18.
        if (mPager==1){
            mDatas.clear();
            mDatas.addAll(mToShopBuyOrderItemBean.getItems());
        }else {
            mDatas.addAll(mToShopBuyOrderItemBean.getItems());
        }
        // The adapter gets the whole accumulated list each time, not just the new page.
        mToShopBuyOrderRvAdapter.setData(mDatas);
    }

    @Override
    public void dataRequestError(String error) {
        // Error path: the current items are left unchanged and mPager steps back.
        ProgressHUD.dismiss();
        mRefreshTop.refreshComplete();
        if (mPager > 1) mPager--;
    }

    public void requestData(int page) {
        // The loading message stays up until paddingData or dataRequestError dismisses it.
        ProgressHUD.showLoadingMessage(this, "正在加载", false);

        // The request body holds only the page, for example {"page":2}.
        JSONObject object = new JSONObject();
        try {
            object.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();

        mToShopBuyOrderItemPresenter.requestModelData(json.toString());
    }

}
