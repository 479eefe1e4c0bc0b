/*
 * Shows the points-mall goods of one category as a pulled, paged grid. The quantities chosen live
 * in static fields of Global that other screens also read and write. Each page is merged with
 * those fields, and each page's products are added once to Global.productList. initData must run
 * first: it builds the adapter, restores a saved cart, installs the pull listeners and loads page
 * 1. Later adapter callbacks save the cart and update the badge, and onResume pulls the counts
 * back from Global after another screen may have changed them.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.GoodsAdapter;
import com.aldezo.communityclient.model.FoundGoods;
import com.aldezo.communityclient.model.FoundNumberCache;
import com.aldezo.communityclient.model.PointItems;
import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.model.Services;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.GridViewForScrollView;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The points-mall goods of one category (extra "cate_id"; empty for all goods), opened from the
 * category grid of MallActivity. It pages through client/mall/product/index like the mall's own
 * list and shares the mall's cart: quantities come from and go to Global.found_maps and the totals
 * in Global, every change is mirrored into the "found_number" cache, and the cart icon leads to
 * FoundCommitOrderActivity.
 */
public class FoundActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIv;
    private TextView mTitleTv;
    private PullToRefreshScrollView mScrollView;
    private GridViewForScrollView mGoodsGv;
    private TextView mEmptyTv;
    private ImageView mShopCarIv;
    private TextView mNumberTv;
    private GoodsAdapter adapter;
    /**
     * Never null after onCreate; "" asks for all goods.
     */
    private String cateId;
    /**
     * The page last requested. Pulling up raises it before sending, and a failed or refused reply
     * lowers it again; it is never lowered below 1.
     */
    private int pageNum = 1;
    /** Cache key shared with MallActivity and FoundCommitOrderActivity. */
    private String key = "found_number";
    /**
     * Every page received so far, in order; a page-1 reply empties it first.
     */
    private List<PointItems> productList = new ArrayList<PointItems>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_found);
        cateId = getIntent().getStringExtra("cate_id");
        // Replaced with "" so that both the request and showTitle treat a missing extra as all
        // goods.
        if (cateId == null) {
            cateId = "";
        }
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mTitleTv = (TextView) findViewById(R.id.title_name);
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.found_scroll);
        mGoodsGv = (GridViewForScrollView) findViewById(R.id.found_goods_gv);
        mEmptyTv = (TextView) findViewById(R.id.found_empty_tv);
        mShopCarIv = (ImageView) findViewById(R.id.found_shopcar_iv);
        mNumberTv = (TextView) findViewById(R.id.found_number_tv);

        // The category title comes with the first page; until then the mall's name shows.
        mTitleTv.setText(R.string.积分商城);
        // Inside the pull-to-refresh scroll view the grid must not take focus, or it scrolls
        // itself into view.
        mGoodsGv.setFocusable(false);
        // Pulling down reloads page 1 and pulling up loads the next page; a short page later
        // narrows this to pulling down only.
        mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mEmptyTv.setVisibility(View.GONE);

        mBackIv.setOnClickListener(this);
        mShopCarIv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        adapter = new GoodsAdapter(this, new GoodsAdapter.OnGoodsListener() {
            @Override
            public void orderTips(ImageView iv, int[] location) {
                // Same bookkeeping as the mall's own list: the cache follows the Global cart, and
                // an empty cart removes it.
                saveCart();
                showNumber();
            }
        });
        adapter.setItems(productList);
        mGoodsGv.setAdapter(adapter);

        // Restores the cart saved by an earlier visit when the mall has not loaded it yet.
        if (Global.found_number == 0 && FoundNumberCache.getInstance().isExist(key)) {
            FoundGoods cached = FoundNumberCache.getInstance().loadAccount(key);
            Global.found_maps = cached.maps;
            Global.found_number = cached.number;
            Global.found_totalprice = cached.totalprice;
            Global.found_jifen = cached.jifen;
        }
        showNumber();

        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The label shows when this pull happened.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Starts over at page 1 and turns pulling up back on, since an earlier short page
                // may have turned it off.
                pageNum = 1;
                mScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                request(false);
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // For example, after pages 1 and 2 this asks for page 3; if that fails, pageNum
                // goes back to 2.
                pageNum = pageNum + 1;
                request(false);
                new FinishRefresh().execute();
            }
        });
        request(true);
    }

    /**
     * The category and the page go as strings in the JSON "data" field, as MallActivity sends
     * them.
     */
    private void request(boolean showLoading) {
        if (showLoading) {
            ProgressHUD.showLoadingMessage(this, getString(R.string.正在加载数据), false);
        }
        RequestParams params = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("cate_id", cateId);
            // Sent as text, for example "3".
            object.put("page", "" + pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        HttpUtil.postPoint("client/mall/product/index", params, this);
    }

    @Override
    public void onSuccesOperation(String url, PointResponse response) {
        switch (url) {
            case "client/mall/product/index":
                ProgressHUD.dismiss();
                try {
                    if (response.error.equals("0")) {
                        // Set before the items are read, so the title updates even when the page
                        // is empty.
                        showTitle(response.data.nav_list);
                        List<PointItems> items = response.data.items;
                        if (items == null) {
                            items = new ArrayList<PointItems>();
                        }
                        // A short page is the last one: pulling up is turned off until a refresh.
                        if (items.size() < Global.PAGESIZE) {
                            mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // Page 1 replaces the list, and later pages are appended.
                        if (pageNum == 1) {
                            productList.clear();
                        }
                        for (int i = 0; i < items.size(); i++) {
                            PointItems item = items.get(i);
                            // The quantity shown is the cart's, so choices made in the mall or on
                            // an earlier page survive; unseen products enter the cart map with 0.
                            Integer number = Global.found_maps.get(item.product_id);
                            if (number == null) {
                                Global.found_maps.put(item.product_id, 0);
                                item.number = 0;
                            } else {
                                item.number = number;
                            }
                            productList.add(item);
                            // FoundCommitOrderActivity builds the order from Global.productList, so
                            // every product that can be chosen here must be in it once.
                            addToGlobalProducts(item);
                        }
                        adapter.setItems(productList);
                        adapter.notifyDataSetChanged();
                        // The empty text shows only when no page has delivered any product.
                        mEmptyTv.setVisibility(productList.size() == 0 ? View.VISIBLE : View.GONE);
                        showNumber();
                    } else {
                        // A refused page is not counted, so the next pull asks for it again.
                        if (pageNum > 1) {
                            pageNum--;
                        }
                        Utils.tipDialog(this, response.message);
                    }
                } catch (Exception e) {
                    Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String message, int errorCode) {
        // Failures go through the same rollback as a refused page.
        ProgressHUD.dismiss();
        if (pageNum > 1) {
            pageNum--;
        }
        // Error code 1003 gets its own message, and every other code gets the busy message.
        if (errorCode == 1003) {
            Utils.tipDialog(this, getString(R.string.服务器出了点小问题));
        } else {
            Utils.tipDialog(this, getString(R.string.服务器繁忙));
        }
    }

    /**
     * The title is the name of this category in the reply's nav_list; all goods are "全部商品".
     */
    private void showTitle(List<Services> navList) {
        // With no category the fixed title is used, whatever nav_list holds.
        if (Utils.isEmpty(cateId)) {
            mTitleTv.setText("全部商品");
            return;
        }
        // With no match or a blank title, the title already shown stays.
        if (navList != null) {
            for (int i = 0; i < navList.size(); i++) {
                if (cateId.equals(navList.get(i).cate_id) && !Utils.isEmpty(navList.get(i).title)) {
                    mTitleTv.setText(navList.get(i).title);
                    return;
                }
            }
        }
    }

    private void addToGlobalProducts(PointItems item) {
        // Products are compared by product_id, so a product met again on a refresh or in another
        // category is not added twice.
        for (int j = 0; j < Global.productList.size(); j++) {
            // The order screen reads the counts from Global.found_maps, so one entry per product
            // is enough.
            if (Global.productList.get(j).product_id.equals(item.product_id)) {
                return;
            }
        }
        Global.productList.add(item);
    }

    /**
     * Mirrors the Global cart into the cache; an empty cart clears it.
     */
    private void saveCart() {
        if (Global.found_number == 0) {
            if (FoundNumberCache.getInstance().isExist(key)) {
                FoundNumberCache.getInstance().clearAccount(key);
            }
            return;
        }
        // An existing cache entry is loaded and only these four fields are overwritten, so
        // anything else it holds is kept.
        FoundGoods foundGoods = FoundNumberCache.getInstance().isExist(key)
                ? FoundNumberCache.getInstance().loadAccount(key) : new FoundGoods();
        foundGoods.maps = Global.found_maps;
        foundGoods.number = Global.found_number;
        foundGoods.totalprice = Global.found_totalprice;
        foundGoods.jifen = Global.found_jifen;
        FoundNumberCache.getInstance().saveAccount(foundGoods, key);
    }

    /**
     * The badge counts all chosen goods and is hidden at zero.
     */
    private void showNumber() {
        if (Global.found_number == 0) {
            mNumberTv.setVisibility(View.GONE);
        } else {
            mNumberTv.setVisibility(View.VISIBLE);
            mNumberTv.setText(Global.found_number + "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order screen may have changed or emptied the cart: the counts shown follow it.
        if (adapter != null) {
            for (int i = 0; i < productList.size(); i++) {
                Integer number = Global.found_maps.get(productList.get(i).product_id);
                // A product missing from the cart map shows 0.
                productList.get(i).number = number == null ? 0 : number;
            }
            adapter.notifyDataSetChanged();
            showNumber();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.found_shopcar_iv:
                // Without a login the cart does not open and Utils.getLogin takes over.
                if (!Auth.hasLogin()) {
                    Utils.getLogin(getContext());
                    return;
                }
                // An empty cart shows a prompt instead of opening the order screen.
                if (Global.found_number == 0) {
                    Toast.makeText(this, R.string.请先选择商品, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, FoundCommitOrderActivity.class));
                }
                break;
        }
    }

    /**
     * Ends the pull animation on the UI thread once the request has been sent.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // No work is done here; the task only puts onRefreshComplete on a later turn of the
            // main thread, after the pull listener has returned.
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mScrollView.onRefreshComplete();
        }
    }
}
