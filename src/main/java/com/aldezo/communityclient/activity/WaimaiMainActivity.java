/*
 * Shows a shop home screen made of a header banner, a category grid, an ad grid and a paged shop
 * list. All of them are filled from one POST to client/v2/waimai/shop/index, which carries
 * Global.point and a page number. onCreate builds the views through initView, which calls
 * initData; initData wires the listeners and sends the first request. onCreate then starts a
 * one-shot AMap location fix that writes the address and coordinates into Global. The shared page
 * field decides whether a response replaces or appends shop items, and failures step it back.
 * Picking an address updates Global, and the AMap route also reloads page 1.
 */
package com.aldezo.communityclient.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.aldezo.communityclient.App;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.HomeAdvAdapter;
import com.aldezo.communityclient.adapter.HomeTitleItemAdapter;
import com.aldezo.communityclient.adapter.ShopItemAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.Services;
import com.aldezo.communityclient.model.banners;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.DividerDecoration;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.JHRoute;
import com.aldezo.communityclient.utils.StatusBarUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.FullyLinearLayoutManager;
import com.aldezo.communityclient.widget.GridViewForScrollView;
import com.aldezo.communityclient.widget.ListenerScrollView;
import com.aldezo.communityclient.widget.ProgressHUD;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

import me.xdj.view.SimpleMultiStateView;

import org.json.JSONObject;

public class WaimaiMainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {

    private ConvenientBanner banner;  //广告栏目
    private GridViewForScrollView titleGv, advGv;//标题栏和广告栏分类
    private ListenerScrollView scrollView; //根布局
    private RecyclerView shopList; //商店列表
    private ImageView ivBack,ivSearch;

    private FullyLinearLayoutManager layoutManager; //布局管理器

    private RelativeLayout titleLayout;


    private ShopItemAdapter shopAdapter; //店铺适配器

    private Toolbar toolbar; //标题框
    //框架
    private PtrClassicFrameLayout mRefreshTopPl;
    private SimpleMultiStateView multiStateView;
    private TextView mMoreTv;

    private HomeTitleItemAdapter gvAdapter; //分类适配器

    private HomeAdvAdapter advAdapter;  //广告适配器
    /**
     * Set from index_cate by each successful response and read by category clicks, so a tap
     * position indexes the same list the grid adapter shows.
     */
    private List<Services> mIndexCate; //分类
    /**
     * Replaced by each successful response together with advAdapter's data, so advGv click
     * positions line up with this list.
     */
    private List<Services> advs = new ArrayList<>(); //广告
    /**
     * Current shop-list page, shared by the refresh handlers, the success handler (1 means
     * replace, higher means append) and both failure paths, which step it back after a failed
     * load-more.
     */
    private int page = 1; //页码

    /**
     * Shop items accumulated across pages; cleared only when a page-1 response succeeds.
     */
    private List<Data> data = new ArrayList<>();  //数据

    /**
     * Request codes that tell AMap picker results apart from Google place-picker results in
     * onActivityResult.
     */
    private static final int MAP_REQUEST_CODE = 211; //地图返回吗

    private static final int PLACE_PICKER_REQUEST = 291;
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationClientOption;
    private TextView tvAddress;


