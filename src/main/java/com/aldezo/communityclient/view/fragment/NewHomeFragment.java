/*
 * Builds a home screen that gets one location fix, then fills banners, category pages, picture
 * tiles, shop rows and a paged "guess you love" list from a HomePresenter. The place comes from a
 * successful AMap fix, from a city or place the user picks, or from Global's stored coordinates
 * when the fix fails. Each source sets mLatLon and asks the presenter for the page model and the
 * first page of shops. Results return through paddingData, fullBizList and dataRequestError, which
 * switch the MultiStateView and rebuild each section. Pull-to-refresh, load-more and the retry
 * button all reuse mLatLon, and onClick maps each tile to a link or screen taken from the lists
 * the last paddingData kept.
 */
package com.aldezo.communityclient.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.aldezo.communityclient.App;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.ChongqingjzbActivity;
import com.aldezo.communityclient.activity.GrouponActivity;
import com.aldezo.communityclient.activity.LocationActivity;
import com.aldezo.communityclient.activity.SearchActivity;
import com.aldezo.communityclient.contract.HomeContract;
import com.aldezo.communityclient.pojo.HomeBanner;
import com.aldezo.communityclient.pojo.HomeBean;
import com.aldezo.communityclient.pojo.HomeBiz;
import com.aldezo.communityclient.pojo.HomeChoiceBiz;
import com.aldezo.communityclient.pojo.HomeChoiceGroup;
import com.aldezo.communityclient.pojo.HomeIndexCategory;
import com.aldezo.communityclient.pojo.HomeLifes;
import com.aldezo.communityclient.pojo.HomeNearby;
import com.aldezo.communityclient.pojo.HomeTender;
import com.aldezo.communityclient.pojo.HomeTopLine;
import com.aldezo.communityclient.presenter.HomePresenter;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.JHRoute;
import com.aldezo.communityclient.utils.StatusBarUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.adapter.ChoiceBizAdapter;
import com.aldezo.communityclient.view.adapter.GuessYouLoveAdapter;
import com.aldezo.communityclient.view.adapter.HomeBannerAdapter;
import com.aldezo.communityclient.view.adapter.HomeCategoryAdapter;
import com.aldezo.communityclient.view.adapter.HomeCategoryPagerAdapter;
import com.aldezo.communityclient.view.adapter.HomeTopLineAdapter;
import com.aldezo.communityclient.view.adapter.MessageCategoryAdapter;
import com.aldezo.communityclient.widget.AutoScrollBanner;
import com.aldezo.communityclient.widget.VerticalViewPager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import me.xdj.view.MultiStateView;

/**
 * One object plays four roles: it takes location results, acts as the presenter's view, handles
 * clicks for every view that registers it as listener, and wires the retry button when the
 * MultiStateView inflates a state lazily.
 */
