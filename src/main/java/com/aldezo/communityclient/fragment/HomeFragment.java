/*
 * Drives the home screen: it resolves the user's position, posts one shop-index request with that
 * position and a page number, and fills the banners, notice ticker, category pager, ads, tools and
 * the shop and news lists from that single response. The location comes from the AMap client or
 * from Google Places, chosen by App.CURRENT_MAP. Both paths end in getLocationSuccessed, which
 * stores the point in Global and sends the request. Pull-down resets every page counter and the
 * accumulated lists, while pull-up advances the counter of the active tab. The flags isRefresh,
 * isStore, isNews and isNoAddBanner decide which parts of a response are applied, and static
 * Global fields such as point, isAddress and isBack are shared state that this class reads and
 * writes.
 */
package com.aldezo.communityclient.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.model.LatLng;
import com.aldezo.communityclient.App;
import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ChongqingjzbActivity;
import com.aldezo.communityclient.activity.LocationActivity;
import com.aldezo.communityclient.activity.SearchActivity;
import com.aldezo.communityclient.activity.ShopDetailsActivity;
import com.aldezo.communityclient.activity.WebActivity;
import com.aldezo.communityclient.activity.WebFirstActivity;
import com.aldezo.communityclient.adapter.AdAdapter;
import com.aldezo.communityclient.adapter.FunctionPagerAdapter;
import com.aldezo.communityclient.adapter.NewsAdapter;
import com.aldezo.communityclient.adapter.StoreAdapter;
import com.aldezo.communityclient.adapter.TitleGridAdapter;
import com.aldezo.communityclient.dialog.HongbaoDialog;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.News;
import com.aldezo.communityclient.model.PushEvent;
import com.aldezo.communityclient.model.Services;
import com.aldezo.communityclient.model.banners;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.CycleViewPager;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.SharedPreferencesUtil;
import com.aldezo.communityclient.utils.StatusBarUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.utils.ViewFactory;
import com.aldezo.communityclient.widget.GridViewForScrollView;
import com.aldezo.communityclient.widget.ListViewForScrollView;
import com.aldezo.communityclient.widget.ListenerScrollView;
import com.aldezo.communityclient.view.widget.DragImageView;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.aldezo.communityclient.widget.PtrHTFrameLayout;
import com.aldezo.communityclient.widget.VerticalScrollTextView;
import com.aldezo.communityclient.widget.ViewPagerForViewPager;