    /**
     * 请求用户地址
     */
    private void initLocation() {
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(this);
        mLocationClientOption = new AMapLocationClientOption();
        // One-shot mode asks for a single fix, and onLocationChanged also stops the client after
        // the first non-null result.
        mLocationClientOption.setOnceLocation(true);
        // Address lookup is required because onLocationChanged shows getAddress() in tvAddress.
        mLocationClientOption.setNeedAddress(true);
        mLocationClientOption.setHttpTimeOut(30 * 1000);//设置网络请求超时时间
        mLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClient.setLocationOption(mLocationClientOption);

        // Stops any request already in progress before starting the new one.
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waimai_main);
        // initView runs before initLocation, so tvAddress exists by the time the location callback
        // writes to it.
        initView();
        initLocation();
    }

    FrameLayout cyc_ly;

    @Override
    protected void initView() {
        cyc_ly = (FrameLayout) findViewById(R.id.cyc_ly);
        Utils.setImage(this, cyc_ly, 1.0, 0.533);

        mRefreshTopPl = (PtrClassicFrameLayout) findViewById(R.id.refresh_top);
        multiStateView = (SimpleMultiStateView) findViewById(R.id.multi_state_view);

        scrollView = (ListenerScrollView) findViewById(R.id.scrollView);

        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);

        titleGv = (GridViewForScrollView) findViewById(R.id.title_gv);
        advGv = (GridViewForScrollView) findViewById(R.id.adv_gv);
        shopList = (RecyclerView) findViewById(R.id.shop_list);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        mMoreTv = (TextView) findViewById(R.id.more_tv);

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvAddress = (TextView) findViewById(R.id.address);
        tvAddress.setOnClickListener(this);
        ivSearch = (ImageView) findViewById(R.id.search);
        ivSearch.setOnClickListener(this);
        titleLayout.setOnClickListener(this);
        // The toolbar starts fully transparent and the scroll listener in initData raises its
        // alpha as the banner scrolls away; mutate() keeps this alpha change on this drawable
        // instead of any state it shares with others.
        toolbar.getBackground().mutate().setAlpha(0);
        StatusBarUtil.immersive(this);
        StatusBarUtil.setPaddingSmart(this, toolbar);
        mMoreTv.setOnClickListener(this);
        // initData is reached only from here, so onCreate does not call it separately.
        initData();
    }

    @Override
    public void initData() {
        // Holds the multi-state view in state 10002 until a successful shop response sets 10001.
        multiStateView.setViewState(10002);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Utils.isFastDoubleClick()) {
                    finish();
                }
            }
        });


        scrollView.setOnChangeListener(new ListenerScrollView.onScrollChanged() {
            @Override
            public void onChanged(int l, int t, int oldl, int oldt) {
                // Content is pinned for pull-to-refresh only while the page is scrolled to the
                // very top.
                if (t != 0) {
                    mRefreshTopPl.setPinContent(false);
                } else {
                    mRefreshTopPl.setPinContent(true);
                }
                // Alpha rises linearly with scroll over the banner's height. With a 400 px banner,
                // t = 100 gives 100 / 400 * 255 = 63.75, cast to 63. Past the banner it stays at
                // 255.
                if (t <= banner.getHeight() && t >= 0) {
                    float alpha = ((float) t) / banner.getHeight() * 255;
                    toolbar.getBackground().mutate().setAlpha((int) alpha);
                } else if (t > banner.getHeight()) {
                    toolbar.getBackground().mutate().setAlpha(255);
                }
            }
        });

        gvAdapter = new HomeTitleItemAdapter(this);
        titleGv.setAdapter(gvAdapter);

        titleGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mIndexCate, which holds the same index_cate list given to
                // gvAdapter.
                JHRoute.route(mIndexCate.get(position).link);
            }
        });


        advAdapter = new HomeAdvAdapter(this);
        advGv.setAdapter(advAdapter);

        shopAdapter = new ShopItemAdapter(this);
        shopList.setAdapter(shopAdapter);
        layoutManager = new FullyLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        shopList.setLayoutManager(layoutManager);
        // Nested scrolling is off, so the outer ListenerScrollView scrolls the shop list as part
        // of the whole page.
        shopList.setNestedScrollingEnabled(false);
        DividerDecoration mDecoration = new DividerDecoration.Builder(this).setHeight(R.dimen.dp_10).setColorResource(R.color.background).build();
        shopList.addItemDecoration(mDecoration);
        advGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JHRoute.route(advs.get(position).link);

            }
        });
        // The first load uses the current Global.point and page 1. onRefresh only installs the
        // header and handler and sends no request itself.
        requestWaiMai("client/v2/waimai/shop/index", Global.point, page);
        onRefresh();
    }


    /**
     * Installs a material-style header and one handler for both pull directions. Both directions
     * reload through updateData using the shared page field.
     */
    private void onRefresh() {
        final MaterialHeader header = new MaterialHeader(this);
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, 15, 0, 10);
        mRefreshTopPl.setHeaderView(header);
        mRefreshTopPl.addPtrUIHandler(header);
        mRefreshTopPl.setDurationToClose(500);
        mRefreshTopPl.setPinContent(true);
        mRefreshTopPl.setPtrHandler(new PtrDefaultHandler2() {
            @Override
            public void onLoadMoreBegin(PtrFrameLayout frame) {
                // Advances before requesting. Both failure paths undo this, so the same page is
                // asked for again on the next pull.
                page++;
                updateData(page);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Closes the header right away and resets page to 1, so the success handler clears
                // the list instead of appending.
                mRefreshTopPl.refreshComplete();
                page = 1;
                updateData(page);
            }

        });
    }


    /**
     * The parameter shadows the field but gets the field's value from both callers.
     * refreshComplete runs as soon as the request is sent, not when it answers.
     */
    private void updateData(int page) {
        requestWaiMai("client/v2/waimai/shop/index", Global.point, page);

        mRefreshTopPl.refreshComplete();

    }


    /**
     * Packs longitude, latitude and page into a JSON string sent as the single form field data.
     * The success handler matches on this same path string to pick its branch.
     */
    private void requestWaiMai(String url, LatLonPoint point, int page) {
        RequestParams requestParams = new RequestParams(this);
        JSONObject object = new JSONObject();
        try {
            object.put("lng", point.getLongitude());
            object.put("lat", point.getLatitude());
            object.put("page", page);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data", object.toString());
        HttpUtil.post(url, requestParams, this);
    }

    List<String> bannerImages;
    /**
     * Kept as a field so a banner click can map its position back to bannerData[position].link.
     */
    private banners[] bannerData;

    @Override
    public void onSuccesOperation(String message, ApiResponse response) {
        super.onSuccesOperation(message, response);
        switch (message) {

            case "client/v2/waimai/shop/index":
                // An error value of "0" means success. For any other value on a load-more, page is
                // stepped back so the next pull asks for the same page again.
                if (response.error.equals("0")) {
                    if (mRefreshTopPl.isRefreshing())
                        mRefreshTopPl.refreshComplete();
                    // Page 1 replaces the accumulated items; later pages are appended before the
                    // whole list is handed to the adapter.
                    if (page == 1) {
                        data.clear();
                    }
                    data.addAll(response.data.items);
                    shopAdapter.setDataList(data);
                    // Ads and categories are replaced on every successful page, not only on page
                    // 1.
                    advs = response.data.advs;
                    advAdapter.setData(advs);
                    mIndexCate = response.data.index_cate;
                    gvAdapter.setData(response.data.index_cate);
                    bannerData = response.data.banners;

                    // The banner is rebuilt only when the response has at least one entry. With
                    // none, it keeps showing whatever it had before. When rebuilt, it turns every
                    // 2000 ms with a centred two-icon indicator.
                    if (bannerData.length > 0) {
                        bannerImages = new ArrayList<>();
                        for (int i = 0; i < bannerData.length; i++) {
                            bannerImages.add(bannerData[i].thumb);
                        }
                        banner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
                            @Override
                            public LocalImageHolderView createHolder() {
                                return new LocalImageHolderView();
                            }
                        }, bannerImages).startTurning(2000).setPageIndicator(new int[]{
                                R.mipmap.icon_banner_normal, R.mipmap.icon_banner_choose})
                                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).
                                        setOnItemClickListener(new OnItemClickListener() {
                                            @Override
                                            public void onItemClick(int position) {
                                                JHRoute.route(bannerData[position].link);
                                            }
                                        });
                    }

                    // Switches the state view to 10001 once all content is bound.
                    multiStateView.setViewState(10001);
                } else if (page > 1) {
                    page--;
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String message, String errorMessage, int errCode) {
        // Closes the HUD and the refresh header, then undoes a load-more's page++. Page 1 is never
        // decremented, so page stays at least 1.
        ProgressHUD.dismiss();
        if (mRefreshTopPl.isRefreshing())
            mRefreshTopPl.refreshComplete();
        if (page > 1) page--;
        Toast.makeText(getContext(), " 网络可能异常,请检查网络", Toast.LENGTH_SHORT).show();

    }

    @Override
    public void onClick(View v) {
        // Shared intent for the address and more branches; the search branch builds its own.
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.search:
                Intent intent = new Intent(this, SearchGoodsActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_back:
                this.finish();
                // Zero enter and exit animations make leaving immediate.
                overridePendingTransition(0, 0);
                break;
            case R.id.address:
                // App.CURRENT_MAP picks the address picker: "gaodeMap" opens LocationActivity for
                // MAP_REQUEST_CODE, and any other value opens the Google place picker.
                if (App.CURRENT_MAP.equals("gaodeMap")) {
                    i.setClass(this, LocationActivity.class);
                    startActivityForResult(i, MAP_REQUEST_CODE);
                } else {
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    try {
                        // Building the place-picker intent can throw when Google Play services is
                        // unavailable or needs repair. The exception is only logged, so the tap
                        // does nothing.
                        startActivityForResult(builder.build(this), PLACE_PICKER_REQUEST);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.more_tv:
                i.setClass(this, WaimaiListActivity.class);
                startActivity(i);
                break;
        }
    }


    /**
     * Banner page holder. createView makes one stretched ImageView per page, and UpdateUI loads
     * that page's image into it.
     */
    public class LocalImageHolderView implements Holder<String> {
        private ImageView imageView;

        @Override
        public View createView(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return imageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String path) {

            // path is a relative thumb from bannerImages, so Api.IMAGE_ADDRESS is prefixed to form
            // the full image address.
            Utils.gildeDisplayImage(context, Api.IMAGE_ADDRESS + path, imageView);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // A fix sets the address text and Global latitude, longitude and city code. It leaves
        // Global.point alone and does not reload the shop list.
        if (aMapLocation != null) {
            mLocationClient.stopLocation();
            tvAddress.setText(aMapLocation.getAddress());
            Global.myLat = aMapLocation.getLatitude();
            Global.myLng = aMapLocation.getLongitude();
            Global.myCityCode = aMapLocation.getCityCode();

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A Google pick is converted by Utils.google_bd_encrypt into the AMap LatLng type. The
        // result is stored in Global.point, myLat and myLng, the place name in Global.home_titles,
        // and Global.isBack is set. No reload starts here, and tvAddress is left unchanged.
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
            final Place place = PlacePicker.getPlace(data, getContext());
            LatLng latLngGMap = place.getLatLng();
            com.amap.api.maps.model.LatLng latLngGaodeMap = Utils.google_bd_encrypt(latLngGMap.latitude, latLngGMap.longitude);
            Global.point = new LatLonPoint(latLngGaodeMap.latitude, latLngGaodeMap.longitude);
            Global.myLat = latLngGaodeMap.latitude;
            Global.myLng = latLngGaodeMap.longitude;
            Global.home_titles = place.getName().toString();
            Global.isBack = true;
        }
        if (requestCode == MAP_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // LocationActivity returns the chosen text under the key address and the point under
            // location.
            String address = data.getStringExtra("address");
            LatLonPoint latLonPoint = data.getParcelableExtra("location");
            // An empty address means nothing was chosen, so the text and list stay as they are.
            // The picked point becomes Global.point and its shops load from page 1.
            if (!address.isEmpty()) {
                tvAddress.setText(address);
                Global.point = latLonPoint;
                page = 1;
                requestWaiMai("client/v2/waimai/shop/index", latLonPoint, page);
            }
        }
    }

}