public class NewHomeFragment extends Fragment implements AMapLocationListener, HomeContract.HomeView, View.OnClickListener,
        MultiStateView.OnInflateListener {

    /**
     * Request codes tell the two city-picking flows apart in onActivityResult.
     */
    private static final int REQUEST_CITY_NAME = 0x1234;
    /**
     * Passed to startActivityForResult for the place picker. It must differ from REQUEST_CITY_NAME
     * so the branches in onActivityResult stay apart.
     */
    private static final int PLACE_PICKER_REQUEST = 291;

    /**
     * Set only from a LocationActivity result; cityCode is sent back to LocationActivity on the
     * next city pick.
     */
    private String cityName;
    private String cityCode;

    /**
     * Created by initLocation and destroyed and nulled in onDestroyView; the null check in
     * onCreateView relies on that reset.
     */
    private AMapLocationClient mLocationClient;
    private AMapLocationClientOption mLocationClientOption;

    private View rootView;

    private ImageView ivArrowDown;
    private TextView tvCityName;
    private NestedScrollView nestedScrollView;
    private ImageView ivSearchBar;
    private ImageView ivScanner;
    private ImageView ivGrab;
    private SmartRefreshLayout smartRefreshLayout;
    private AutoScrollBanner asBanner;
    private LinearLayout llBannerDots;
    private HomeBannerAdapter homeBannerAdapter;
    private ViewPager vpCategory;
    private LinearLayout llCategoryDots;
    private MultiStateView mMultiStateView;
    private Toolbar appBarLayout;
    private RelativeLayout rlPlatform;
    private VerticalViewPager vpNotify;
    private RecyclerView rvGuessYouLove;

    private LinearLayout llChooseCity;
    private TextView tvMoreBiz;

    /**
     * Filled from each successful fix; currCityName is what the city label shows until a picked
     * city replaces it.
     */
    private String currCityName;
    private String currCityCode;
    private RecyclerView rvMessageCategory;
    private HomeTopLineAdapter homeTopLineAdapter;
    private ImageView ivTender;
    private HomeTender mTender;

    /**
     * Created with this fragment as its view, so the presenter's results come back through
     * paddingData, fullBizList and dataRequestError.
     */
    private HomePresenter homePresenter = new HomePresenter(this);

    /**
     * Page index of the "guess you love" list. It starts at 1, is raised in onLoadMore, and goes
     * back to 1 when a picked place reloads the home.
     */
    private int page = 1;
    /**
     * Server-reported total of "guess you love" items, parsed in fullBizList. It stays 0 until a
     * page arrives, and while it is 0 onLoadMore asks for nothing.
     */
    private int totalCount = 0;

    private List<ImageView> ivBannerList = new ArrayList<>();
    /**
     * One dot per banner, rebuilt by initBanners and recoloured by the banner's page listener; it
     * is null until the first home data has arrived.
     */
    private ImageView[] ivBannerDots;

    private List<GridView> categoryViewList = new ArrayList<>();
    /**
     * One dot per category page, rebuilt by initIndexCategory and recoloured by vpCategory's page
     * listener.
     */
    private ImageView[] ivCategoryDots;
    private HomeCategoryPagerAdapter homeCategoryPagerAdapter = new HomeCategoryPagerAdapter();

    private ImageView ivLeftTop;
    private ImageView ivRightTop;
    private ImageView ivLeftBottom;
    private ImageView ivRightBottom;
    /**
     * Kept after loading so onClick can map the four fixed tiles to the links at indexes 0 to 3.
     */
    private List<HomeChoiceGroup> choiceGroupList = new ArrayList<>();

    private ImageView ivLeftThumb;
    private ImageView ivRightThumb;
    private ImageView ivMiddleThumb;

    /**
     * Kept after loading so onClick can map the three nearby tiles to the links at indexes 0 to 2.
     */
    private List<HomeNearby> homeNearbyList = new ArrayList<>();

    private RecyclerView rvChoiceBiz;
    private ChoiceBizAdapter choiceBizAdapter;

    private TextView tvLeftMore;

    private String mLifeLink;

    private GuessYouLoveAdapter guessYouLoveAdapter = new GuessYouLoveAdapter();
    private MessageCategoryAdapter messageCategoryAdapter = new MessageCategoryAdapter();
    /**
     * Target of the iv_hb click, taken from each home bean; it stays null until paddingData runs.
     */
    private String grabUrl;
    /**
     * Coordinates behind the retry button and the city picker result. They are set by the location
     * callback or by a picked city; a retry tapped before either of these happens takes Global's
     * coordinates.
     */
    private LatLonPoint mLatLon;

    /**
     * Location is requested as soon as the fragment is created, and the data load is then driven
     * by onLocationChanged, since initData does nothing.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLocation();
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_new_home, container, false);

        initView();
        initData();
        // onDestroyView nulls the client, so a view rebuilt for the same fragment starts a new
        // location request here. On the first pass the client from onCreate already exists and
        // none is made.
        if (mLocationClient == null) {
            initLocation();
        }

        return rootView;
    }

    private void initView() {
        mMultiStateView = (MultiStateView) rootView.findViewById(R.id.multi_state_view);
        mMultiStateView.setOnInflateListener(this);
        appBarLayout = (Toolbar) rootView.findViewById(R.id.appbar_layout);

        nestedScrollView = (NestedScrollView) rootView.findViewById(R.id.nested_scrollview);

        tvCityName = (TextView) rootView.findViewById(R.id.tv_city_name);
        ivArrowDown = (ImageView) rootView.findViewById(R.id.iv_city_arrow_down);
        ivSearchBar = (ImageView) rootView.findViewById(R.id.iv_search_bar);
        ivGrab = (ImageView) rootView.findViewById(R.id.iv_hb);
        ivGrab.setOnClickListener(this);
        ivSearchBar.setOnClickListener(this);
        ivScanner = (ImageView) rootView.findViewById(R.id.iv_scanner);
        ivScanner.setOnClickListener(this);

        smartRefreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.sr_refresh);
        // The footer drives load-more for the "guess you love" list and the header drives
        // pull-to-refresh; both listeners are set below.
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // Example: totalCount 25 with 20 items shown raises page from 1 to 2 and requests
                // it; once 25 items are shown, or before any total is known, nothing is requested.
                if (totalCount != 0 && guessYouLoveAdapter.getItemCount() < totalCount) {
                    page++;
                    // The next page uses mLatLon, the place the first page was loaded for.
                    homePresenter.requestBizData(mLatLon.getLatitude(), mLatLon.getLongitude(), page);
                }
                // The footer is closed at once whether or not a request went out; new items arrive
                // later through fullBizList.
                refreshlayout.finishLoadMore();
            }
        });
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header closes before the reload starts. page is not reset here, so a later
                // load-more goes on from its current value.
                refreshlayout.finishRefresh();
                // 刷新页面数据
                homePresenter.refreshModelData(mLatLon != null ? mLatLon.getLatitude() : Global.myLat,
                        mLatLon != null ? mLatLon.getLongitude() : Global.myLng);
            }
        });

        // 沉浸式状态栏
        StatusBarUtil.immersive(getActivity());
        // 调整状态栏高度
        StatusBarUtil.setPaddingSmart(getActivity(), appBarLayout);

        rlPlatform = rootView.findViewById(R.id.rl_notifications);
        rlPlatform.setOnClickListener(this);

        vpNotify = rootView.findViewById(R.id.vp_notify);

        llChooseCity = rootView.findViewById(R.id.ll_choose_city);
        llChooseCity.setOnClickListener(this);

        tvMoreBiz = rootView.findViewById(R.id.tv_more_biz);
        tvMoreBiz.setOnClickListener(this);

        rvMessageCategory = rootView.findViewById(R.id.rv_message_category);
        // Horizontal row of life categories, filled by initMessageCategory.
        rvMessageCategory.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));
        rvMessageCategory.setAdapter(messageCategoryAdapter);

        asBanner = (AutoScrollBanner) rootView.findViewById(R.id.vp_banner);
        homeBannerAdapter = new HomeBannerAdapter();
        llBannerDots = rootView.findViewById(R.id.ll_banner_dot);
        // The adapter is attached empty; paddingData later hands it the banner views built by
        // initBanners.
        asBanner.setAdapter(homeBannerAdapter);

        vpCategory = rootView.findViewById(R.id.vp_index_category);
        llCategoryDots = rootView.findViewById(R.id.ll_index_category_dot);
        // Attached empty; paddingData gives it the grids built by initIndexCategory.
        vpCategory.setAdapter(homeCategoryPagerAdapter);

        ivLeftTop = rootView.findViewById(R.id.iv_choice_group_left_top);
        ivRightTop = rootView.findViewById(R.id.iv_choice_group_right_top);
        ivLeftBottom = rootView.findViewById(R.id.iv_choice_group_left_bottom);
        ivRightBottom = rootView.findViewById(R.id.iv_choice_group_right_bottom);
        ivLeftTop.setOnClickListener(this);
        ivRightTop.setOnClickListener(this);
        ivLeftBottom.setOnClickListener(this);
        ivRightBottom.setOnClickListener(this);

        ivTender = rootView.findViewById(R.id.iv_tender);
        ivTender.setOnClickListener(this);

        ivLeftThumb = rootView.findViewById(R.id.iv_nearby_left_thumb);
        ivRightThumb = rootView.findViewById(R.id.iv_nearby_right_thumb);
        ivMiddleThumb = rootView.findViewById(R.id.iv_nearby_middle_thumb);
        ivLeftThumb.setOnClickListener(this);
        ivMiddleThumb.setOnClickListener(this);
        ivRightThumb.setOnClickListener(this);

        rvChoiceBiz = rootView.findViewById(R.id.rv_choice_biz);
        // Horizontal row of merchants, filled by initChoiceBiz.
        choiceBizAdapter = new ChoiceBizAdapter(getActivity());
        rvChoiceBiz.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));
        rvChoiceBiz.setAdapter(choiceBizAdapter);

        tvLeftMore = rootView.findViewById(R.id.tv_life_more);
        tvLeftMore.setOnClickListener(this);

        rvGuessYouLove = rootView.findViewById(R.id.rv_guess_you_love);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        rvGuessYouLove.setLayoutManager(manager);
        rvGuessYouLove.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        rvGuessYouLove.setHasFixedSize(true);
        // The list sits inside the NestedScrollView, so its own nested scrolling is turned off and
        // it scrolls with the page instead of inside it.
        rvGuessYouLove.setNestedScrollingEnabled(false);
        rvGuessYouLove.setAdapter(guessYouLoveAdapter);

        asBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one dot is filled, the one at the selected index. Example: with 3
                // banners and position 1, dot 1 is filled and dots 0 and 2 are outlined.
                int len = ivBannerDots.length;
                for (int i = 0; i < len; i++) {
                    if (i == position) {
                        ivBannerDots[i].setImageResource(R.mipmap.fill_dot);
                    } else {
                        ivBannerDots[i].setImageResource(R.mipmap.stroke_dot);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        vpCategory.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Same one-filled-dot scheme as the banner, sized to the page count that
                // initIndexCategory worked out.
                int len = ivCategoryDots.length;
                for (int i = 0; i < len; i++) {
                    if (i == position) {
                        ivCategoryDots[i].setImageResource(R.mipmap.fill_dot);
                    } else {
                        ivCategoryDots[i].setImageResource(R.mipmap.stroke_dot);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // At the very top the bar is transparent with white text and icons.
                if (scrollY == 0) {
                    tvCityName.setTextColor(Color.parseColor("#FFFFFF"));
                    ivArrowDown.setImageResource(R.mipmap.ic_white_arrow_down);
                    ivSearchBar.setImageResource(R.mipmap.ic_blur_search_bar);
                    ivScanner.setImageResource(R.mipmap.ic_white_scanner);
                    appBarLayout.setBackgroundColor(Color.argb((int) 0, 0, 0, 0));
                }

                // From 255 px down the bar is fully opaque white with dark text and icons. Between
                // 1 and 254 px only the background alpha changes and the icons keep the last set
                // applied.
                if (scrollY >= 255) {
                    tvCityName.setTextColor(Color.parseColor("#333333"));
                    ivArrowDown.setImageResource(R.mipmap.ic_black_arrow_down);
                    ivSearchBar.setImageResource(R.mipmap.ic_blur_search_bar);
                    ivScanner.setImageResource(R.mipmap.ic_black_scanner);
                    appBarLayout.setBackgroundColor(Color.argb((int) 255, 255, 255, 255));
                } else {
                    // scrollY is used directly as alpha. Example: 100 px of scroll gives alpha 100
                    // of 255, about 39 percent white; the branch above caps it at 255.
                    appBarLayout.setBackgroundColor(Color.argb((int) scrollY, 255, 255, 255));
                }

            }
        });

        // The view stays in state 10002 until paddingData moves it to 10001 or dataRequestError
        // moves it to 10004.
        mMultiStateView.setViewState(10002);

    }

    private void initLocation() {
        mLocationClient = new AMapLocationClient(getActivity());
        mLocationClient.setLocationListener(this);
        mLocationClientOption = new AMapLocationClientOption();

        // Options: one fix only, with a reverse-geocoded address so getCity and getCityCode are
        // filled, a 30 000 ms network timeout and high-accuracy mode.
        mLocationClientOption.setOnceLocation(true);
        mLocationClientOption.setNeedAddress(true);
        mLocationClientOption.setHttpTimeOut(30 * 1000);
        mLocationClientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationClient.setLocationOption(mLocationClientOption);
        // Stopping first means a request that is already running restarts with the new options
        // rather than running beside them.
        mLocationClient.stopLocation();
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation loc) {

        // A null location does nothing: mLatLon stays unset and no data is requested.
        if (loc != null && loc.getErrorCode() == 0) {
            // The client is stopped on the first successful result, even though one-shot mode is
            // set.
            mLocationClient.stopLocation();
            currCityName = loc.getCity();
            currCityCode = loc.getCityCode();

            // The label is set before the coordinates are converted; it shows the city that AMap
            // reverse-geocoded.
            tvCityName.setText(currCityName);
            // Kept in BD-09, as SplashActivity and LocationActivity keep Global's coordinates.
            LatLng bd = Utils.google_bd_encrypt(loc.getLatitude(), loc.getLongitude());
            mLatLon = new LatLonPoint(bd.latitude, bd.longitude);
            // The other screens read the place from these Global fields.
            Global.myLat = bd.latitude;
            Global.myLng = bd.longitude;
            Global.myCityCode = loc.getCityCode();
            homePresenter.requestModelData(Global.myLat, Global.myLng);
            // The first page uses the current value of page, which is 1 unless load-more has run
            // already.
            homePresenter.requestBizData(Global.myLat, Global.myLng, page);
        } else if (loc != null) {
            // A failed fix keeps Global's coordinates, those the splash screen settled on.
            mLatLon = new LatLonPoint(Global.myLat, Global.myLng);
            homePresenter.requestModelData(Global.myLat, Global.myLng);
            // After a failed fix the city label keeps its layout text, since only the coordinates
            // fall back.
            homePresenter.requestBizData(Global.myLat, Global.myLng, page);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mLocationClient) {
            // The client is created in onCreate but destroyed here. A view recreated without a new
            // onCreate gets a new client from onCreateView.
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }

    private void initData() {
    }


    @Override
    public void paddingData(HomeBean bean) {

        // Shows the content state before the sections are filled, and also replaces an earlier
        // error state after a retry.
        mMultiStateView.setViewState(10001);

        grabUrl = bean.getHongbao_link();

        List<HomeBanner> banners = bean.getBanners();
        List<HomeIndexCategory> index_cate = bean.getIndex_cate();
        List<HomeNearby> nearby = bean.getNearby();
        List<HomeChoiceGroup> fileds = bean.getFileds();
        List<HomeTopLine> top_line = bean.getTop_line();
        List<HomeChoiceBiz> merchants = bean.getMerchants();
        List<HomeLifes> lifes = bean.getLifes();

        mLifeLink = bean.getLife_link();

        mTender = bean.getTender();
        // getTender must return an object here, because its thumb is read at once.
        Utils.glideDisplayImage(getActivity(), mTender.getThumb(), ivTender);

        initMessageCategory(lifes);
        // Must run before setDataList on the next line, since it rebuilds ivBannerList, the list
        // that adapter receives.
        initBanners(banners);
        homeBannerAdapter.setDataList(ivBannerList, banners);

        // An empty top-line list leaves the previous notification pager as it was.
        initPlatformNotify(top_line);

        // Must run before setDataList on the next line, since it rebuilds categoryViewList.
        initIndexCategory(index_cate);
        homeCategoryPagerAdapter.setDataList(categoryViewList);

        // Fewer than four entries leave the four tile images as they were, and onClick then
        // ignores the tiles.
        initChoiceGroup(fileds);

        initChoiceBiz(merchants);

        initNearby(nearby);
    }

    private void initMessageCategory(List<HomeLifes> list) {

        messageCategoryAdapter.setDataList(list);

    }

    private void initChoiceBiz(List<HomeChoiceBiz> list) {

        choiceBizAdapter.setData(list);

    }

    @Override
    public void fullBizList(HomeBean bean) {

        List<HomeBiz> items = bean.getItems();
        // The total arrives as a string; a non-numeric value makes parseInt throw
        // NumberFormatException before the list is set.
        totalCount = Integer.parseInt(bean.getTotal_count());

        // Items go to whichever adapter the field holds now; after a place is picked, that is the
        // fresh one set in onActivityResult.
        guessYouLoveAdapter.setDataList(items);

    }

    private void initChoiceGroup(List<HomeChoiceGroup> list) {

        choiceGroupList.clear();
        choiceGroupList.addAll(list);

        // Whenever the list holds at least four entries, the first four are read for the four
        // fixed tiles.
        if (choiceGroupList.size() >= 4) {
            Utils.glideDisplayImage(getContext(), choiceGroupList.get(0).getThumb(), ivLeftTop);
            Utils.glideDisplayImage(getContext(), choiceGroupList.get(1).getThumb(), ivRightTop);
            Utils.glideDisplayImage(getContext(), choiceGroupList.get(2).getThumb(), ivLeftBottom);
            Utils.glideDisplayImage(getContext(), choiceGroupList.get(3).getThumb(), ivRightBottom);
        }


    }

    private void initBanners(List<HomeBanner> list) {
        // A local copy is made so the loops below work on a list of their own.
        List<HomeBanner> bannerList = new ArrayList<>();
        bannerList.clear();
        bannerList.addAll(list);

        int bannerListSize = bannerList.size();

        // drop the banner views of a previous load
        ivBannerList.clear();
        // One centre-cropped ImageView per banner, its picture loaded by Glide through Utils.
        for (int i = 0; i < bannerListSize; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Utils.glideDisplayImage(getContext(), bannerList.get(i).getThumb(), imageView);
            ivBannerList.add(imageView);
        }

        // 添加dots
        llBannerDots.removeAllViews();
        // Example: 3 banners give 3 dots, with dot 0 filled to match the banner's first page. An
        // empty list gives a zero-length array, and the page listener then loops over nothing.
        ivBannerDots = new ImageView[bannerListSize];
        for (int i = 0; i < ivBannerDots.length; i++) {
            ImageView imageView = new ImageView(getContext());
            if (i == 0) {
                imageView.setImageResource(R.mipmap.fill_dot);
            } else {
                imageView.setImageResource(R.mipmap.stroke_dot);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            // Margins are set in raw pixels, not dp, so the gap between dots varies with screen
            // density.
            layoutParams.leftMargin = 20;
            layoutParams.rightMargin = 20;
            ivBannerDots[i] = imageView;
            llBannerDots.addView(imageView, layoutParams);
        }

    }

    private void initPlatformNotify(List<HomeTopLine> list) {

        if (list.isEmpty()) {
            return;
        }
        List<View> viewList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // One row view per top-line item, inflated without a parent; HomeTopLineAdapter
            // receives the items and views together.
            viewList.add(LayoutInflater.from(getContext()).inflate(R.layout.home_top_line, null, false));
        }

        // A new adapter is made on each load instead of updating the old one.
        homeTopLineAdapter = new HomeTopLineAdapter(list, viewList);
        vpNotify.setAdapter(homeTopLineAdapter);

    }

    private void initIndexCategory(List<HomeIndexCategory> list) {
        List<HomeIndexCategory> categoryList = new ArrayList<>();
        categoryList.clear();
        categoryList.addAll(list);

        int categoryListSize = categoryList.size();
        // remainder
        int remainder = categoryListSize % 10;
        // total count in view pager
        int pageCount = (categoryListSize - remainder) / 10;
        if (remainder > 0) {
            pageCount++;
        }

        categoryViewList.clear();
        for (int i = 0; i < pageCount; i++) {
            GridView gridView = (GridView) LayoutInflater.from(getContext()).inflate(R.layout.layout_home_category, null, false);
            // Each grid gets the full list together with its page index i and a page size of 10.
            gridView.setAdapter(new HomeCategoryAdapter(getContext(), categoryList, i, 10));
            categoryViewList.add(gridView);
        }


        // Old dots are removed before the array is replaced, so the dot views and ivCategoryDots
        // keep the same length.
        llCategoryDots.removeAllViews();
        // one dot per page
        ivCategoryDots = new ImageView[pageCount];
        for (int i = 0; i < ivCategoryDots.length; i++) {
            ImageView imageView = new ImageView(getContext());
            if (i == 0) {
                imageView.setImageResource(R.mipmap.fill_dot);
            } else {
                imageView.setImageResource(R.mipmap.stroke_dot);
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            layoutParams.leftMargin = 20;
            layoutParams.rightMargin = 20;
            ivCategoryDots[i] = imageView;
            llCategoryDots.addView(imageView, layoutParams);
        }

    }

    private void initNearby(List<HomeNearby> list) {

        homeNearbyList.clear();
        homeNearbyList.addAll(list);

        // Whenever the list holds at least three entries, the first three are used for the left,
        // middle and right tiles.
        if (homeNearbyList.size() < 3) {
            // With fewer than three entries the thumbnails keep their earlier images, and the
            // click cases below ignore them.
            return;
        }

        Utils.glideDisplayImage(getContext(), homeNearbyList.get(0).getThumb(), ivLeftThumb);
        Utils.glideDisplayImage(getContext(), homeNearbyList.get(1).getThumb(), ivMiddleThumb);
        Utils.glideDisplayImage(getContext(), homeNearbyList.get(2).getThumb(), ivRightThumb);

    }

    @Override
    public void onClick(View view) {
        // One Intent is shared across the switch; only the cases that open an activity give it a
        // class.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_hb:
                // grabUrl comes from the last paddingData; a tap before any data loads passes null
                // to JHRoute.
                JHRoute.route(grabUrl);
                break;

            // 搜索
            case R.id.iv_search_bar:
                intent.setClass(getActivity(), SearchActivity.class);
                // The search, scanner and groupon screens all open with FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            // 扫描
            case R.id.iv_scanner:
                intent.setClass(getActivity(), ChongqingjzbActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            // Tender
            case R.id.iv_tender:
                // A tender with no link makes the tap do nothing.
                if (mTender.getLink() == null) {
                    return;
                }
                JHRoute.route(mTender.getLink());
                break;

            // choice city
            case R.id.ll_choose_city:
                // Picks the city flow: the AMap-based LocationActivity when App.CURRENT_MAP equals
                // "gaodeMap", otherwise the Google place picker.
                if (App.CURRENT_MAP.equals("gaodeMap")) {
                    intent.setClass(getActivity(), LocationActivity.class);
                    intent.putExtra("cityName", tvCityName.getText().toString());
                    // cityCode is set only by an earlier LocationActivity result, so the first
                    // launch passes null.
                    intent.putExtra("cityCode", cityCode);
                    startActivityForResult(intent, REQUEST_CITY_NAME);
                } else {
                    PlacePicker.IntentBuilder builder = new PlacePicker.IntentBuilder();
                    try {
                        // Both flows report back through onActivityResult under their own request
                        // code.
                        startActivityForResult(builder.build(getActivity()), PLACE_PICKER_REQUEST);
                    } catch (Exception e) {
                        // If the picker intent cannot be built, the stack trace is printed and the
                        // tap opens nothing.
                        e.printStackTrace();
                    }
                }


                break;

            // to GrouponActivity 团购列表
            case R.id.tv_more_biz:
                intent.setClass(getActivity(), GrouponActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            case R.id.iv_choice_group_left_top:
                // The tiles act only when initChoiceGroup has filled all four of them.
                if (choiceGroupList.size() < 4) {
                    return;
                }
                // Each tile's link is read from the same index whose thumb initChoiceGroup loaded
                // into that tile.
                JHRoute.route(choiceGroupList.get(0).getLink());
                break;
            case R.id.iv_choice_group_right_top:
                if (choiceGroupList.size() < 4) {
                    return;
                }
                JHRoute.route(choiceGroupList.get(1).getLink());
                break;
            case R.id.iv_choice_group_left_bottom:
                if (choiceGroupList.size() < 4) {
                    return;
                }
                JHRoute.route(choiceGroupList.get(2).getLink());
                break;
            case R.id.iv_choice_group_right_bottom:
                if (choiceGroupList.size() < 4) {
                    return;
                }
                JHRoute.route(choiceGroupList.get(3).getLink());
                break;

            case R.id.iv_nearby_left_thumb:
                if (homeNearbyList.size() < 3) {
                    return;
                }
                // Index 0 is the left thumb, 1 the middle and 2 the right, matching the order used
                // by initNearby.
                JHRoute.route(homeNearbyList.get(0).getLink());
                break;
            case R.id.iv_nearby_middle_thumb:
                if (homeNearbyList.size() < 3) {
                    return;
                }
                JHRoute.route(homeNearbyList.get(1).getLink());
                break;
            case R.id.iv_nearby_right_thumb:
                if (homeNearbyList.size() < 3) {
                    return;
                }
                JHRoute.route(homeNearbyList.get(2).getLink());
                break;
            case R.id.tv_life_more:
                // mLifeLink is null until paddingData runs, or when the bean carries none, and the
                // tap then does nothing.
                if (mLifeLink == null) {
                    return;
                }
                JHRoute.route(mLifeLink);
                break;
        }
    }

    @Override
    public void dataRequestError(String errMsg) {
        // errMsg is not shown; only the view state changes, and onInflate gives that state's view
        // its retry button.
        mMultiStateView.setViewState(10004);
    }

    @Override
    public void onInflate(int viewState, View inflated) {
        // The listener is attached when the state's view is inflated, since tv_fresh exists only
        // inside that inflated view.
        if (viewState == 10004) {
            inflated.findViewById(R.id.tv_fresh).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A retry reuses the current page and mLatLon, or Global's coordinates before
                    // any location is known.
                    if (mLatLon == null) {
                        mLatLon = new LatLonPoint(Global.myLat, Global.myLng);
                    }
                    homePresenter.requestModelData(mLatLon.getLatitude(), mLatLon.getLongitude());
                    homePresenter.requestBizData(mLatLon.getLatitude(), mLatLon.getLongitude(), page);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call passes the result on to the Fragment base class before this fragment
        // handles its own codes.
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CITY_NAME) {
            if (resultCode == Activity.RESULT_OK) {
                // A result with no extras is ignored entirely: no place change and no reload.
                if (data.getExtras() != null) {
                    cityName = data.getStringExtra("cityName");
                    cityCode = data.getStringExtra("cityCode");
                    LatLonPoint picked = data.getParcelableExtra("location");
                    // The picked point is converted the same way as the device fix, so every
                    // source stores mLatLon in the same coordinate form.
                    LatLng bd = Utils.google_bd_encrypt(picked.getLatitude(), picked.getLongitude());
                    mLatLon = new LatLonPoint(bd.latitude, bd.longitude);
                    // 刷新页面数据: the shops of the new place replace those of the old one
                    page = 1;
                    // A new, empty adapter replaces the old one, so shops of the previous place
                    // vanish at once; totalCount keeps its old value until the new first page
                    // arrives.
                    guessYouLoveAdapter = new GuessYouLoveAdapter();
                    rvGuessYouLove.setAdapter(guessYouLoveAdapter);
                    homePresenter.requestModelData(mLatLon.getLatitude(), mLatLon.getLongitude());
                    homePresenter.requestBizData(mLatLon.getLatitude(), mLatLon.getLongitude(), page);
                    // An empty city name leaves the label showing the previous city.
                    if (!TextUtils.isEmpty(cityName)) {
                        tvCityName.setText(cityName);
                    }
                    // Logs the converted coordinates under the tag "location" at error level.
                    Log.e("location",mLatLon.getLatitude()+":"+mLatLon.getLongitude());
                }
            }
        } else if (requestCode == PLACE_PICKER_REQUEST && resultCode == Activity.RESULT_OK) {
            // A place from the Google picker is converted as WaimaiMainActivity does and reloads
            // the page like a picked city; the city label stays.
            com.google.android.gms.maps.model.LatLng place = PlacePicker.getPlace(getActivity(), data).getLatLng();
            // Only RESULT_OK is handled; a cancelled picker leaves everything as it was.
            LatLng bd = Utils.google_bd_encrypt(place.latitude, place.longitude);
            mLatLon = new LatLonPoint(bd.latitude, bd.longitude);
            page = 1;
            // Same reset as a picked city: page 1 and an empty adapter before the new requests go
            // out.
            guessYouLoveAdapter = new GuessYouLoveAdapter();
            rvGuessYouLove.setAdapter(guessYouLoveAdapter);
            homePresenter.requestModelData(mLatLon.getLatitude(), mLatLon.getLongitude());
            homePresenter.requestBizData(mLatLon.getLatitude(), mLatLon.getLongitude(), page);
        }
    }
}
