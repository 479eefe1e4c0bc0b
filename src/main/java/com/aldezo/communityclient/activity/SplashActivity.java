/*
 * Runs the launch screen: it clears per-shop and found-number caches, fades in the splash layout,
 * gets a location fix, then checks the server app version before moving on to the main or guide
 * screen. Control passes through callbacks. The end of the fade starts the permission check or
 * AMap location, and the first location callback posts the version request. The HTTP result then
 * starts an update, shows cached ad banners with a five-second countdown, or calls init(), which
 * posts GO_HOME or GO_GUIDE to mHandler based on the stored isFirst flag. mHandler, isShowBanner
 * and advert_items are shared by these callbacks, so initData() must load advert_items before any
 * network result arrives.
 */
package com.aldezo.communityclient.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.FileDownloadCallback;
import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.jpush.android.api.JPushInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.dialog.UpdateDialog;
import com.aldezo.communityclient.model.AdInfo;
import com.aldezo.communityclient.model.AdInfos;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.DataInfos;
import com.aldezo.communityclient.model.FoundNumberCache;
import com.aldezo.communityclient.model.PointResponse;
import com.aldezo.communityclient.model.ShopIdInfos;
import com.aldezo.communityclient.model.ShopMenuCaches;
import com.aldezo.communityclient.model.StorageInfo;
import com.aldezo.communityclient.model.WechatRepo;
import com.aldezo.communityclient.utils.ApiResponse;
import com.aldezo.communityclient.utils.CycleViewPager;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.HttpOperation;
import com.aldezo.communityclient.utils.HttpUtil;
import com.aldezo.communityclient.utils.MapResponse;
import com.aldezo.communityclient.utils.SharedPreferencesUtil;
import com.aldezo.communityclient.utils.StorageUtils;
import com.aldezo.communityclient.utils.UpdateAppUtils;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.utils.ViewFactory;
import com.orhanobut.hawk.Hawk;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class SplashActivity extends AppCompatActivity implements AMapLocationListener,View.OnClickListener,HttpCycleContext,HttpOperation {
    private CycleViewPager cycleViewPager;
    /**
     * Settings store named SettingData, opened in initView(); it holds the JPush registration ID
     * and the isFirst flag that init() reads to choose between the guide and the main screen.
     */
    private SharedPreferences sharedPreferences;
    private FrameLayout root;
    /**定位需要的声明*/
    public AMapLocationClient mLocationClient = null;//定位发起端
    public AMapLocationClientOption mLocationOption = null;//定位参数

    /**
     * Message codes handled by mHandler; 3 is the countdown tick, sent first by setShowBanner()
     * and then by the handler itself every second.
     */
    private static final int GO_HOME = 1000;
    private FrameLayout ff_ad;
    private static final int GO_GUIDE = 1001;
    /**
     * Delay in milliseconds between init() and the switch to the next screen.
     */
    private static final long SPLASH_DELAY_MILLIS = 100;
    /**
     * Shop IDs read from the ShopIdInfos cache in initData(); each ID names a cache entry
     * (waimai_<id> or market_<id>) that is cleared on every launch.
     */
    List<String> waimai_list = new ArrayList<>();
    List<String> market_list = new ArrayList<>();
    String found_key;
    boolean isFirst =false;
    boolean isShow =false;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GO_HOME:
                    goHome();
                    break;
                case GO_GUIDE:
                    skipAnother();
                    break;
                case 3:
                    // Shows the current count, then decrements it. Starting at 5 the label reads
                    // 5, 4, 3, 2, 1; after 1 is shown mCount becomes 0 and init() is called.
                    mCountTv.setText(String.format(Locale.CHINA, "跳过%ds", mCount--));
                    if (mCount==0){
                        init();
                    }
                    // The tick always reschedules itself; it stops only when goHome() removes
                    // message 3 or onDestroy() clears the queue.
                    mHandler.sendEmptyMessageDelayed(3, 1000);
                    break;

            }
            super.handleMessage(msg);
        }
    };
    TextView mCountTv;
    /**
     * Length of the ad banner countdown, in seconds.
     */
    int mCount = 5;
    private CheckPermission checkPermission;
    /**
     * Set true only in the version-check success path when cached ads exist; it decides whether
     * setShowBanner() shows ads with a countdown or goes straight to init(), and whether
     * onResume() shows them again.
     */
    private boolean isShowBanner = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        Hawk.put("needAreaCode",false);

        // Created before onResume(), which uses it to decide whether PermissionActivity must be
        // started.
        checkPermission = new CheckPermission(this);
        initView();
        Global.isUse=true;
        // initData() and the progress popup setup run inside a catch-all, so an exception there
        // shows a toast and is written to a crash file instead of closing the app.
        onCrash();
    }

    private void onCrash() {
        try {
            initData();
            inintPopwindow(SplashActivity.this);
        } catch (Exception e) {

            Toast.makeText(this, R.string.程序出现了异常, Toast.LENGTH_SHORT).show();
            Utils.saveCrashInfo2File(e);
        }
    }

    protected void initView() {
        // CycleViewPager is a framework fragment, so it is found through getFragmentManager()
        // rather than the support fragment manager.
        cycleViewPager = (CycleViewPager) getFragmentManager()
                .findFragmentById(R.id.cycle_viewpager);
        root = (FrameLayout) findViewById(R.id.root);
        mCountTv = (TextView) findViewById(R.id.count_tv);
        ff_ad = (FrameLayout) findViewById(R.id.ff_ad);
        mCountTv.setOnClickListener(this);

        sharedPreferences = getSharedPreferences("SettingData", MODE_PRIVATE);
        // The JPush registration ID is stored both in SettingData and in Hawk, so later code can
        // read it from either.
        String registrationID = JPushInterface.getRegistrationID(this);
        sharedPreferences.edit().putString("registrationID", registrationID).apply();

        // A new timestamp-named path in the app's private files directory, such as
        // files/qr_<millis>.jpg, published through Global for other screens.
        Global.filePath = getFilesDir() + File.separator + "qr_" +System.currentTimeMillis()+".jpg";
        Hawk.put("registrationID", JPushInterface.getRegistrationID(this));

    }

    public void initData() {
        // Builds the WebView user agent once and keeps it in Global for later requests; creating
        // the WebView needs the main thread, which onCreate provides.
        Global.usergent=getUserAgent();
        // Per-shop caches are dropped on every launch. Each saved takeaway ID clears its
        // waimai_<id> entry in StorageInfo, each market ID clears market_<id> in ShopMenuCaches,
        // and then the ID list itself is cleared so the next launch starts empty.
        if (ShopIdInfos.getInstance().isExist()){
            market_list = ShopIdInfos.getInstance().loadAccount().market_shopid;
             waimai_list = ShopIdInfos.getInstance().loadAccount().waimai_shopid;
            // Either list may be null in the cached record, so each one is checked before
            // iterating.
            if (null!=waimai_list) {
                for (int i = 0; i < waimai_list.size(); i++) {
                    String id = waimai_list.get(i);
                    String key = "waimai_" + id;
                    if (StorageInfo.getInstance().isExist(key)){
                        StorageInfo.getInstance().clearAccount(key);
                    }
                }
            }
            if (null!=market_list) {
                for (int i = 0; i < market_list.size(); i++) {
                    String id = market_list.get(i);
                    String key = "market_" + id;
                    if (ShopMenuCaches.getInstance().isExist(key)){
                        ShopMenuCaches.getInstance().clearAccount(key);
                    }
                }
            }

            ShopIdInfos.getInstance().clearAccount();
        }
        found_key="found_number";
        // The cached found-number entry is also discarded on each launch.
        if (FoundNumberCache.getInstance().isExist(found_key)){
            FoundNumberCache.getInstance().clearAccount(found_key);
        }

        // advert_items must be non-null before the version response arrives, because
        // onSuccesOperation and ShowBanner read its size; both branches assign it. With no cached
        // ads the splash layout stays visible and the ad frame is hidden.
        if (AdInfo.getInstance().isExist()){
            advert_items=AdInfo.getInstance().loadAccount().advert_items;
            if (advert_items.size()==0){
                root.setVisibility(View.VISIBLE);
                ff_ad.setVisibility(View.GONE);
                isShowBanner=false;
            }
        }else{
            advert_items=new ArrayList<>();
            root.setVisibility(View.VISIBLE);
            ff_ad.setVisibility(View.GONE);
            isShowBanner=false;
        }
        Logger.e("banners="+advert_items.size());
        // Fades the splash layout from half to full opacity over 2000 ms, and fillAfter keeps the
        // final alpha. Location work starts only when the fade ends, so the splash is shown for at
        // least two seconds.
        final AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
        animation.setDuration(2000);
        animation.setFillAfter(true);
        root.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without fine-location permission, a request with code 1 is made and
                // onRequestPermissionsResult continues from there; otherwise location starts at
                // once.
                if (ContextCompat.checkSelfPermission(SplashActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(SplashActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            1);
                } else {
                    location();

                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if ((boolean) Hawk.get("needAreaCode",false)){
            requestAreaCode();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Location starts whether or not the user granted the permission. onLocationChanged
            // handles a failed fix by falling back to saved coordinates and still posts the
            // version request.
            case 1:
                location();
                break;
            default:
                break;

        }
    }

    private void location() {
        // The client runs in continuous mode with a 2000 ms interval, but onLocationChanged stops
        // it after the first callback, so at most one result drives the flow per call.
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(this);
        /**初始化定位参数*/
        mLocationOption = new AMapLocationClientOption();
        // 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否显示地址信息
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(false);
        //设置是否强制刷新WIFI，默认为强制刷新
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //设置定位间隔,单位毫秒,默认为2000ms
        mLocationOption.setInterval(2000);
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }



    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null result does nothing here: the client is not stopped, so a later callback can
        // still carry the flow forward.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //可在其中解析amapLocation获取相应内容。
                amapLocation.getLocationType();//获取定位类型
                amapLocation.getLatitude();//获取纬度
                // Global.lat and Global.lng keep the raw fix, while myLat, myLng and point hold
                // the values converted by Utils.google_bd_encrypt.
                Global.lat=amapLocation.getLatitude();
                Global.lng=amapLocation.getLongitude();
                // Stopped before further work so the repeating 2000 ms callbacks cannot post the
                // version request more than once.
                mLocationClient.stopLocation();
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                amapLocation.getAddress();//地址，如果option中设置isNeedAddress为false，则没有此结果，网络定位结果中会有地址信息，GPS定位不返回地址信息。
                amapLocation.getCity();//城市信息
                amapLocation.getCityCode();
                LatLng latLng = Utils.google_bd_encrypt(amapLocation.getLatitude(), amapLocation.getLongitude());

                Global.point = new LatLonPoint(latLng.latitude, latLng.longitude);
                Global.myLat = latLng.latitude;
                Global.myLng = latLng.longitude;
                Global.city_code = amapLocation.getCityCode();
                // Saved as strings because the failure branch below restores them with
                // Double.parseDouble. The saved values are the converted ones, so a restored point
                // matches what a successful fix would have produced.
                SharedPreferencesUtil.saveData(this, "lat", Global.myLat + "");
                SharedPreferencesUtil.saveData(this, "lng", Global.myLng + "");
                SharedPreferencesUtil.saveData(this, "city_code", Global.city_code);

                Global.isAddress = true;

                Log.e("onLocationChanged", "Global.point" + Global.point);
                Log.e("onLocationChanged", "Global.isAddress" + Global.isAddress);


                // Both success and failure end in the version request, which moves the flow on.
                requestUpdate();


            } else {
                Log.e("++++++++++","33333333");
                String data = (String) SharedPreferencesUtil.getData(this, "lat", "");
                // The fallback applies only if an earlier successful fix saved lat; otherwise the
                // Global location values and isAddress are left unchanged.
                if (!Utils.isEmpty(data)) {

                    Global.myLat = Double.parseDouble((String) SharedPreferencesUtil.getData(this, "lat", ""));
                    Global.myLng = Double.parseDouble((String) SharedPreferencesUtil.getData(this, "lng", ""));
                    Global.city_code = (String) SharedPreferencesUtil.getData(this, "city_code", "");
                    Global.point = new LatLonPoint(Global.myLat, Global.myLng);
                    Global.isAddress = true;
                    Toast.makeText(this, amapLocation.getErrorInfo(), Toast.LENGTH_SHORT).show();
                }
                //定位失败,可通过ErrCode（错误码）信息来确定失败的原因,errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                // The version request is sent even when no saved location exists, so a failed fix
                // never keeps the user on the splash screen.
                mLocationClient.stopLocation();
                requestUpdate();
            }

        }

    }


    @SuppressWarnings("deprecation")
    private void init() {

        // Defaults to true when the key is absent, so a fresh install goes to GuideActivity once;
        // the flag is then written false so later launches go home.
        isFirst = sharedPreferences.getBoolean("isFirst", true);

                if (!isFirst) {
                    mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
                } else {
                    mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putBoolean("isFirst", false);
                    // apply() updates the in-memory value at once and writes it to disk in the
                    // background.
                    editor.apply();

                }

    }
  private List<AdInfos> advert_items;
    /**
     * Posts an ad request through HttpUtil.postAd, with this activity as the callback that
     * receives the result.
     */
    private void requestAd(String operation) {
        HttpUtil.postAd(operation,new RequestParams(this),this);
    }
    private void requestAreaCode(){
        // The reply is handled under the same path string in onSuccesOperation, which stores the
        // returned code in Hawk as default_code.
        HttpUtil.post("magic/get_default_code",new RequestParams(this),this);
    }
    private void requestUpdate(){
        // The body carries an empty JSON object in the data field; the reply is matched by this
        // path string in onSuccesOperation.
        RequestParams mParams = new RequestParams(this);
        mParams.addFormDataPart("data", new JSONObject().toString());
        HttpUtil.post("client/v2/data/appver",mParams,this);

    }

    @Override
    public void onSuccesOperation(String operation, ApiResponse response) {
        // Responses are routed by the operation path string, so the case labels must match the
        // paths passed to HttpUtil.post exactly.
        switch (operation){
            case "client/v2/data/appver":
                // Error "0" means success; any other value skips the update check and leaves
                // through init().
                if (response.error.equals("0")){
                    try {
                        // Ads are marked for display only after the version check succeeds and
                        // only if cached ads exist.
                        if (advert_items.size()>0){
                            isShowBanner=true;
                        }
                    DataInfos dataInfos=response.data;
                        String version=getVersion();
                        String apk_client_version=dataInfos.apk_client_version;
                        // A negative result from compareVersions, comparing the installed
                        // versionName with the server's, leads to the update path; otherwise the
                        // flow continues to the banner or straight to init().
                        if (UpdateAppUtils.compareVersions(version, apk_client_version)<0){
                            final UpdateAppUtils updateAppUtils = UpdateAppUtils
                                    .from(SplashActivity.this)
                                    .checkBy(1001)
                                    .showNotification(true)
                                    .serverVersionName(apk_client_version)
                                    .serverVersionCode(100)
                                    .needFitAndroidN(false)
                                    .downloadBy(1003)
                                    .updateInfo(dataInfos.apk_client_intro)
                                    .apkPath(dataInfos.apk_client_download);
                            // Only the exact string "1" forces the update; null or any other value
                            // makes it optional.
                            if (dataInfos.apk_client_force_update!=null){
                                if (dataInfos.apk_client_force_update.equals("1")){
                                    updateAppUtils.isForce(true);
                                }else{
                                    updateAppUtils.isForce(false);
                                }
                            }else{
                                updateAppUtils.isForce(false);
                            }
                            // This branch does not call setShowBanner() or init() itself;
                            // onResume() calls setShowBanner() later, and only when isShowBanner
                            // is true.
                            updateAppUtils.update();

                        }else{

                            setShowBanner();
                        }



                    } catch (Exception e) {
                        Toast.makeText(this,"很抱歉,程序出现异常!",Toast.LENGTH_SHORT).show();
                        Utils.saveCrashInfo2File(e);
                        init();
                    }
                } else {
                    init();
                }
                break;
            case "magic/get_default_code":
                if (response.error.equals("0")){
                    DataInfos dataInfos=response.data;
                    String code_code=dataInfos.code_code;
                    Log.e("code_code",code_code);
                    Hawk.put("default_code",code_code);
                }
                break;
        }

    }




    @Override
    public void onSuccesOperation(String operation, MapResponse response) {

    }

    @Override
    public void onSuccesOperation(String operation, PointResponse response) {

    }

    @Override
    public void onSuccesOperation(String operation, WechatRepo repo) {

    }


    /**
     * Every failed request, whatever the operation, sends the user on through init(), so a network
     * error never keeps the user on the splash screen.
     */
    @Override
    public void onFailureOperation(String operation, String e, int tag) {
        init();
    }
    /**
     * Builds the update dialog. A cancel button is offered only when the update is not forced, and
     * cancelling continues to the banner or to init(); confirming starts downloadApk() with the
     * activity's root view.
     */
    public void showUpdate(String content,final String url,boolean isForce){
        final UpdateDialog updateDialog = new UpdateDialog(SplashActivity.this);
        updateDialog.setContent(content);
        if (!isForce){
            updateDialog.setIsShow(!isForce);
            updateDialog.setOnCancleListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateDialog.dismiss();
                    setShowBanner();
                }
            });
        }

        updateDialog.setOnPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDialog.dismiss();
                downloadApk(url,SplashActivity.this,root);

            }
        });
        updateDialog.show();
    }

    /**
     * Returns the installed versionName, or "0" if the package lookup throws.
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    /**
     * 跳转到主页面
     */
    private void goHome() {
        // Stops the countdown tick so it cannot call init() again after leaving.
        mHandler.removeMessages(3);
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        SplashActivity.this.finish();
    }

    /**
     * 第一次启动跳转
     */
    private void skipAnother() {
        // Message 3 is not removed here; finish() leads to onDestroy(), which clears every pending
        // message.
        startActivity(new Intent(SplashActivity.this, GuideActivity.class));
        SplashActivity.this.finish();
    }

    /**
     * 启动权限申请Activity
     */
    private void startPermissionActivity() {
        // Request code 0 matches REQUEST_CODE, which onActivityResult checks.
        PermissionActivity.startActivityForResult(this, 0, PERMISSION);
    }

    /**
     * 权限申请Activity结果回调, 不论是否允许权限, 都将触发Activity的生命周期, 即执行onResume方法
     * 在mHandler中已经处理了启动目标页面的操作, 在此不做处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 from PermissionActivity closes this screen as well; any other result
        // leaves it running.
        if (requestCode == REQUEST_CODE && resultCode == 1) {
            finish();
        }
    }

    private static final int REQUEST_CODE = 0;
    // 需要检查并申请的权限列表
    static final String[] PERMISSION = new String[] {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.CAMERA
    };

    @Override
    protected void onResume() {
        super.onResume();
        // 判断是否需要检查并申请权限
        if (checkPermission.permissionSet(PERMISSION)) {
            // 需要检测并申请权限的时候 启动PermissionActivity
            startPermissionActivity();
        }

        // Runs on every resume, so returning from another activity, such as an update or
        // permission screen, shows the banner again and sends another countdown tick once ads have
        // been marked for display.
        if (isShowBanner){
            setShowBanner();
        }

    }

    public String getUserAgent() {
        // A throwaway WebView supplies the platform's default user agent, and a fixed client
        // suffix is appended to it.
        WebView webview = new WebView(this);
        WebSettings settings = webview.getSettings();
        String ua = settings.getUserAgentString();
        return ua + "JHCommunityClient/1.2.20160808 (iPhone; iOS 9.2.1; Scale/3.00) com.jhcms.android.sq";

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Tapping the countdown label skips the remaining seconds and goes on through init()
            // at once.
            case R.id.count_tv:
                init();
                break;
        }
    }

    public void setShowBanner() {
        // With ads to show, the banner appears and message 3 is sent without delay, starting the
        // five-second countdown that ends in init(); without them the screen leaves through init()
        // directly.
        if (isShowBanner){
            ShowBanner();
            mHandler.sendEmptyMessage(3);
        }else{
            init();
        }
    }

    private  void ShowBanner(){
        // An empty list shows nothing, but the countdown still runs because setShowBanner sends
        // message 3 regardless.
        if (advert_items.size()>0){
            ff_ad.setVisibility(View.VISIBLE);
            List<String> imageUrls = new ArrayList<>();
            for (int i=0;i<advert_items.size();i++){
                String thumb=advert_items.get(i).thumb;
                // Each ad's thumb is a relative path joined to Api.IMAGE_ADDRESS.
                imageUrls.add(Api.IMAGE_ADDRESS+thumb);
            }
            // 首尾各多加一张图，用于循环滚动
            List<ImageView> views = new ArrayList<>();
            // For ads A, B, C the views are C, A, B, C, A: a copy of the last image leads and a
            // copy of the first trails so the pager can wrap around.
            views.add(ViewFactory.getImageView(this, imageUrls.get(imageUrls.size() - 1)));

            for (int i = 0; i < imageUrls.size(); i++) {
                views.add(ViewFactory.getImageView(this, imageUrls.get(i)));

            }
            views.add(ViewFactory.getImageView(this, imageUrls.get(0)));
            cycleViewPager.setCycle(true);
            cycleViewPager.setData(views, imageUrls, new CycleViewPager.ImageCycleViewListener() {

                @Override
                public void onImageClick(String s, int postion, View imageView) {
                    Logger.e("onImageClick:postion="+postion);
                    // The pager position counts the leading copy, so position 1 is advert 0; with
                    // ads A, B, C, a tap on B reports 2 and i is 1.
                    int i=postion-1;
                    Log.i("---------",advert_items.get(i).link+"---- advert_items-----"+advert_items.size());
                    if (advert_items.size()>0&&!TextUtils.isEmpty(advert_items.get(i).link)){
                        // Only links starting with http open MainActivity with the url and a
                        // splash marker; other links are ignored and the countdown goes on.
                        if (advert_items.get(i).link.startsWith("http")){
                        Log.i("---------",advert_items.get(i).link+"-----");
                        Intent intent=new Intent();
                        intent.setClass(SplashActivity.this,MainActivity.class);
                        intent.putExtra("url",advert_items.get(i).link);
                        intent.putExtra("splash","splash");
                        startActivity(intent);
                        finish();
                        // Pending countdown and navigation messages are dropped so init() cannot
                        // start a second screen after this one.
                        mHandler.removeCallbacksAndMessages(null);
                    }
                    }
                }

                @Override
                public void onPageChange(int position) {

                }
            });
            cycleViewPager.setWheel(false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("splash","onClick: 100");
        // Clears every pending message so no delayed navigation or countdown tick runs against a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }
    private PopupWindow mpopuwindow;
    private TextView mTvProgress;
    private ProgressBar mProgressBar;

    public void downloadApk(final String downloadUrl, final Context context, View root) {

        final File cacheDirectory = StorageUtils.getCacheDirectory(context);
        // The file name is the text after the last slash, so a URL ending in /app.apk gives
        // app.apk, placed in the cache directory.
        String fileName = downloadUrl.substring(downloadUrl.lastIndexOf("/") + 1,
                downloadUrl.length());
        final File apkfile = new File(cacheDirectory + "/" + fileName);
        HttpRequest.download(downloadUrl, apkfile, new FileDownloadCallback() {

            @Override
            public void onProgress(int progress, long networkSpeed) {
                super.onProgress(progress, networkSpeed);
                SetProgressnumber(progress);
            }

            @Override
            public void onStart() {
                super.onStart();
                // The popup is anchored on the activity's root layout and appears only if
                // inintPopwindow() has created it.
                showPopuwind(SplashActivity.this.root);
            }

            @Override
            public void onDone() {
                super.onDone();
                // Hides the popup and clears its progress before handing the file to the package
                // installer.
                resteView();
                //下载完成进行相关逻辑操作
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(apkfile),
                        "application/vnd.android.package-archive");
                // NEW_TASK is set because the intent is started from the context argument, which
                // need not be an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // A failed download only hides the popup; nothing here moves the splash screen on.
                resteView();

            }
        });
    }

    public void inintPopwindow(Context context) {
        // Created once during onCreate; SetProgressnumber() and resteView() use the views found
        // here, so this must run before any download starts.
        mpopuwindow = new PopupWindow(context);

        View view = LayoutInflater.from(context).inflate(R.layout.layout_progress_dialog, null);
        mTvProgress = (TextView) view.findViewById(R.id.tvProgress);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Sized at 300 by 30 dp, converted to pixels for the current screen.
        mpopuwindow.setWidth(Utils.dip2px(context, 300));
        mpopuwindow.setHeight(Utils.dip2px(context, 30));
        mpopuwindow.setContentView(view);

    }

    public void showPopuwind(View view) {
        // Prevents showing the popup twice if onStart is called again.
        if (mpopuwindow != null && !mpopuwindow.isShowing()) {
            mpopuwindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        }
    }

    public void SetProgressnumber(int number) {
        // The value is shown as a percentage: 42 sets the bar to 42 and the label to 42%.
        mProgressBar.setProgress(number);
        mTvProgress.setText(number + "%");

    }

    public void resteView() {
        // Works whether or not the popup is showing; the text and bar are reset so a later
        // download starts from zero.
        if (mpopuwindow != null) {
            if (mpopuwindow.isShowing()) {
                mpopuwindow.dismiss();
            }
            mTvProgress.setText("");
            mProgressBar.setProgress(0);
        }

    }

    @Override
    public String getHttpTaskKey() {
        return null;
    }
}