import in.srain.cube.views.ptr.PtrDefaultHandler2;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements AMapLocationListener,
        View.OnClickListener, AdapterView.OnItemClickListener, View.OnTouchListener {
    //banner
    FrameLayout cyc_ly;
    /**
     * Filled from the response's banners array. onImageClick indexes it after subtracting one from
     * the pager position, so it must stay in the same order as the image list handed to
     * cycleViewPager.
     */
    private banners[] banners;   //首页banner模块
    List<Integer> bannerImages = new ArrayList<>();
    /**
     * Looked up in initView from the activity's fragment manager rather than created here. It is
     * configured only once a non-empty banner list arrives.
     */
    private CycleViewPager cycleViewPager;    //头部滚动的图片

    /**
     * A copy of the shop/news tab bar that appears once the scroll passes the top block, so the
     * tabs stay reachable. The mBusinessesTv/mNewsTv views belong to the inline bar, and the
     * mHide* views belong to this copy.
     */
    LinearLayout mHideLl;           //隐藏的层,用来切换 商户与新闻
    LinearLayout mTopLl;       //顶部部分

    //抢红包
    DragImageView mQiangIv;     //抢红包
    //消息公告
    VerticalScrollTextView mNoticeTv;    //消息公告
    //签到
    TextView mQiandaoTv;    //签到
    //分类
    ViewPagerForViewPager mFunctionViewPager;        //分类的ViewPager
    /**
     * Holds one dot ImageView per category page. getTreatment rebuilds it, and the enabled dot
     * marks the current page.
     */
    LinearLayout mOptionPointLl;      //ViewPager的指示点
    //广告
    GridViewForScrollView mAdGv;     //广告展示
    GridViewForScrollView mToolGv;   //常用工具
    //商户与新闻
    TextView mBusinessesTv;     //商户
    TextView mNewsTv;             //新闻
    TextView mHideBusinessesTv;     //商户
    TextView mHideNewsTv;             //新闻


    ListViewForScrollView mNewsLv;    //新闻的展示
    ListViewForScrollView mStoreLv;   //商户展示

    ListenerScrollView mScrollView;    //滚动的scrollView
    /**
     * A pull-down calls onRefreshBegin and a pull-up calls onLoadMoreBegin. Each request ends with
     * refreshComplete in either the success or the failure callback.
     */
    PtrHTFrameLayout mRefreshTopPl;    //下拉刷新,上拉加载


    TextView mAddressTv;     //地址
    ImageView mSearchIv;    //搜索

    ImageView mMessageIv;   //信息

    RelativeLayout mTitleLl;  //头部

    View mBusinessesLine;    //商户下划线
    View mNewsLine;          //新闻下划线


    View mHideBusinessesLine;    //商户下划线
    View mHideNewsLine;          //新闻下划线


    FunctionPagerAdapter functionPagerAdapter;    //分类的Adapter
    AdAdapter adAdapter;          //广告
    TitleGridAdapter titleAdapter;
    TitleGridAdapter toolAdapter;   //常用工具的adapter
    StoreAdapter storeAdapter;    //商户展示的Adapter
    NewsAdapter newsAdapter;      //新闻展示的adapter
    boolean[] isNative;


    /**
     * The page number sent to the server. It mirrors storePager or newsPager for whichever tab
     * triggered the last load-more, and resets to 1 on refresh.
     */
    int pageNum = 1;          //页码
    List<Data> items = new ArrayList<>();    //商户展示数据
    List<Services> services = new ArrayList<>();            //分类
    private List<Services> advs = new ArrayList<>();             //广告数据
    List<Services> tools = new ArrayList<>();      //常用工具数据
    List<Data> toutiao = new ArrayList<>();       //新闻数据
    List<News> news = new ArrayList<>();                   //公告新闻

    /**
     * True means another page may be loaded. It is cleared when the last page held fewer than 10
     * entries for the active tab, and it also gates whether the recommended slots are reapplied in
     * onSuccesOperation.
     */
    boolean isRefresh = true;        //是否加载更多
    /**
     * The tab clicks set isStore and isNews as a pair, so after any tab switch exactly one of them
     * is true. Together they pick which pager advances and which list receives news.
     */
    boolean isStore = true;          //商户加载
    boolean isNews = false;        //新闻加载
    /**
     * Stays true until a response with at least one banner is applied, so the notice ticker and
     * the banner block are rebuilt on every response before that.
     */
    boolean isNoAddBanner = true;    //是否加载banner
    /**
     * Each location() call creates a new client. Both onLocationChanged and onSuccesOperation stop
     * it.
     */
    public AMapLocationClient mLocationClient = null; //声明AMapLocationClient类对象
    public AMapLocationClientOption mLocationOption = null;  //声明AMapLocationClientOption对象
    /**
     * The active tab index: 0 for shops and 1 for news. It is passed as the option to show and
     * setTabTitleColor so that both bars highlight the same tab.
     */
    int NUM = 0;                    //0表示商户 1表示新闻

    private static final String TAG = "HomeFragment";
    /**
     * The request code for the Google place picker. onActivityResult matches it before reading the
     * picked place.
     */
    private static final int PLACE_PICKER_REQUEST = 0x123;
    private GoogleApiClient googleApiClient;

    /**
     * qiandao_url and qianghb_url come from the latest response that ran with isRefresh true.
     * Until such a response arrives, both hold Java's default null.
     */
    String qiandao_url;    //签到地址
    String qianghb_url;    //抢红包地址
    /**
     * The index of the notice currently shown, as reported by the ticker. onClick checks it
     * against news.size() before opening the link.
     */
    int notice_index;     //公告的index
    /**
     * shopCount and newsCount are the sizes of the shop and news pages in the last successful
     * response, not totals. A value under 10 is read as meaning the final page was reached.
     */
    int shopCount;       //商户数量
    int newsCount;       //新闻数量

    List<String> tags = new ArrayList<>();   //标签
    List<String> cates = new ArrayList<>();   //类型

    /**
     * Only one red-packet dialog is kept: each new push dismisses the old dialog before replacing
     * it.
     */
    HongbaoDialog hongbaoDialog;   //抢红包
    String url;      //网址
    String title;
    /**
     * Each push event overwrites url, title and type. The dialog callback reads url and title
     * later, when its button is tapped.
     */
    String type = "";   //消息推送的type

    //商户与新闻各自的页码
    int storePager = 1;
    /**
     * Each tab keeps its own page counter, so switching tabs resumes paging where that tab
     * stopped. Only pageNum is sent to the server.
     */
    int newsPager = 1;

    /**
     * Inflates the layout without a parent and binds views and listeners through initView. It then
     * calls the base class's onCrash before returning the view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        initView(view);
        onCrash();
        return view;
    }


    /**
     * Binds every view, then installs the refresh and scroll handlers, the click listeners, the
     * status bar handling and the EventBus subscription. initData relies on these fields already
     * being bound when it sets its adapters.
     */
    private void initView(View view) {
        cyc_ly = (FrameLayout) view.findViewById(R.id.cyc_ly);
        Utils.setImage(getActivity(), cyc_ly, 1.0, 0.533);
        // The banner pager is a framework fragment held by the activity's fragment manager, so it
        // is found through getActivity().getFragmentManager() and not through this fragment's
        // view.
        cycleViewPager = (CycleViewPager) getActivity().getFragmentManager().findFragmentById(R.id.home_fragment_cycle_viewpager);
        mHideLl = (LinearLayout) view.findViewById(R.id.hide_ll);
        mTopLl = (LinearLayout) view.findViewById(R.id.top_ll);
        mQiangIv = (DragImageView) view.findViewById(R.id.qiang_iv);
        mNoticeTv = (VerticalScrollTextView) view.findViewById(R.id.notice_tv);
        mQiandaoTv = (TextView) view.findViewById(R.id.qiandao_tv);
        mFunctionViewPager = (ViewPagerForViewPager) view.findViewById(R.id.function_vp);
        mOptionPointLl = (LinearLayout) view.findViewById(R.id.function_point);
        mAdGv = (GridViewForScrollView) view.findViewById(R.id.ad_gv);
        mToolGv = (GridViewForScrollView) view.findViewById(R.id.tool_gv);
        mBusinessesTv = (TextView) view.findViewById(R.id.businesses_tv);
        mNewsTv = (TextView) view.findViewById(R.id.news_tv);
        mHideBusinessesTv = (TextView) view.findViewById(R.id.hide_businesses_tv);
        mHideNewsTv = (TextView) view.findViewById(R.id.hide_news_tv);
        mNewsLv = (ListViewForScrollView) view.findViewById(R.id.news_lv);
        mStoreLv = (ListViewForScrollView) view.findViewById(R.id.store_lv);
        mScrollView = (ListenerScrollView) view.findViewById(R.id.scrollView);
        mRefreshTopPl = (PtrHTFrameLayout) view.findViewById(R.id.refresh_top);
        mAddressTv = (TextView) view.findViewById(R.id.address);
        mSearchIv = (ImageView) view.findViewById(R.id.search);
        mMessageIv = (ImageView) view.findViewById(R.id.message);
        mTitleLl = (RelativeLayout) view.findViewById(R.id.title_layout);
        mBusinessesLine = (View) view.findViewById(R.id.businesses_line);
        mNewsLine = (View) view.findViewById(R.id.news_line);
        mHideBusinessesLine = (View) view.findViewById(R.id.hide_businesses_line);
        mHideNewsLine = (View) view.findViewById(R.id.hide_news_line);

        onRefresh();
        onScrollChange();
        // The title bar starts fully transparent over the banner, and onScrollChange raises its
        // alpha as the page scrolls. This requires the title layout to have a background drawable.
        mTitleLl.getBackground().setAlpha(0);
        // The ticker reports each index it shows. Storing that index lets a tap on the ticker open
        // the matching notice.
        mNoticeTv.setOnShowClickListener(new VerticalScrollTextView.OnShowClickListener() {
            @Override
            public void OnShowClick(int index) {
                notice_index = index;
            }
        });
        mBusinessesTv.setOnClickListener(this);
        mNewsTv.setOnClickListener(this);
        mHideBusinessesTv.setOnClickListener(this);
        mHideNewsTv.setOnClickListener(this);
        mQiangIv.setOnClickListener(this);
        mQiandaoTv.setOnClickListener(this);
        mSearchIv.setOnClickListener(this);
        mNoticeTv.setOnClickListener(this);
        mAddressTv.setOnClickListener(this);
        mMessageIv.setOnClickListener(this);
        StatusBarUtil.immersive(getActivity());
        StatusBarUtil.setPaddingSmart(getActivity(), mTitleLl);
        //注册 eventBus
        EventBus.getDefault().register(this);
        mRefreshTopPl.setViewPager(mFunctionViewPager);
    }

    /**
     * EventBus subscriber for push messages, which depends on the register call in initView. Only
     * pushes whose type is "hongbao" open a dialog. getString throws JSONException when
     * link_title, link_url or type is missing; the exception is caught and printed, so such a push
     * shows nothing.
     */
    @Subscribe
    public void onEventMainThread(PushEvent event) {
        try {
            title = event.getInfo().getString("link_title");
            url = event.getInfo().getString("link_url");
            type = event.getInfo().getString("type");
            if (type.equals("hongbao")) {
                if (hongbaoDialog != null) {
                    hongbaoDialog.dismiss();
                }
                hongbaoDialog = new HongbaoDialog(getActivity(), new HongbaoDialog.OnHongBaoListener() {
                    @Override
                    public void getHongbao() {
                        // This is the routing rule shared with the banner, news, tool and ad taps.
                        // Nothing happens when the Utils.getInfo value is empty or starts with
                        // "#". If Utils.isNative accepts its Utils.toNative form, Utils.GoIntent
                        // opens an in-app screen with the id from Utils.getTips; otherwise the raw
                        // link opens in WebActivity. Here GoIntent receives the converted string
                        // s, while the list taps pass info.
                        String info = Utils.getInfo(url);
                        String s = Utils.toNative(info);
                        if (!info.startsWith("#") && !Utils.isEmpty(info)) {
                            if (Utils.isNative(s)) {
                                String itemId = Utils.getTips(info);
                                Utils.GoIntent(getActivity(), s, itemId);
                            } else {
                                Intent intent = new Intent(getActivity(), WebActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", title);
                                startActivity(intent);
                            }
                        }
                    }
                });
                // Touching outside the dialog leaves it open.
                hongbaoDialog.setCanceledOnTouchOutside(false);
                hongbaoDialog.show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Base-class hook that attaches the adapters and item listeners and selects the shop tab in
     * the inline bar. It then either sends a request at once, when an address was already chosen,
     * or starts a location lookup. All four list and grid views share onItemClick, which tells
     * them apart by the parent's id.
     */
    @Override
    public void initData() {
        adAdapter = new AdAdapter(getActivity());    //广告展示
        mAdGv.setAdapter(adAdapter);

        toolAdapter = new TitleGridAdapter(getActivity(), 2);
        mToolGv.setAdapter(toolAdapter);

        newsAdapter = new NewsAdapter(getActivity());  //新闻
        mNewsLv.setAdapter(newsAdapter);

        storeAdapter = new StoreAdapter(getActivity());  //商户
        mStoreLv.setAdapter(storeAdapter);

        mStoreLv.setOnItemClickListener(this);
        mNewsLv.setOnItemClickListener(this);
        mToolGv.setOnItemClickListener(this);
        mAdGv.setOnItemClickListener(this);

        // Highlights tab 0 (shops) in the inline bar, matching the initial value isStore = true.
        show(0, 1);
        setTabTitleColor(0, 1);
        // Global.isAddress means a saved point exists. The list is requested with Global.point
        // right away, and the title is reverse-geocoded from Global.lat/lng. getLocationSuccessed
        // later sees the flag, skips its own request and clears the flag, so the first fix does
        // not send a second request.
        if (Global.isAddress) {
            requestShopList("client/v2/shop/index", Global.point, pageNum);
            GeocodeSearch geocodeSearch = new GeocodeSearch(getActivity());  //获取地址
            LatLonPoint latLonPoint = new LatLonPoint(Global.lat, Global.lng);
            // Reverse-geocodes with a radius of 200 and the AMAP coordinate type. Only the first
            // POI title is used, both for the address text and for Global.home_titles.
            final RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
            geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
                @Override
                public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                    Log.e("+++++++", "rCode=" + rCode);
                    // Only rCode 0 is handled as a result here; any other code leaves the address
                    // text unchanged.
                    if (rCode == 0) {
                        List<PoiItem> pois = regeocodeResult.getRegeocodeAddress().getPois();
                        mAddressTv.setText(pois.get(0).getTitle());
                        Global.home_titles = pois.get(0).getTitle();
                        Log.e("+++++++", "Title=" + pois.get(0).getTitle());
                    }
                }

                @Override
                public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
                }
            });
            geocodeSearch.getFromLocationAsyn(query);
        }

        // Without fine location permission, it only asks for it (request code 1) and starts
        // nothing. With permission, App.CURRENT_MAP chooses the provider: "gaodeMap" selects the
        // AMap client, and any other value selects Google Places.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            if (App.CURRENT_MAP.equals("gaodeMap")) {
                //当前地图是高德地图
                location();
            } else {
                //当前地图是谷歌地图
                initGoogleMap();
            }
        }
    }


    //banner的点击事件
    private CycleViewPager.ImageCycleViewListener mAdCycleViewListener = new CycleViewPager.ImageCycleViewListener() {
        @Override
        public void onImageClick(String s, int position, View view) {
            // Taps are handled only in cycle mode, which onSuccesOperation turns on. In that mode
            // the pager holds an extra leading copy of the last image, and subtracting one maps
            // the reported position back into banners. Example with three banners: the views are
            // [b2, b0, b1, b2, b0], so position 1 is read as banners[0].
            if (cycleViewPager.isCycle()) {
                position = position - 1;
                String info = Utils.getInfo(banners[position].link);
                String s1 = Utils.toNative(info);
                // Empty links and links starting with "#" do nothing.
                if (info.startsWith("#") || Utils.isEmpty(info)) {
                } else {
                    if (Utils.isNative(s1)) {
                        String itemId = Utils.getTips(info);
                        Utils.GoIntent(getActivity(), s1, itemId);
                    } else {
                        Intent intent = new Intent(getActivity(), WebActivity.class);
                        intent.putExtra("url", banners[position].link);
                        intent.putExtra("title", banners[position].title);
                        startActivity(intent);
                    }
                }
            }

        }

        @Override
        public void onPageChange(int i) {

        }
    };


    //改变“商户”与“新闻”的字体颜色
    private void setTabTitleColor(int option, int NUM) {
        // NUM here is a parameter that shadows the field: 1 restyles the inline tab bar, and any
        // other value restyles the pinned copy. option is the tab index; the matching title gets
        // the theme colour and the other turns black.
        if (NUM == 1) {
            TextView[] titles = {mBusinessesTv, mNewsTv};
            for (int i = 0; i < titles.length; i++) {
                titles[i].setTextColor(getResources().getColor(option == i ? R.color.themecolor : R.color.black));
            }
        } else {
            TextView[] titles = {mHideBusinessesTv, mHideNewsTv};
            for (int i = 0; i < titles.length; i++) {
                titles[i].setTextColor(getResources().getColor(option == i ? R.color.themecolor : R.color.black));
            }
        }

    }

    //下滑线的显示
    private void show(int option, int NUM) {
        // Uses the same bar selection as setTabTitleColor. INVISIBLE rather than GONE keeps the
        // underline's space, so the tab titles do not shift when switching.
        if (NUM == 1) {
            mBusinessesLine.setVisibility(option == 0 ? View.VISIBLE : View.INVISIBLE);
            mNewsLine.setVisibility(option == 1 ? View.VISIBLE : View.INVISIBLE);
        } else {
            mHideBusinessesLine.setVisibility(option == 0 ? View.VISIBLE : View.INVISIBLE);
            mHideNewsLine.setVisibility(option == 1 ? View.VISIBLE : View.INVISIBLE);

        }
    }


    //滚动的监听
    private void onScrollChange() {
        // Runs on every scroll change, with t as the vertical offset. It fades the title bar over
        // the banner and pins the refresh content only at the very top. It also swaps between the
        // inline tab bar and its pinned copy, restyling whichever one is visible to match the
        // current NUM.
        mScrollView.setOnChangeListener(new ListenerScrollView.onScrollChanged() {
            @Override
            public void onChanged(int l, int t, int oldl, int oldt) {
                // Skipped until the banner frame has been laid out, because a zero height would
                // make the ratio meaningless.
                if (cyc_ly != null && cyc_ly.getHeight() > 0) {
                    int height = cyc_ly.getHeight();
                    if (t < height) {
                        //滚动的距离除以高度,乘以255,才是透明度应该的值
                        int alpha = (int) ((new Float(t) / new Float(height) * 255));
                        if (alpha <= 0) {
                            alpha = 0;
                        }
                        mTitleLl.getBackground().setAlpha(alpha);
                    } else {
                        mTitleLl.getBackground().setAlpha(255);
                    }
                }
                // Content is pinned while the page sits at offset 0 and released as soon as it
                // scrolls.
                if (t == 0)
                    mRefreshTopPl.setPinContent(true);
                else
                    mRefreshTopPl.setPinContent(false);


                // The threshold is the top block's height minus 66 dp. For example, a 900 px block
                // on a 3x density screen (66 dp = 198 px) switches to the pinned bar from t = 702
                // onward.
                if (t < (mTopLl.getHeight() - Utils.dip2px(getActivity(), 66))) {             //一直往上滑动
                    mHideLl.setVisibility(View.GONE);
                    show(NUM, 1);
                    setTabTitleColor(NUM, 1);
                } else {         //隐藏的层被显示 ，
                    mHideLl.setVisibility(View.VISIBLE);
                    show(NUM, 2);
                    setTabTitleColor(NUM, 2);
                }
            }
        });
    }


    /**
     * Handles every clickable view in the fragment. The four tab cases come in pairs: the inline
     * and pinned copies make the same state change and differ only in which bar they restyle. A
     * tab switch recomputes isRefresh from the last response's count for that tab (for example, 7
     * shops means no more store pages) and toggles list visibility, but sends no request.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.businesses_tv:      //切换到商户
                NUM = 0;
                show(NUM, 1);
                isStore = true;
                isNews = false;
                if (shopCount < 10) {
                    isRefresh = false;
                } else {
                    isRefresh = true;
                }
                setTabTitleColor(NUM, 1);
                mNewsLv.setVisibility(View.GONE);
                mStoreLv.setVisibility(View.VISIBLE);
                break;
            case R.id.news_tv:            //新闻
                NUM = 1;
                show(NUM, 1);
                isNews = true;
                isStore = false;
                if (newsCount < 10) {
                    isRefresh = false;
                } else {
                    isRefresh = true;
                }
                setTabTitleColor(NUM, 1);
                mNewsLv.setVisibility(View.VISIBLE);
                mStoreLv.setVisibility(View.GONE);
                break;
            case R.id.hide_businesses_tv:      //切换到商户
                NUM = 0;
                show(NUM, 2);
                isStore = true;
                isNews = false;
                if (shopCount < 10) {
                    isRefresh = false;
                } else {
                    isRefresh = true;
                }
                setTabTitleColor(NUM, 2);
                mNewsLv.setVisibility(View.GONE);
                mStoreLv.setVisibility(View.VISIBLE);
                break;
            case R.id.hide_news_tv:            //新闻
                NUM = 1;
                show(NUM, 2);
                isNews = true;
                isStore = false;
                if (newsCount < 10) {
                    isRefresh = false;
                } else {
                    isRefresh = true;
                }
                setTabTitleColor(NUM, 2);
                mNewsLv.setVisibility(View.VISIBLE);
                mStoreLv.setVisibility(View.GONE);
                break;
            case R.id.search:        //搜索
                Intent intent1 = new Intent();
                intent1.setClass(getActivity(), SearchActivity.class);
                startActivity(intent1);
                break;
            case R.id.address:        //地址
                // In AMap mode this opens LocationActivity. In Google mode it opens the place
                // picker, which reports back to onActivityResult; exceptions from building the
                // picker intent are only printed.
                if (App.CURRENT_MAP.equals("gaodeMap")) {
                    //当前地图是高德地图
                    intent.setClass(getActivity(), LocationActivity.class);
                    startActivity(intent);
                } else {
                    //当前地图是谷歌地图
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    try {
                        startActivityForResult(builder.build(getActivity()), PLACE_PICKER_REQUEST);     //google地图的地址选择
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case R.id.message:
                Intent chongqingjzb = new Intent(getContext(), ChongqingjzbActivity.class);
                startActivity(chongqingjzb);
                break;
            case R.id.qiandao_tv:        //签到
                // An empty saved token sends the user to login instead of the check-in page. The
                // red-packet case below follows the same rule.
                String token = (String) SharedPreferencesUtil.getData(getContext(), "token", "");
                if (Utils.isEmpty(token)) {   //跳去登录
                    Utils.getLogin(getContext());
                } else {               //执行签到
                    intent.setClass(getActivity(), WebActivity.class);
                    intent.putExtra("url", qiandao_url);
                    intent.putExtra("title", "签到");
                    startActivity(intent);
                }
                break;
            case R.id.qiang_iv:        //抢红包
                String token1 = (String) SharedPreferencesUtil.getData(getContext(), "token", "");
                if (Utils.isEmpty(token1)) {   //跳去登录
                    Utils.getLogin(getContext());
                } else {               //执行抢红包
                    intent.setClass(getActivity(), WebActivity.class);
                    intent.putExtra("url", qianghb_url);
                    intent.putExtra("title", "抢红包");
                    startActivity(intent);
                }
                break;
            case R.id.notice_tv:
                intent.setClass(getActivity(), WebFirstActivity.class);
                // The bound check skips the tap when the ticker index is past the end of the
                // notice list, as it is before the first response fills that list.
                if (notice_index < news.size()) {
                    intent.putExtra("url", news.get(notice_index).getLink());  //点击跳转到对应的新闻
                    startActivity(intent);
                }
                break;
            default:
                break;
        }

    }


    /**
     * Only a successful place-picker result is used. The picked point goes through
     * Utils.google_bd_encrypt and is stored in Global like a located point. isBack is then set, so
     * goBackFromOtherActivity reloads page 1 right away and clears the flag.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
            Place place = PlacePicker.getPlace(data, getContext());
            LatLng latLng = place.getLatLng();
            //将谷歌地图的坐标转换为百度坐标
            com.amap.api.maps.model.LatLng conver = Utils.google_bd_encrypt(latLng.latitude, latLng.longitude);

            Global.point = new LatLonPoint(conver.latitude, conver.longitude);
            Global.myLat = conver.latitude;
            Global.myLng = conver.longitude;
            Global.home_titles = place.getName().toString();
            Global.isBack = true;
            goBackFromOtherActivity();
        }
    }

    /**
     * position indexes the backing list directly: storeAdapter for shops, and the fragment's
     * toutiao, tools and advs lists for the other views. Each of those lists must therefore match
     * what its adapter shows. Non-native links open WebActivity with the item's own link and
     * title.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        switch (parent.getId()) {
            //首页的店铺展示
            case R.id.store_lv:
                Data item = (Data) storeAdapter.getItem(position);
                intent.setClass(getActivity(), ShopDetailsActivity.class);
                intent.putExtra("shop_id", item.shop_id);
                intent.putExtra("title", item.title);
                startActivity(intent);
                break;
            //首页的新闻展示
            case R.id.news_lv:
                String info = Utils.getInfo(toutiao.get(position).link);
                String s = Utils.toNative(info);
                if (info.startsWith("#") || Utils.isEmpty(info)) {
                } else {
                    if (Utils.isNative(s)) {
                        String itemId = Utils.getTips(info);
                        Utils.GoIntent(getActivity(), info, itemId);
                    } else {
                        Intent intent1 = new Intent(getActivity(), WebActivity.class);
                        intent1.putExtra("url", toutiao.get(position).link);
                        intent1.putExtra("title", toutiao.get(position).title);
                        startActivity(intent1);
                    }
                }

                break;
            //常用工具的展示
            case R.id.tool_gv:
                String info1 = Utils.getInfo(tools.get(position).link);
                String s1 = Utils.toNative(info1);
                if (info1.startsWith("#") || Utils.isEmpty(info1)) {
                } else {
                    if (Utils.isNative(s1)) {
                        String itemId = Utils.getTips(info1);
                        Utils.GoIntent(getActivity(), info1, itemId);
                    } else {
                        Intent intent1 = new Intent(getActivity(), WebActivity.class);
                        intent1.putExtra("url", tools.get(position).link);
                        intent1.putExtra("title", tools.get(position).title);
                        startActivity(intent1);
                    }
                }
                break;
            //广告的点击展示
            case R.id.ad_gv:
                String info2 = Utils.getInfo(advs.get(position).link);
                String s2 = Utils.toNative(info2);
                if (info2.startsWith("#") || Utils.isEmpty(info2)) {
                } else {
                    if (Utils.isNative(s2)) {
                        String itemId = Utils.getTips(info2);
                        Log.e("@@@@@@@@@@@2", "tag===" + itemId);
                        Utils.GoIntent(getActivity(), info2, itemId);
                    } else {
                        Intent intent1 = new Intent(getActivity(), WebActivity.class);
                        intent1.putExtra("url", advs.get(position).link);
                        intent1.putExtra("title", advs.get(position).title);
                        startActivity(intent1);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Builds the material refresh header and the two-way handler. The header colours come from
     * R.array.google_colors; in the layout params, -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
     */
    private void onRefresh() {
        final MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, 15, 0, 10);
        mRefreshTopPl.setHeaderView(header);
        mRefreshTopPl.addPtrUIHandler(header);
        mRefreshTopPl.setDurationToClose(500);
        mRefreshTopPl.setPinContent(true);
        // onLoadMoreBegin advances only the active tab's counter and copies it into pageNum; when
        // isRefresh is false, it ends the gesture at once without a request. onRefreshBegin resets
        // all counters and clears both accumulated lists before requesting page 1.
        mRefreshTopPl.setPtrHandler(new PtrDefaultHandler2() {
                                        @Override
                                        public void onLoadMoreBegin(final PtrFrameLayout frame) {

                                            // Example: on the shop tab with storePager at 2, a
                                            // pull-up sets storePager and pageNum to 3 and
                                            // requests page 3, leaving newsPager untouched.
                                            if (isRefresh) {
                                                Log.e("++++++++++++++++++++", "isStore==" + isStore + ";" + "isNews====" + isNews);
                                                if (isStore) {
                                                    storePager += 1;
                                                    pageNum = storePager;
                                                    Log.e("++++++++++++++++++++", "storePager==" + storePager);
                                                }
                                                if (isNews) {
                                                    newsPager += 1;
                                                    pageNum = newsPager;
                                                    Log.e("++++++++++++++++++++", "newsPager==" + newsPager);
                                                }
                                                updateData();
                                            } else {
                                                mRefreshTopPl.refreshComplete();
                                            }

                                        }

                                        @Override
                                        public void onRefreshBegin(PtrFrameLayout frame) {
                                            //下拉刷新
                                            pageNum = 1;
                                            // isRefresh goes back to true, so the recommended
                                            // slots are reapplied and paging is allowed again
                                            // until a new page proves short.
                                            storePager = 1;
                                            newsPager = 1;
                                            items.clear();
                                            toutiao.clear();
                                            isRefresh = true;
                                            updateData();
                                        }
                                    }
        );
    }

    private void updateData() {
        // With no stored point yet, this starts a location lookup instead. That lookup's success
        // path sends the request from getLocationSuccessed when Global.isAddress is false.
        if (Global.point != null) {
            requestShopList("client/v2/shop/index", Global.point, pageNum);
        } else {
            if (App.CURRENT_MAP.equals("gaodeMap")) {
                //当前地图是高德地图
                location();
            } else {
                //当前地图是谷歌地图
                getGoogleLocation();
            }
        }
    }

    //高德地图定位
    private void location() {
        // Starts continuous AMap location in high-accuracy mode with a 2000 ms interval, address
        // lookup on and mock locations disabled. Results arrive in onLocationChanged, which stops
        // the client after the first error-free fix.
        Log.e(TAG, "location: ");
        // Each call creates a new client and replaces the field.
        mLocationClient = new AMapLocationClient(getActivity());  //初始化定位
        mLocationClient.setLocationListener(this);                             //设置定位回调监听
        mLocationOption = new AMapLocationClientOption(); //初始化AMapLocationClientOption对象
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);       //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setNeedAddress(true);      //设置定位参数
        mLocationOption.setOnceLocation(false);
        mLocationOption.setWifiActiveScan(true);
        mLocationOption.setMockEnable(false);
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();      // 启动定位
    }

    //定位的回调
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Error code 0 marks a usable fix. The client is stopped before the coordinates and city
        // data are passed on, so later fixes cannot repeat the request. Failed fixes are only
        // logged, and the client keeps running at its interval.
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                mLocationClient.stopLocation();
                getLocationSuccessed(aMapLocation.getLatitude(), aMapLocation.getLongitude(),
                        aMapLocation.getCity(), aMapLocation.getCityCode());
            } else {
                //定位失败

                Log.e("AmapError", "location Error, ErrCode:"
                        + aMapLocation.getErrorCode() + ", errInfo:"
                        + aMapLocation.getErrorInfo());
            }
        }
    }

    //定位获得的城市名与城市id
    private void getLocationSuccessed(double latitude, double longitude, String city_names, String city_codes) {
        // The common sink for both providers. It stores the city name and code and converts the
        // coordinates with Utils.google_bd_encrypt into Global.point, myLat and myLng. It requests
        // page pageNum unless initData already did (Global.isAddress, which it then clears), and
        // it reverse-geocodes the coordinates to update the address text.
        Log.e(TAG, "getLocationSuccessed: " + latitude + ":" + longitude);
        GeocodeSearch geocodeSearch = new GeocodeSearch(getActivity());  //获取地址
        Global.cityName = city_names;
        Global.city_code = city_codes;

        com.amap.api.maps.model.LatLng conver = Utils.google_bd_encrypt(latitude, longitude);
        Global.point = new LatLonPoint(conver.latitude, conver.longitude);
        Global.myLat = conver.latitude;
        Global.myLng = conver.longitude;
        Log.e("MMMMMMMMM", "Global.cityName: " + Global.cityName);
        Log.e("MMMMMMMMM", "Global.city_code: " + Global.city_code);
        if (!Global.isAddress) {
            requestShopList("client/v2/shop/index", Global.point, pageNum);
        } else {
            Global.isAddress = false;
        }
        // The reverse geocode uses the original latitude and longitude, not the converted point
        // sent to the server.
        LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
        final RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200, GeocodeSearch.AMAP);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
                if (rCode == 0) {
                    List<PoiItem> pois = regeocodeResult.getRegeocodeAddress().getPois();
                    mAddressTv.setText(pois.get(0).getTitle());    //更新首页地址
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            }
        });
        geocodeSearch.getFromLocationAsyn(query);
    }

    //谷歌地图
    private void initGoogleMap() {
        // Google mode connects a Places client and, once connected, runs getGoogleLocation.
        // Suspension is ignored, and connection failures are only logged.
        googleApiClient = new GoogleApiClient.Builder(getContext()).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(@Nullable Bundle bundle) {
                getGoogleLocation();
                Log.e(TAG, "onConnected: ");
            }

            @Override
            public void onConnectionSuspended(int i) {

            }
        }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                Log.e(TAG, "onConnectionFailed: " + connectionResult.getErrorCode() + ":" + connectionResult.getErrorMessage());

            }
        }).addApi(Places.PLACE_DETECTION_API).build();
        googleApiClient.connect();
    }

    //谷歌地图 定位成功后的回调并返回 经纬度与城市Id
    private void getGoogleLocation() {
        // Builds a separate client, auto-managed by the activity and with a null failure listener,
        // for the getCurrentPlace call.
        GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addApi(Places.GEO_DATA_API)
                .addApi(Places.PLACE_DETECTION_API)
                .enableAutoManage(getActivity(), null)
                .build();
        // Returns without any result when fine location is not granted.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        PendingResult<PlaceLikelihoodBuffer> result = Places.PlaceDetectionApi
                .getCurrentPlace(mGoogleApiClient, null);
        result.setResultCallback(new ResultCallback<PlaceLikelihoodBuffer>() {
            @Override
            public void onResult(@NonNull PlaceLikelihoodBuffer placeLikelihoods) {
                Iterator<PlaceLikelihood> iterator = placeLikelihoods.iterator();
                // Only the first, most likely place is used, and its name is passed as both the
                // city name and the city code. An empty result sends no request.
                if (iterator.hasNext()) {
                    PlaceLikelihood placeLikelihood = iterator.next();
                    //只取第一个位置
                    double lat = placeLikelihood.getPlace().getLatLng().latitude;
                    double lng = placeLikelihood.getPlace().getLatLng().longitude;
                    String name = placeLikelihood.getPlace().getName() + "";
                    getLocationSuccessed(lat, lng, name, name);
                } else {
                    placeLikelihoods.release();
                }
            }
        });
    }

    //商户分类的展示
    private void getTreatment() {
        // Splits Global.function into pages of eight and builds one dot and one FunctionFragment
        // per page. pages is the ceiling of size / 8: for example, 19 categories give 19 / 8 = 2
        // plus one page for the remainder 3, so there are 3 pages holding 8, 8 and 3 entries. An
        // empty list yields no pages, no dots and an empty adapter.
        int size = Global.function.size();   //所有分类的总数
        int num = 8;     //展示的个数
        int pages = size / num;         //所需要的页数
        final int currentIndex = 0;
        if (Global.function.size() % 8 > 0) {
            pages += 1;
        }
        // The old dots are removed first because this runs again on every response applied with
        // isRefresh true.
        mOptionPointLl.removeAllViews();
        if (pages >= 1) {
            for (int i = 0; i < pages; i++) {
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = 20;
                imageView.setLayoutParams(params);
                imageView.setBackgroundResource(R.drawable.point_bg);
                // The first dot starts enabled, and onPageSelected moves the enabled state
                // whenever the page changes.
                if (i == currentIndex) {
                    imageView.setEnabled(true);
                } else {
                    imageView.setEnabled(false);
                }
                mOptionPointLl.addView(imageView);
            }
        }

        ArrayList<Fragment> fragmentArrayList = new ArrayList<>();   //Fragment的集合
        for (int i = 0; i < pages; i++) {
            List<Services> services = new ArrayList<>();
            // j runs from i*8 to i*8+7, and the bound check keeps the last page short instead of
            // reading past the end of the list.
            for (int j = i * 8; j < 8 * (i + 1); j++) {
                if (j < Global.function.size())
                    services.add(Global.function.get(j));
            }
            FunctionFragment fragment = new FunctionFragment(services);
            fragmentArrayList.add(fragment);
        }
        // Uses the child fragment manager, because the page fragments are nested inside this
        // fragment.
        functionPagerAdapter = new FunctionPagerAdapter(getChildFragmentManager(), fragmentArrayList);
        mFunctionViewPager.setAdapter(functionPagerAdapter);
        mFunctionViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                inintPoint(position, mOptionPointLl);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    //更新分类的指示点
    private void inintPoint(int position, LinearLayout linearLayout) {
        // Enables only the dot at position and disables all the others. Every child is cast to
        // ImageView, which matches what getTreatment adds.
        int count = linearLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            ImageView iv = (ImageView) linearLayout.getChildAt(i);
            if (i == position) {
                iv.setEnabled(true);
            } else {
                iv.setEnabled(false);
            }
        }
    }

    /**
     * Every return to this screen checks Global.isBack, so a location chosen elsewhere reloads the
     * list here.
     */
    @Override
    public void onResume() {
        super.onResume();
        goBackFromOtherActivity();
    }

    private void goBackFromOtherActivity() {
        // Acts only when Global.isBack is set. It shows Global.home_titles, resets all pagers and
        // lists, and requests page 1 for Global.point. It then clears the flag, so the next resume
        // does nothing. Global.point must already be set, because requestShopList reads its
        // coordinates.
        if (Global.isBack) {
            mAddressTv.setText(Global.home_titles);
            pageNum = 1;
            storePager = 1;
            newsPager = 1;
            items.clear();
            toutiao.clear();
            requestShopList("client/v2/shop/index", Global.point, pageNum);
            Global.isBack = false;
            Log.e("+++++++++++", "Home00000");
        }
    }


    //请求网络
    private void requestShopList(String url, LatLonPoint point, int pageNume) {
        // Shows the loading indicator, which both result callbacks dismiss.
        ProgressHUD.showLoadingMessage(getActivity(), "正在加载", false);
        RequestParams params = new RequestParams(this);
        // The body is a single form field, "data", holding JSON such as
        // {"lng":106.5,"lat":29.5,"page":2}. A JSONException while building it is only printed, so
        // the field may lack keys.
        JSONObject object = new JSONObject();
        try {
            object.put("lng", point.getLongitude());
            object.put("lat", point.getLatitude());
            object.put("page", pageNume);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addFormDataPart("data", object.toString());
        // Passes this fragment as the callback; the overrides below handle the result by url.
        HttpUtil.post(url, params, this);
    }


    /**
     * Handles the one endpoint this fragment calls. A single response carries shops, news,
     * notices, banners and the recommended slots, and the flags decide which parts are applied.
     * Any exception inside is caught, shown as a toast and passed to Utils.saveCrashInfo2File. For
     * this url, the refresh gesture and the loading indicator are closed in every case.
     */
    @Override
    public void onSuccesOperation(String url, ApiResponse response) {
        super.onSuccesOperation(url, response);
        // Stops any running AMap client, so continuous location does not keep firing once data has
        // arrived.
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        switch (url) {
            case "client/v2/shop/index":
                try {
                    // Only error "0" is applied. Other values still reach refreshComplete below
                    // but change nothing.
                    if (response.error.equals("0")) {
                        // Counts are taken from this page only. The "no more data" toast shows
                        // only for the active tab.
                        shopCount = response.data.shop_items.size();       //商户的数量
                        if (isStore && shopCount <= 0) {
                            ToastUtil.show(getContext(), "没有更多数据");
                        }
                        newsCount = response.data.toutiao.size();         //新闻的数量
                        if (isNews && newsCount <= 0) {
                            ToastUtil.show(getContext(), "没有更多数据");
                        }
                        Log.e("+++++++++++", "j==" + shopCount);
                        Log.e("+++++++++++", "m==" + newsCount);
                        // Runs whenever isRefresh is still true when the response arrives. That
                        // covers the first load, a pull-down, and load-more pages while paging is
                        // still allowed.
                        if (isRefresh) {              //加载更多不获取推荐位
                            qiandao_url = response.data.qiandao_url;      //获取签到的地址
                            qianghb_url = response.data.qianghb_url;      //获取抢红包的地址

                            // services is assigned here, but the category pager is built from
                            // Global.function, which is set from the same index_cate below.
                            services = response.data.index_cate;        //商家分类
                            tools = response.data.tools;                //常用工具数据
                            advs = response.data.advs;                 //首页的广告数据
                            adAdapter.setAdvs(advs);               //首页广告的数据显示
                            adAdapter.notifyDataSetChanged();
                            toolAdapter.setServices(tools);        //常用 工具的数据展示
                            toolAdapter.notifyDataSetChanged();

                            // The red-packet button is hidden whenever the response gives no URL
                            // for it.
                            if (Utils.isEmpty(qianghb_url)) {    //抢红包如果为空就隐藏 
                                mQiangIv.setVisibility(View.GONE);
                            } else {
                                mQiangIv.setVisibility(View.VISIBLE);
                            }

                            //商户的分类数据展示
                            Global.function = response.data.index_cate;
                            // Rebuilds the dots and category pages from the new list.
                            getTreatment();

                        }

                        // A page with under 10 entries for the active tab ends paging. For
                        // example, 6 shops on the shop tab sets isRefresh to false, so the next
                        // pull-up just closes the footer.
                        if (isStore && shopCount < 10) {               //如果商户数小于10  ，隐藏加载更多
                            isRefresh = false;
                        }

                        if (isNews && newsCount < 10) {                  //如果新闻数小于10  ，隐藏加载更多
                            isRefresh = false;
                        }

                        // News go into toutiao only while the news tab is active: page 1 replaces
                        // the list, and later pages append to it.
                        if (isNews) {
                            if (pageNum == 1) {
                                toutiao.clear();
                                for (int j = 0; j < newsCount; j++) {
                                    toutiao.add(response.data.toutiao.get(j));
                                }
                                newsAdapter.setToutiao(toutiao);
                            } else {
                                for (int j = 0; j < newsCount; j++) {
                                    toutiao.add(response.data.toutiao.get(j));
                                }
                                newsAdapter.setToutiao(toutiao);
                            }
                            newsAdapter.notifyDataSetChanged();    //加载商业新闻
                        }

                        // Shops are appended when the shop tab is active, or on page 1 of either
                        // tab. A pull-down and goBackFromOtherActivity clear items first, so page
                        // 1 after them starts from an empty list.
                        if (isStore || pageNum == 1) {
                            for (int j = 0; j < shopCount; j++) {
                                items.add(response.data.shop_items.get(j));
                            }
                            storeAdapter.setItems(items);
                            storeAdapter.notifyDataSetChanged();
                        }

                        // Until a banner has been shown, each response also resets the news list
                        // from this page and rebuilds both the notice ticker and the banner pager.
                        if (isNoAddBanner) {          //加载轮播图以及新闻展示
                            toutiao.clear();
                            for (int j = 0; j < newsCount; j++) {
                                toutiao.add(response.data.toutiao.get(j));
                            }
                            // The adapter gets the response's own list, while toutiao holds a copy
                            // of the same entries for onItemClick.
                            newsAdapter.setToutiao(response.data.toutiao);
                            newsAdapter.notifyDataSetChanged();

                            news.clear();
                            if (response.data.news.size() > 0) {          //如果新闻数大于0

                                for (int i = 0; i < response.data.news.size(); i++) {      //新闻超过15字省略
                                    // Notices longer than 15 characters are cut to their first 15
                                    // characters plus "...", so a 20-character text shows as 18
                                    // characters. The shortened text is written back into the
                                    // response object.
                                    if (response.data.news.get(i).desc.length() > 15) {
                                        response.data.news.get(i).desc = response.data.news.get(i).desc.substring(0, 15) + "...";
                                    }
                                    News newsTemlate = new News(i, response.data.news.get(i).desc);
                                    newsTemlate.setLink(response.data.news.get(i).link);
                                    news.add(i, newsTemlate);
                                }

                            } else {                                       //如果新闻没有展示新闻消息
                                // With no notices, three placeholder entries fill the ticker. None
                                // of them has a link set.
                                for (int i = 0; i < 3; i++) {
                                    News newsTemlate = new News(i, "暂时没有通知公告");
                                    news.add(i, newsTemlate);
                                }
                            }
                            mNoticeTv.setList(news);
                            mNoticeTv.updateUI();

                            //展示轮播图
                            banners = response.data.banners;
                            Log.e("+++++++++++", "isNoAddBanner==1111111111");
                            // An empty banner array leaves isNoAddBanner true, so this block runs
                            // again on the next response.
                            if (banners.length > 0) {
                                Log.e("+++++++++++", "isNoAddBanner==22222222");
                                ArrayList<String> imageUrls = new ArrayList<String>();
                                for (int i = 0; i < banners.length; i++) {
                                    imageUrls.add(Api.IMAGE_ADDRESS + banners[i].thumb);
                                }
                                // The real images are wrapped with copies for seamless cycling:
                                // the last image goes first and the first image goes last, giving
                                // N + 2 views for N URLs. With three banners the views are [b2,
                                // b0, b1, b2, b0]; onImageClick relies on that leading copy.
                                List<ImageView> views = new ArrayList<>();
                                views.add(ViewFactory.getImageView(getContext(), imageUrls.get(imageUrls.size() - 1)));
                                for (int i = 0; i < imageUrls.size(); i++) {
                                    views.add(ViewFactory.getImageView(getContext(), imageUrls.get(i)));
                                }
                                views.add(ViewFactory.getImageView(getContext(), imageUrls.get(0)));
                                // Turns on cycle mode, then sets the data with the click listener,
                                // enables auto-wheel with setTime(2000) and centres the indicator.
                                cycleViewPager.setCycle(true);
                                cycleViewPager.setData(views, imageUrls, mAdCycleViewListener);
                                cycleViewPager.setWheel(true);
                                cycleViewPager.setTime(2000);
                                cycleViewPager.setIndicatorCenter();
                                // Cleared only here, so the banners and the notice ticker are
                                // built just once per fragment instance, after the first non-empty
                                // banner list.
                                isNoAddBanner = false;
                            }
                        }
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
                    Utils.saveCrashInfo2File(e);
                }
                mRefreshTopPl.refreshComplete();      //刷新完成
                ProgressHUD.dismiss();
                break;
        }
    }

    @Override
    public void onFailureOperation(String url, String info, int code) {
        // Any failed request, whatever its url or code, closes the gesture and the indicator and
        // shows a generic network toast. Page counters keep any value that load-more has already
        // advanced.
        mRefreshTopPl.refreshComplete();      //刷新完成
        ProgressHUD.dismiss();
        Toast.makeText(getContext(), "网络可能异常,请检查网络", Toast.LENGTH_SHORT).show();
    }


    // 以下为拖动视图
    private float dx;
    private float dy;

    /**
     * Drag handler. On down it stores the touch offset inside the view; on move or up it sets the
     * translation to the raw screen position minus that offset. Example: touching 30 px from the
     * view's left and moving to raw x 200 sets translationX to 170. Returning true consumes the
     * whole gesture, so the view's own touch handling and clicks do not run.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dx = event.getX();
                dy = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float rawX = event.getRawX();
                float rawY = event.getRawY();
                v.setTranslationX(rawX - dx);
                v.setTranslationY(rawY - dy);
                break;
        }
        return true;
    }
}
