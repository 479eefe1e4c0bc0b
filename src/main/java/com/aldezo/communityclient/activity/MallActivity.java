/*
 * Runs a points mall screen: a banner carousel, a category grid and a paged goods grid inside a
 * pull-to-refresh scroll view, plus a cart count badge and the member's point balance. Product
 * pages are posted through reques and come back in the PointResponse overload of
 * onSuccesOperation, which replaces or extends productList depending on isRefresh. That handler
 * also seeds each product's cart count from Global.found_maps and merges new products into
 * Global.productList by product_id. The goods adapter's callback mirrors the Global found_* cart
 * fields into FoundNumberCache and toggles the badge. onResume (when Global.Tag is "back") and
 * onNewIntent reload page one and the member info; the member info response stores the point
 * balance in shared preferences.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.GoodsAdapter;
import com.aldezo.communityclient.adapter.MallTitleAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.DataInfos;
import com.aldezo.communityclient.model.FoundGoods;
import com.aldezo.communityclient.model.FoundNumberCache;
import com.aldezo.communityclient.model.PointItems;
import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.model.Services;
import com.aldezo.communityclient.model.banners;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.CycleViewPager;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.SharedPreferencesUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.utils.ViewFactory;
import com.aldezo.communityclient.widget.GridViewForScrollView;
import com.aldezo.communityclient.widget.NoScrollGridView;
import com.aldezo.communityclient.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MallActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBack;
    private TextView mTitleName;
    private TextView mPointTv;
    private LinearLayout mOrderLl;
    private TextView mNumberTv;
    private CycleViewPager cycleViewPager;
    private NoScrollGridView noScrollGridView;
    private ImageView mShopCarIv;
    private MallTitleAdapter mTitleAdapter;
    private GridViewForScrollView mGoodsGv;
    private GoodsAdapter adapter;
    private PullToRefreshScrollView scrollView;
    /**
     * Never reassigned in this class, so every product request sends "0" as the category.
     */
    private int cate_id = 0;
    /**
     * One-based page index. A pull up increments it; a refresh, onResume or onNewIntent resets it
     * to 1; a failed load-more steps it back so the next pull asks for the same page again.
     */
    private int pageNum = 1;
    private List<Data> allcats;
    private int j;
    List<Data> photos = new ArrayList<Data>();
    String cateId;
    /**
     * Key under which FoundNumberCache stores the cart snapshot (counts map, item count, total
     * price and points).
     */
    String key = "found_number";
    /**
     * Replaced by every successful product response; onImageClick indexes into it, so it must stay
     * aligned with the carousel built from the same list.
     */
    private List<banners> banner = new ArrayList<banners>();
    /**
     * Category entries from the response's nav_list. A grid position equal to its size is treated
     * as the entry after the last category.
     */
    private List<Services> cate = new ArrayList<Services>();
    /**
     * The list the goods adapter shows. It is cleared on refresh and appended to on load-more.
     */
    private List<PointItems> productList = new ArrayList<PointItems>();
    //是否是下拉刷新还是上拉加载
    boolean isLoad;
    /**
     * True means the next successful product response replaces productList and a failure leaves
     * pageNum alone. False means the response is appended and a failure rolls pageNum back.
     */
    boolean isRefresh = true;
    private List<PointItems> items = new ArrayList<PointItems>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText(R.string.积分商城);
        mPointTv = (TextView) findViewById(R.id.found_point_tv);
        mOrderLl = (LinearLayout) findViewById(R.id.found_order_ll);
        mNumberTv = (TextView) findViewById(R.id.found_number_tv);
        cycleViewPager = (CycleViewPager) getFragmentManager().findFragmentById(R.id.mall_fragment_cycle_viewpager);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.mall_title_gv);
        mShopCarIv = (ImageView) findViewById(R.id.found_shopcar_iv);
        // The stored point balance is shown only when signed in. Otherwise the text keeps its
        // layout default.
        if (Auth.hasLogin()) {
            // Reads the balance cached by the member info handler; the default is an empty string.
            mPointTv.setText((String) SharedPreferencesUtil.getData(getContext(), "jifen", ""));
        }
        mOrderLl.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mShopCarIv.setOnClickListener(this);
        mTitleAdapter = new MallTitleAdapter(this);
        noScrollGridView.setAdapter(mTitleAdapter);
        noScrollGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position one past the last category opens FoundActivity with an empty cate_id.
                // For example, with 4 categories, positions 0–3 pass their own cate_id and
                // position 4 passes "".
                if (position == cate.size()) {
                    cateId = "";
                } else {
                    cateId = cate.get(position).cate_id;
                }
                Intent intent = new Intent();
                intent.setClass(MallActivity.this, FoundActivity.class);
                intent.putExtra("cate_id", cateId);
                startActivity(intent);
            }
        });
        mGoodsGv = (GridViewForScrollView) findViewById(R.id.mall_goods_gv);
        mGoodsGv.setFocusable(false);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.mall_scroll);
        // BOTH allows pull-down refresh and pull-up loading; the product handler narrows this to
        // PULL_FROM_START once a short page arrives.
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void initData() {
        // The callback keeps the cached cart in step with the Global cart fields. If an entry
        // exists, a nonzero count updates it and a zero count clears it and hides the badge. If no
        // entry exists, only a nonzero count creates one, and a zero count does nothing.
        adapter = new GoodsAdapter(this, new GoodsAdapter.OnGoodsListener() {
            @Override
            public void orderTips(ImageView iv, int[] location) {
                if (FoundNumberCache.getInstance().isExist(key)) {
                    if (Global.found_number != 0) {
                        // The cached object is loaded and its four fields are overwritten from
                        // Global before it is saved back under the same key.
                        FoundGoods foundNumber = FoundNumberCache.getInstance().loadAccount(key);
                        foundNumber.maps = Global.found_maps;
                        foundNumber.number = Global.found_number;
                        foundNumber.totalprice = Global.found_totalprice;
                        foundNumber.jifen = Global.found_jifen;
                        FoundNumberCache.getInstance().saveAccount(foundNumber, key);
                        mNumberTv.setVisibility(View.VISIBLE);
                        mNumberTv.setText(Global.found_number + "");
                    } else {
                        mNumberTv.setVisibility(View.GONE);
                        FoundNumberCache.getInstance().clearAccount(key);
                    }
                } else {
                    if (Global.found_number != 0) {
                        FoundGoods foundNumber = new FoundGoods();
                        foundNumber.maps = Global.found_maps;
                        foundNumber.number = Global.found_number;
                        foundNumber.totalprice = Global.found_totalprice;
                        foundNumber.jifen = Global.found_jifen;
                        FoundNumberCache.getInstance().saveAccount(foundNumber, key);
                        mNumberTv.setVisibility(View.VISIBLE);
                        mNumberTv.setText(Global.found_number + "");
                    }
                }
            }
        });
        adapter.notifyDataSetChanged();
        mGoodsGv.setAdapter(adapter);
        // Restores the cart state into the Global fields before any product arrives, so the
        // product handler can fill each item's number from Global.found_maps.
        if (FoundNumberCache.getInstance().isExist(key)) {
            Global.found_maps = FoundNumberCache.getInstance().loadAccount(key).maps;
            Global.found_number = FoundNumberCache.getInstance().loadAccount(key).number;
            Global.found_totalprice = FoundNumberCache.getInstance().loadAccount(key).totalprice;
            Global.found_jifen = FoundNumberCache.getInstance().loadAccount(key).jifen;
            if (Global.found_number == 0) {
                mNumberTv.setVisibility(View.GONE);
            } else {
                mNumberTv.setVisibility(View.VISIBLE);
                mNumberTv.setText(Global.found_number + "");
            }
        }
        //实现上拉加载下拉刷新
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Starting again from page one with isRefresh true makes the response handler
                // clear productList, so the refreshed first page is not appended to stale items.
                pageNum = 1;
                isLoad = true;
                isRefresh = true;
                productList.clear();
                reques("client/mall/product/index", cate_id + "", pageNum + "", false);
                // FinishRefresh does nothing in the background and ends the refresh animation in
                // onPostExecute. The indicator is therefore closed soon after the request is
                // posted, not when the response arrives.
                new FinishRefresh().execute();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Pulling up requests the next page, which the result handler appends.
                pageNum = pageNum + 1;
                isRefresh = false;
                reques("client/mall/product/index", cate_id + "", pageNum + "", false);
                new FinishRefresh().execute();
            }
        });
        // The first load is the only one that passes true, so only it shows the blocking loading
        // dialog.
        reques("client/mall/product/index", cate_id + "", pageNum + "", true);
    }

    private void requestCate(String url) {
        // Sends an empty JSON object as the "data" form field.
        RequestParams requestParams = new RequestParams(this);
        JSONObject jsDatas = new JSONObject();
        requestParams.addFormDataPart("data", jsDatas.toString());
        HttpUtil.postPoint(url, requestParams, this);
    }

    /**
     * isLogin only decides whether the loading dialog is shown. The parameters travel as one JSON
     * string in the "data" field, for example {"cate_id":"0","page":"2"}.
     */
    private void reques(String url, String cate_id, String page, boolean isLogin) {
        if (isLogin) {
            ProgressHUD.showLoadingMessage(this, getString(R.string.正在加载数据), false);
        }
        RequestParams requestParams = new RequestParams(this);
        JSONObject jsDatas = new JSONObject();
        try {
            jsDatas.put("cate_id", cate_id);
            jsDatas.put("page", page);
        } catch (JSONException e) {
            // If building the JSON fails, the trace is printed and the request still goes out with
            // whatever fields were added.
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data", jsDatas.toString());
        HttpUtil.postPoint(url, requestParams, this);
    }

    @Override
    public void onSuccesOperation(String url, PointResponse apiResponse) {
        int id = -1;
        String tag_ = url;
        // Matches on the URL's hash first and then confirms with equals, so only the product index
        // URL maps to case 0. Any other URL falls to default and is ignored.
        switch (tag_.hashCode()) {
            case -566689861:
                if (tag_.equals("client/mall/product/index")) {
                    id = 0;
                    break;
                }
                break;
        }
        switch (id) {
            case 0:
                // The dialog is dismissed for both success and error responses from this URL.
                ProgressHUD.dismiss();
                if (apiResponse.error.equals("0")) {
                    banner = apiResponse.data.banner_list;
                    cate = apiResponse.data.nav_list;
                    // A page with fewer than 10 items turns off pulling up from the end, so no
                    // further pages are requested; a full page turns it on again.
                    scrollView.setMode(apiResponse.data.items.size() < 10
                            ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                    Log.e("+++++++++++","cate="+(cate==null));
                    Log.e("+++++++++++","cate="+cate);
                    Log.e("+++++++++++","Global.productList1111="+Global.productList.size());
                    // On load-more, isRefresh is false, so the new page is appended after the
                    // items already shown.
                    if (isRefresh) {
                        productList.clear();
                    }
                    Log.e("+++++++++++","apiResponse: "+apiResponse.data.items.size());
                    for (int i = 0; i < apiResponse.data.items.size(); i++) {
                        PointItems item = new PointItems();
                        item.cate_id = apiResponse.data.items.get(i).cate_id;
                        item.product_id = apiResponse.data.items.get(i).product_id;
                        item.title = apiResponse.data.items.get(i).title;
                        item.photo = apiResponse.data.items.get(i).photo;
                        item.jifen = apiResponse.data.items.get(i).jifen;
                        item.info = apiResponse.data.items.get(i).info;
                        item.sales = apiResponse.data.items.get(i).sales;
                        item.sku = apiResponse.data.items.get(i).sku;
                        item.orderby = apiResponse.data.items.get(i).orderby;
                        item.freight = apiResponse.data.items.get(i).freight;
                        item.price = apiResponse.data.items.get(i).price;
                        item.number = apiResponse.data.items.get(i).number;
                        // The server's number is replaced by the local cart count for the product.
                        // Products not yet in Global.found_maps get an entry of 0, so after this
                        // loop the map has a count for every listed product.
                        if (Global.found_maps.get(item.product_id) == null) {
                            Global.found_maps.put(item.product_id, 0);
                            item.number = 0;
                        } else {
                            item.number = Global.found_maps.get(item.product_id);
                        }
                        productList.add(item);
                        Log.e("+++++++++++","productList: "+productList.size());
                    }
                    if (banner != null && banner.size() > 0) {
                        //轮播图
                        ArrayList<String> imageUrl = new ArrayList<String>();
                        for (int i = 0; i < banner.size(); i++) {
                            imageUrl.add(Api.IMAGE_ADDRESS + banner.get(i).thumb);
                        }
                        List<ImageView> views = new ArrayList<ImageView>();
                        // The carousel views wrap around: the last banner first, then every
                        // banner, then the first. For banners A, B, C the views are C, A, B, C, A
                        // (five views), while imageUrl keeps three entries.
                        views.add(ViewFactory.getImageView(getContext(), imageUrl.get(banner.size() - 1)));
                        for (int k = 0; k < imageUrl.size(); k++) {
                            views.add(ViewFactory.getImageView(getContext(), imageUrl.get(k)));
                        }
                        views.add(ViewFactory.getImageView(getContext(), imageUrl.get(0)));
                        cycleViewPager.setCycle(true);
                        cycleViewPager.setData(views, imageUrl, mAdCycleViewListener);
                        cycleViewPager.setWheel(true);
                        cycleViewPager.setTime(2000);
                        cycleViewPager.setIndicatorCenter();
                    }
                    if (cate != null) {
                        mTitleAdapter.setItems(cate);
                        mTitleAdapter.notifyDataSetChanged();
                    }
                    Log.e("+++++++++++","onSuccesOperation: ");
                    // Global.productList collects every product seen so far. When it is empty the
                    // whole page is copied in; otherwise each product is added only if no entry
                    // with the same product_id exists, which costs one inner scan per new product.
                    if (Global.productList.size()==0){
                        Log.e("+++++++++++","onSuccesOperation00000000000000: ");
                        Global.productList.addAll(productList);
                        Log.e("+++++++++++","onSuccesOperation001: "+Global.productList.size());
                    }else{
                        Log.e("+++++++++++","onSuccesOperation111111111: ");
                        for (int i =0;i<productList.size();i++){
                            boolean isContant=false;
                            for (int j=0;j<Global.productList.size();j++){
                                if (Global.productList.get(j).product_id.equals(productList.get(i).product_id)){
                                    isContant = true;
                                    break;
                                }
                            }
                            if (!isContant){
                                Global.productList.add(productList.get(i));
                            }
                        }
                        Log.e("+++++++++++","onSuccesOperat2222220: ");
                    }
                    Log.e("+++++++++++","Global.productList2222="+Global.productList.size());
                    Log.e("+++++++++++","productList"+productList.size());
                    // The adapter is given productList itself, so later clears and appends to that
                    // list show after the next notify.
                    adapter.setItems(productList);
                    adapter.notifyDataSetChanged();
                    // Re-syncs the badge with the Global count, which may have been changed by
                    // other screens.
                    if (Global.found_number == 0) {
                        mNumberTv.setVisibility(View.GONE);
                    } else {
                        mNumberTv.setVisibility(View.VISIBLE);
                        mNumberTv.setText(Global.found_number + "");
                    }
                } else {
                    // When the server returns an error during load-more, the increment made by the
                    // pull is undone. For example, if page 3 fails, pageNum returns to 2 and the
                    // next pull asks for 3 again.
                    if (!isRefresh) pageNum--;
                    Utils.tipDialog(this, apiResponse.message);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String s, int errorTag) {
        Log.e("onFailureOperation", "onFailureOperation: " + s);
        ProgressHUD.dismiss();
        // The same rollback as for an error response, applied only to the product URL so that a
        // failed member info request cannot shift the page.
        if ("client/mall/product/index".equals(url) && !isRefresh) pageNum--;
        // Only tags 1001, 1003 and 1004 show a dialog; any other tag only logs and dismisses the
        // loading dialog.
        if (errorTag == 1003) {
            Utils.tipDialog(this, getString(R.string.服务器出了点小问题));
        } else if (errorTag == 1001) {
            Utils.tipDialog(this, getString(R.string.服务器繁忙));
        } else if (errorTag == 1004) {
            Utils.tipDialog(this, getString(R.string.服务器繁忙));
        }
    }

    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {

        @Override
        public void onImageClick(String info, int position, View imageView) {
            if (cycleViewPager.isCycle()) {
                // Because the view list starts with the wrapped copy of the last banner, view
                // position 1 is banner 0. Subtracting one maps the click back onto the banner
                // list. A click does nothing when cycling is off or when the banner has no link.
                position = position - 1;
                if (!Utils.isEmpty(banner.get(position).link)) {
                    Intent intent = new Intent(MallActivity.this, WebActivity.class);
                    intent.putExtra("url", banner.get(position).link);
                    intent.putExtra("title", banner.get(position).title);
                    startActivity(intent);
                }
            }

        }

        @Override
        public void onPageChange(int position) {
        }

    };

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.found_order_ll:
                // The order list needs a signed-in user; otherwise the login flow starts instead.
                if (Auth.hasLogin()) {
                    intent.setClass(this, FoundOrderActivity.class);
                    startActivity(intent);
                } else {
                    Utils.getLogin(getContext());
                }
                break;
            case R.id.found_shopcar_iv:
                // Login is checked before the cart count, so a signed-out user never sees the
                // empty-cart toast.
                if (!Auth.hasLogin()) {
                    Utils.getLogin(getContext());
                    return;
                }
                if (Global.found_number == 0) {
                    Toast.makeText(this, R.string.请先选择商品, Toast.LENGTH_SHORT).show();
                } else {
                    intent.setClass(this, FoundCommitOrderActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Global.Tag is cleared as soon as it is seen, so each "back" mark triggers one reload of
        // page one and the member info, without the loading dialog.
        if (Global.Tag.equals("back")) {
            pageNum = 1;
            isRefresh = true;
            Global.Tag = "";
            requestInfo("client/member/info");
            reques("client/mall/product/index", cate_id + "", pageNum + "", false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Unlike onResume, a new intent always reloads, whatever Global.Tag holds.
        pageNum = 1;
        isRefresh = true;
        requestInfo("client/member/info");
        reques("client/mall/product/index", cate_id + "", pageNum + "", false);
    }

    /**
     * Posts without extra form fields through HttpUtil.post, whose reply arrives in the
     * ApiResponse overload of onSuccesOperation.
     */
    private void requestInfo(String url) {
        RequestParams params = new RequestParams(this);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        int id = -1;
        String tag_ = url;
        // Same hash-then-equals dispatch as the product handler; only the member info URL is
        // handled.
        switch (tag_.hashCode()) {
            case -560483649:
                if (tag_.equals("client/member/info")) {
                    id = 0;
                    break;
                }
                break;
        }
        switch (id) {
            case 0:
                try {
                    if (apiResponse.error.equals("0")) {
                        DataInfos model = apiResponse.data;
                        // Saving the balance under "jifen" lets initView show it on the next
                        // creation of this screen before any request returns.
                        SharedPreferencesUtil.saveData(getContext(), "jifen", model.jifen);
                        mPointTv.setText(model.jifen);
                    }
                } catch (Exception e) {
                    // Any exception while reading the response is reported with a short toast and
                    // written to the crash file; the literal 0 is the LENGTH_SHORT value.
                    Toast.makeText(this, R.string.程序出现了异常, 0).show();
                    Utils.saveCrashInfo2File(e);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Used only to call onRefreshComplete on the UI thread after an empty background step, once
     * per pull in either direction.
     */
    public class FinishRefresh extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            scrollView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }

}
