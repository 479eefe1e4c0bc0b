/*
 * Hosts the app's five main tabs in a NoSlideViewPager and keeps the bottom bar highlight in step
 * through show(). Tabs change from bar taps, page-change events, switchFragment/switchByPosition,
 * and the "page" and "cate_id" extras of a new intent. The order tab requires a login. At start it
 * posts three requests: app info, launch adverts and city id. onSuccesOperation stores their
 * results in Global, shared preferences and AdInfo. onResume rebuilds the web cookie from the
 * stored token, city id and location. A second back press within 2000 ms closes the activity.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.aldezo.communityclient.App;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.MainPagerAdapter;
import com.aldezo.communityclient.fragment.MerchantFragment;
import com.aldezo.communityclient.fragment.OrderFragment;
import com.aldezo.communityclient.model.AdInfo;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.Data;
import com.aldezo.communityclient.model.Model_add_function;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.SharedPreferencesUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.view.fragment.HeadLineVpFragment;
import com.aldezo.communityclient.view.fragment.MineFragment;
import com.aldezo.communityclient.view.fragment.NewHomeFragment;
import com.aldezo.communityclient.widget.NoSlideViewPager;
import com.orhanobut.hawk.Hawk;
import com.umeng.socialize.PlatformConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, SwitchFragment {

    /**
     * Assigned in onCreate, so it refers to the most recently created MainActivity.
     */
    public static MainActivity mInstance;

    ImageView mHomeIv;// 首页的图片
    TextView mHomeTv;// 首页的字样

    ImageView mAreaIv;// 附近的图片
    TextView mAreaTv;// 附近的字样

    ImageView mFoundIv;//  发现的图片
    TextView mFoundTv;// 发现的字样

    ImageView mOrderIv;// 订单的图片
    TextView mOrderTv;// 订单的字样

    ImageView mMineIv;// 我的的图片
    TextView mMineTv;// 我的字样

    /**
     * Static, so it is shared by every instance and reassigned each time initView runs.
     */
    static NoSlideViewPager viewPager;
    /**
     * The tab index from 0 to 4; onClick updates it, and initData uses its starting value 0 for
     * the first page.
     */
    private int CUR = 0;
    LinearLayout mHomeLl;    // 首页
    LinearLayout mMineLl; // 我的信息
    LinearLayout mOrderLl;   // 订单
    LinearLayout mAreaLl;   // 附近
    LinearLayout mFoundLl;   // 发现
    String url;
    String splash;
    private MainPagerAdapter adapter;
    /**
     * The list order fixes the tab indices that show(), onClick and the "page" extra all rely on:
     * 0 home, 1 nearby, 2 discover, 3 order, 4 mine.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String mCookie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
        setContentView(R.layout.activity_main);
        initView();
        // initView must run first, because initData uses viewPager and the tab views.
        initData();
    }

    @Override
    protected void initView() {
        mHomeIv = (ImageView) findViewById(R.id.img_home);
        mHomeTv = (TextView) findViewById(R.id.txt_home);
        mHomeLl = (LinearLayout) findViewById(R.id.home_page);

        mAreaIv = (ImageView) findViewById(R.id.img_area);
        mAreaTv = (TextView) findViewById(R.id.txt_area);
        mAreaLl = (LinearLayout) findViewById(R.id.area_page);

        mFoundIv = (ImageView) findViewById(R.id.found_iv);
        mOrderIv = (ImageView) findViewById(R.id.img_order);
        mOrderTv = (TextView) findViewById(R.id.txt_order);
        mOrderLl = (LinearLayout) findViewById(R.id.order_page);

        mFoundTv = (TextView) findViewById(R.id.txt_found);
        mFoundLl = (LinearLayout) findViewById(R.id.Founlayout);
        mFoundLl.setOnClickListener(this);
        mMineIv = (ImageView) findViewById(R.id.img_self);
        mMineTv = (TextView) findViewById(R.id.txt_self);
        mMineLl = (LinearLayout) findViewById(R.id.self_page);

        //主页面
        viewPager = (NoSlideViewPager) findViewById(R.id.viewpager);
        mHomeLl.setOnClickListener(this);
        mMineLl.setOnClickListener(this);
        mOrderLl.setOnClickListener(this);
        mAreaLl.setOnClickListener(this);
        mFoundLl.setOnClickListener(this);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("url");
            splash = intent.getStringExtra("splash");
            // When launched with both a url and splash == "splash", a WebActivity for that url
            // opens on top, while this activity still sets up its tabs underneath.
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(splash)) {
                if (splash.equals("splash")) {
                    Intent intent1 = new Intent(MainActivity.this, WebActivity.class);
                    intent1.putExtra("url", url);
                    startActivity(intent1);
                }
            }
        }
        fragments.add(new NewHomeFragment());//首页
        fragments.add(new MerchantFragment());//附近
        fragments.add(new HeadLineVpFragment());//发现
        fragments.add(new OrderFragment());//订单
        fragments.add(new MineFragment());//我的
        adapter = new MainPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // A limit of 5 keeps all five fragments in memory, so switching tabs does not recreate
        // them.
        viewPager.setOffscreenPageLimit(5);
        // Page changes made through setCurrentItem also pass through here, so the highlight
        // follows every page change.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(position);
            }
        });
        viewPager.setCurrentItem(CUR);
        show(CUR);
        // The three requests are sent without waiting for each other; their replies can arrive in
        // any order and are routed by path in onSuccesOperation.
        requestData("client/app/info");
        requestData("client/v2/shop/advert");//启动广告
        requestCityID();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_page:
                CUR = 0;
                show(0);
                viewPager.setCurrentItem(0, false);
                break;

            case R.id.area_page:
                CUR = 1;
                show(1);
                viewPager.setCurrentItem(1, false);
                break;

            case R.id.Founlayout:
                CUR = 2;
                show(2);
                viewPager.setCurrentItem(2, false);
                break;

            case R.id.order_page:
                CUR = 3;
                // Without a login the pager stays on its current page and the login screen opens
                // instead, although CUR is already set to 3.
                if (Auth.hasLogin()) {
                    show(3);
                    viewPager.setCurrentItem(3, false);
                } else {
                    goLogin();
                }
                break;

            case R.id.self_page://我的页面
                CUR = 4;
                show(4);
                viewPager.setCurrentItem(4, false);
                break;
        }
    }

    /**
     * Highlights tab i in orange and every other tab in the secondary colour; an index outside 0–4
     * leaves all five tabs unhighlighted.
     */
    private void show(int i) {
        mHomeIv.setImageResource(i == 0 ? R.mipmap.ic_home_press : R.mipmap.ic_home_normal);
        mHomeTv.setTextColor(getResources().getColor(i == 0 ? R.color.orange : R.color.second_txt_color));
        mAreaIv.setImageResource(i == 1 ? R.mipmap.ic_nearby_press : R.mipmap.ic_nearby_normal);
        mAreaTv.setTextColor(getResources().getColor(i == 1 ? R.color.orange : R.color.second_txt_color));
        mFoundIv.setImageResource(i == 2 ? R.mipmap.ic_headline_press : R.mipmap.ic_headline_normal);
        mFoundTv.setTextColor(getResources().getColor(i == 2 ? R.color.orange : R.color.second_txt_color));
        mOrderIv.setImageResource(i == 3 ? R.mipmap.ic_lattice_point_press : R.mipmap.ic_lattice_point_normal);
        mOrderTv.setTextColor(getResources().getColor(i == 3 ? R.color.orange : R.color.second_txt_color));
        mMineIv.setImageResource(i == 4 ? R.mipmap.ic_mine_press : R.mipmap.ic_mine_normal);
        mMineTv.setTextColor(getResources().getColor(i == 4 ? R.color.orange : R.color.second_txt_color));
    }

    /**
     * Posts with no form fields; used for the endpoints that need no parameters.
     */
    public void requestData(String path) {
        RequestParams requestParams = new RequestParams(this);
        HttpUtil.post(path, requestParams, this);
    }

    public void requestCityID() {
        requestCityID(this);
    }

    /** Asks the city id of Global.city_code; the reply ("magic/citycode") goes to the caller. */
    public static void requestCityID(BaseActivity caller) {
        // Sends {"code": Global.city_code} as the "data" field. Because the reply goes to the
        // caller, that activity must handle the "magic/citycode" path in its own
        // onSuccesOperation.
        RequestParams requestParams = new RequestParams(caller);
        JSONObject paramObj = new JSONObject();
        try {
            paramObj.put("code", Global.city_code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        requestParams.addFormDataPart("data", paramObj.toString());
        HttpUtil.post("magic/citycode", requestParams, caller);
    }

    @Override
    public void onSuccesOperation(String path, final ApiResponse apiResponse) {
        super.onSuccesOperation(path, apiResponse);
        switch (path) {
            case "client/app/info":// 应用信息
                // Each have_* flag is saved only when it is non-empty, so a blank value keeps the
                // previously saved one. The returned app secret both configures WeChat sharing and
                // is kept in Api.APP_Secret.
                if (apiResponse.error.equals("0")) {
                    Global.clientPhone = apiResponse.data.phone;
                    Model_add_function model_add_function = apiResponse.data.add_function;
                    String have_weidian = model_add_function.getHave_weidian();
                    if (!TextUtils.isEmpty(have_weidian)) {
                        SharedPreferencesUtil.saveData(MainActivity.this, "have_weidian", have_weidian);
                    }
                    String have_staff = model_add_function.getHave_staff();
                    if (!TextUtils.isEmpty(have_staff)) {
                        SharedPreferencesUtil.saveData(MainActivity.this, "have_staff", have_staff);
                    }
                    String have_xiaoqu = model_add_function.getHave_xiaoqu();
                    if (!TextUtils.isEmpty(have_xiaoqu)) {
                        SharedPreferencesUtil.saveData(MainActivity.this, "have_xiaoqu", have_xiaoqu);
                    }

                    String have_gongqiu = model_add_function.getHave_gongqiu();
                    if (!TextUtils.isEmpty(have_gongqiu)) {
                        SharedPreferencesUtil.saveData(MainActivity.this, "have_gongqiu", have_gongqiu);
                    }
                    PlatformConfig.setWeixin(Api.WECHAT.APP_ID, apiResponse.data.app_appsecret);
                    Api.APP_Secret = apiResponse.data.app_appsecret;
                    PlatformConfig.setQQZone("QQ_APP_ID_PLACEHOLDER", "QQ_APP_KEY_PLACEHOLDER");
                }
                break;
            case "magic/citycode":// 城市ID
                if (apiResponse.error.equals("0")) {
                    // The cookie built in onResume picks up this city_id only on the next resume
                    // after it arrives.
                    Global.city_id = apiResponse.data.city_id;
                }
                break;

            case "client/v2/shop/advert":// 启动广告
                // Only advert_items is copied into a fresh Data before saving. If the reply has no
                // data, the exception is caught, shown as a toast and written to the crash file.
                try {
                    Data data = new Data();
                    data.advert_items = apiResponse.data.advert_items;
                    AdInfo.getInstance().saveAccount(data);

                } catch (Exception e) {
                    ToastUtil.show(getApplication(), getString(R.string.出现异常));
                    Utils.saveCrashInfo2File(e);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String path, String msg, int statusCode) {
        super.onFailureOperation(path, msg, statusCode);
    }

    private void goLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * A "jpsh" event also resets the push tags. The alias is set to Global.uid on every event
     * whatever the message. Both callbacks ignore the result.
     */
    @Subscribe
    public void onEventMainThread(RefreshEvent refreshEvent) {
        if (refreshEvent.getmMsg().equals("jpsh")) {
            JPushInterface.setAliasAndTags(getApplicationContext(), null,
                    Global.tags, new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {

                        }
                    });
        }
        //设置别名
        JPushInterface.setAlias(getApplicationContext(), Global.uid, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {

            }
        });
    }

    private long time = 0;

    @Override
    public void onBackPressed() {
        // For example, a first press at 10000 ms stores the time and shows the toast. A second
        // press at 11500 ms (1500 ≤ 2000) finishes the activity. A press at 12500 ms (2500 > 2000)
        // instead stores a new time and shows the toast again.
        long currentTime = System.currentTimeMillis();
        if (time != 0 && currentTime - time <= 2000) {
            finish();
        } else {
            time = currentTime;
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from the default EventBus when it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Moves to a tab without animation and updates the highlight, but leaves CUR unchanged.
     */
    public void switchFragment(int position) {
        viewPager.setCurrentItem(position, false);
        show(position);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Produces "KT-TOKEN=<token>;KT-UxCityId=<id>;LNG=<lng>;LAT=<lat>", with an empty token
        // when none is stored. It is synced for Api.businessUrl on every resume, so web pages see
        // the current login, city and location.
        mCookie = "KT-TOKEN=" + (String) Hawk.get("user_token", "") + ";" +
                "KT-UxCityId=" + Global.city_id + ";LNG=" + Global.myLng +
                ";LAT=" + Global.myLat;
        Utils.synCookies(getContext(), "", Api.businessUrl, mCookie);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An "login" action clears App.cookieStore and resets Global.wx_type to "0" before opening
        // the login screen.
        String intent_action = intent.getStringExtra("action");
        if (intent_action != null && intent_action.equals("login")) {
            Intent i = new Intent(this, LoginActivity.class);
            App.cookieStore = null;
            Global.wx_type = "0";
            startActivity(i);
        }
        // A category link routed to the nearby tab (JHRoute key "shop/items") hands its category
        // and title to MerchantFragment, which reads them when it resumes.
        String cateId = intent.getStringExtra("cate_id");
        if (cateId != null) {
            Global.cate_id = cateId;
            Global.title = intent.getStringExtra("title");
            Global.isShopList = true;
        }
        // When the "page" extra is absent, the activity returns to the home tab (0), or to the
        // nearby tab (1) for a category link.
        int position = intent.getIntExtra("page", cateId != null ? 1 : 0);
        viewPager.setCurrentItem(position, false);
        show(position);

    }

    /**
     * Implements SwitchFragment by delegating to switchFragment, so callers through the interface
     * get the same page change and highlight.
     */
    @Override
    public void switchByPosition(int position) {
        switchFragment(position);
    }
}
