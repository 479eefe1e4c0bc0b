/*
 * Hosts one web page in a WebView inside a title bar with back, share and a right-hand text
 * button, and links the page to native screens. showWeb sets up the view, its cookies and its
 * clients, then loads the start URL. Each link the page follows passes through wvMainJump, which
 * routes phone links and native routes away from the WebView and decides whether the next page
 * gets the "JH" bridge. Bridge calls arrive off the main thread, so most of them post a numbered
 * Message to mHandler, which opens login, payment, coin or sign-out flows on the main thread. The
 * back button and the system back key each choose between loading a fixed page, going back in
 * history and closing.
 */
package com.aldezo.communityclient.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.aldezo.communityclient.App;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.RefreshEvent;
import com.aldezo.communityclient.model.jsonModel;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.JHRoute;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.SharedPreferencesUtil;
import com.aldezo.communityclient.utils.ToastUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.orhanobut.hawk.Hawk;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The WebView that shows every page here; the bridge, both WebView clients and the cookie
     * settings are all set on it in showWeb.
     */
    private WebView wvMain;
    /**
     * URL of the page in focus. wvMainJump, the sign-in result and refresh events update it, and
     * the back logic reads it.
     */
    private String url;
    private ImageView mBack;
    private TextView mTitleName;
    private TextView mRigthTv;
    /**
     * Pending upload callback from the older openFileChooser variants. onActivityResult answers it
     * once for REQUEST_FILE_PICKER and then clears it.
     */
    private ValueCallback<Uri> mFilePathCallback4;
    /**
     * Pending upload callback from onShowFileChooser. onActivityResult answers it once for
     * FILECHOOSER_RESULTCODE_FOR_ANDROID_5 and then clears it.
     */
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    private static final int REQUEST_FILE_PICKER = 1;
    JavaScriptInterface myJavaScriptInterface;
    /**
     * Cookie header text. showWeb and refresh events build it before a load, and onPageFinished
     * overwrites it with what the CookieManager holds for the finished page.
     */
    String cookieStr = "";
    private SharedPreferences sharedPreferences;
    private boolean isFirst;
    private static final long SPLASH_DELAY_MILLIS = 100;
    private static final int GO_HOME = 1000;
    private static final int GO_GUIDE = 1001;
    private String title;
    /**
     * Start URL as passed in the intent. backOrFinsh uses it as the page to close on and as the
     * target after an order-detail page.
     */
    private String ininturl;
    private String shareTitike;
    private String shareUrl;
    private String ShareContent;
    private String ShareImage;
    private ImageView mShareIv;
    /**
     * Request code for the login screen; onActivityResult reloads the page with the new token when
     * it sees this code.
     */
    private int reFrsh = 10001;
    /**
     * Result of the last CALL_PHONE permission callback. It starts false, so no call is placed
     * until a callback has reported success.
     */
    private boolean isCallPhone = false;
    /**
     * Set once the page calls AppToShare, and nothing in this class clears it. From then on the
     * share icon uses the page-supplied fields below.
     */
    private boolean IsShareFlag = false;
    private String qiandaolink;
    private String QiandaoTitle;
    private String qiandaoDesc;
    private String mimageurl;
    private String splash;

    /**
     * Runs bridge requests on the main thread. A no-argument Handler binds to the looper of the
     * thread that builds the activity. Each what value maps to one bridge method: 0 link, 1 login,
     * 2 coin, 3 pay, 4 sign-out, 5 items title. GO_HOME and GO_GUIDE come from init, and 6 comes
     * from onPageStarted.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                Log.e("1111111111","mHandler0000");
                // msg.obj is JSON with a "link" key. A missing key or bad JSON throws
                // JSONException, which is only logged, so no screen opens.
                try {
                    String return_link = (String) msg.obj;
                    JSONObject json = new JSONObject(return_link);
                    String link = (String) json.get("link");
                    Log.e("1111111111","link="+link);
                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this, WebFirstActivity.class);
                    intent.putExtra("url", link);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 1) {
                // The login screen gets the current url by default. A non-empty payload with a
                // "link" key replaces it, and any parse error keeps the default. The screen starts
                // for a result so that onActivityResult can reload the page afterwards.
                Intent intent = new Intent();
                intent.setClass(WebActivity.this, LoginActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("back", "finsh");
                intent.putExtra("Where","WebActivity");
                if (!TextUtils.isEmpty((String)msg.obj)) {
                    try {
                        String login_func = (String) msg.obj;
                        JSONObject json = new JSONObject(login_func);
                        String link = (String) json.get("link");
                        Log.e("1111111111","link="+link);
                        intent.putExtra("url", link);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                startActivityForResult(intent, reFrsh);
            } else if (msg.what == 2) {
                // Both "coin" and "backurl" must be present. If either is missing, JSONException
                // skips the launch.
                try {
                    String return_link = (String) msg.obj;
                    JSONObject json = new JSONObject(return_link);
                    String coin = (String) json.get("coin");
                    String backurl = (String) json.get("backurl");
                    Intent intent = new Intent();
                    intent.setClass(WebActivity.this, CoinActivity.class);
                    intent.putExtra("coin", coin);
                    intent.putExtra("backurl", backurl);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 3) {
                // The payload is parsed with Gson into jsonModel. When back_url is empty or
                // absent, the payment screen returns to the current url instead.
                String return_link = (String) msg.obj;
                Gson gson = new Gson();
                jsonModel sendModel = gson.fromJson(return_link, jsonModel.class);

                Intent intent = new Intent();
                intent.setClass(getContext(), OrderPayActivity.class);
                intent.putExtra("amount", sendModel.getNeed_pay());
                intent.putExtra("order_id", sendModel.getOrder_id());
                intent.putExtra("type", "other");
                String back_url = sendModel.getBack_url();
                intent.putExtra("back_url",  TextUtils.isEmpty(back_url)?url:back_url);
                startActivity(intent);
            } else if (msg.what == 4) {
                //销毁cookies
                Utils.removeCookies(WebActivity.this);
                // Sign-out clears the web cookies, the stored preferences, the auth state and the
                // app-wide cookie string, and only then closes this screen.
                SharedPreferencesUtil.cleanData(WebActivity.this);
                Auth.signOut();
                App.cookieStore = "";
                finish();
            } else if (msg.what == 5) {
                // item titles sent by the page are ignored
            } else if (msg.what == GO_HOME) {
                // GO_HOME and GO_GUIDE arrive only from init, 100 ms after it runs; each opens its
                // screen and closes this one.
                goHome();
            } else if (msg.what == GO_GUIDE) {
                skipAnother();
            } else if (msg.what == 6) {
                // Sent by onPageStarted when the sign page begins to load. It shows the rules
                // button and hides share, the same way initView does for the 签到 title.
                mRigthTv.setVisibility(View.VISIBLE);
                mRigthTv.setText("签到说明");
                mRigthTv.setOnClickListener(WebActivity.this);
                mShareIv.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("webViewUrl", getIntent().getStringExtra("url"));
        setContentView(R.layout.activity_web);
        initView();
        onCrash();
    }


    @Override
    public void initView() {
        // The "url" extra must be present, since url.contains below would fail on null. onCreate
        // also logs it first.
        url = getIntent().getStringExtra("url");
        ininturl = url;
        title = getIntent().getStringExtra("title");
        splash = getIntent().getStringExtra("splash");
        Log.e("splash", "initView: "+splash);
        sharedPreferences = getSharedPreferences("SettingData", MODE_PRIVATE);
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mBack.setVisibility(View.VISIBLE);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText(title);
        wvMain = (WebView) findViewById(R.id.wv_main);
        mRigthTv = (TextView) findViewById(R.id.title_right_name);
        mShareIv = (ImageView) findViewById(R.id.title_right_search);

        //这个是签到  做特殊处理
        if (!TextUtils.isEmpty(title) && title.equals("签到")) {
            mRigthTv.setVisibility(View.VISIBLE);
            mRigthTv.setText("签到说明");
            mRigthTv.setOnClickListener(this);
            mShareIv.setVisibility(View.GONE);
        } else {
            mShareIv.setVisibility(View.VISIBLE);
        }
        mShareIv.setImageResource(R.mipmap.icon_share);
        mShareIv.setOnClickListener(this);
        // Invite pages never show the share icon, whatever the title.
        if (url.contains("ucenter/invite/")) {
            mShareIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {
        // Anything that does not start with "http" is taken as a path on the main site, so
        // "ucenter/x" becomes Api.URL + "ucenter/x". An https URL passes through unchanged.
        if (!url.startsWith("http")) {
            url = Api.URL + url;
        }
        showWeb();

    }


    private void showWeb() {
        myJavaScriptInterface = new JavaScriptInterface(this);
        String userAgent = wvMain.getSettings().getUserAgentString();
        // The page sees the WebView's own agent string with a fixed client tag appended.
        wvMain.getSettings().setUserAgentString(userAgent + "JHCommunityClient/1.2.20160808 (iPhone; iOS 9.2.1; Scale/3.00) com.jhcms.android.sq");
        wvMain.getSettings().setAllowContentAccess(true);
        wvMain.getSettings().setJavaScriptEnabled(true);
        wvMain.getSettings().getAllowFileAccess();
        wvMain.getSettings().getDatabaseEnabled();
        wvMain.getSettings().setGeolocationEnabled(true);
        wvMain.getSettings().setLoadWithOverviewMode(true);
        wvMain.getSettings().setUseWideViewPort(true);
        WebSettings webSettings = wvMain.getSettings();
        webSettings.setDomStorageEnabled(true);
        // 8 * 1024 * 1024 = 8388608 bytes as the limit for the application cache kept in the app's
        // cache directory.
        final long cacheSize = 8 * 1024 * 1024;
        webSettings.setAppCacheMaxSize(cacheSize);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        wvMain.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start re-decides the title bar. The sign page gets the rules button
                // through message 6. Every other page hides that button and shows share again,
                // which undoes an earlier hide_native_share.
                if (url.contains("ucenter/qiandao/index")) {
                    Message message = Message.obtain();
                    message.what = 6;
                    mHandler.sendMessage(message);
                } else {
                    mRigthTv.setVisibility(View.GONE);
                    mShareIv.setVisibility(View.VISIBLE);
                }
                ProgressHUD.showLoadingMessage(WebActivity.this, "加载中...", true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return wvMainJump(view,url);
            }

            // Two overloads of shouldOverrideUrlLoading exist because newer WebViews pass a
            // request object. Both reduce it to a URL string and share wvMainJump, whose return
            // value tells the WebView whether it must skip loading.
            @RequiresApi(api = 21)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url= request.getUrl().toString();
                return wvMainJump(view,url);
            }

            @Override
            public void onPageFinished(WebView view, String url0) {
                // Reads back the cookies the WebView holds for the finished page, so cookieStr
                // reflects the server's cookies rather than the ones set before the load.
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                cookieStr = cookieManager.getCookie(url0);
                super.onPageFinished(view, url0);
                ProgressHUD.dismiss();
            }
        });
        wvMain.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                mTitleName.setText(title);
            }

            // Older WebView versions call these hidden file chooser methods
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                // All three openFileChooser forms store the callback and open a picker for any
                // type under REQUEST_FILE_PICKER, and onActivityResult answers it.
                mFilePathCallback4 = valueCallback;
                Intent i = new Intent(Intent.ACTION_PICK);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                WebActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mFilePathCallback4 = uploadMsg;
                Intent i = new Intent(Intent.ACTION_PICK);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                WebActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
            }


            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mFilePathCallback4 = uploadMsg;
                Intent i = new Intent(Intent.ACTION_PICK);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                WebActivity.this.startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
            }


            //For Android 5.0+
            @Override
            public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the app will answer filePathCallback, which
                // onActivityResult does with an empty or one-item array.
                openFileChooserImplForAndroid5(filePathCallback);
                return true;
            }


        });
        // The bridge decision must come before loadUrl, since an interface added to a WebView
        // reaches pages loaded after the call.
        bridgeFor(wvMain, myJavaScriptInterface, url);
        // The page is always fetched from the network, not from the cache set up above.
        wvMain.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The token, city id and coordinates go out only to the app's own hosts, per isAppUrl.
        // Another site loads without them.
        cookieStr = "KT-TOKEN=" + (String) Hawk.get("user_token", "") + ";KT-UxCityId=" + Global.city_id + ";LNG=" + Global.myLng+";LAT=" + Global.myLat;
        if (isAppUrl(url)) {
            Utils.synCookies(this, null, url, cookieStr);
        }
        wvMain.loadUrl(url);
    }

    /**
     * Returns true only when the URL's host equals the host of the app's own pages (Api.URL,
     * Api.mallURL or Api.Shoppingmallurl), ignoring case. It is false for null, for URLs without a
     * host such as about:blank, and for other sites.
     */
    static boolean isAppUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        // A URL with no host fails the null check on every pass, so it never counts as an app URL.
        for (String own : new String[]{Api.URL, Api.mallURL, Api.Shoppingmallurl}) {
            if (host != null && host.equalsIgnoreCase(Uri.parse(own).getHost())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Offers the "JH" bridge to the page about to load only when it is one of the app's own pages;
     * a page of another site loads without it.
     */
    static void bridgeFor(WebView web, Object bridge, String url) {
        if (isAppUrl(url)) {
            web.addJavascriptInterface(bridge, "JH");
        } else {
            web.removeJavascriptInterface("JH");
        }
    }

    /** Goes back in the view's history, the page it returns to getting the bridge as bridgeFor says. */
    static void goBackWithBridge(WebView web, Object bridge) {
        // Callers check canGoBack first, so getCurrentIndex() - 1 is at least 0. For example, at
        // index 2 the bridge is decided from the URL at index 1 before goBack loads it.
        WebBackForwardList history = web.copyBackForwardList();
        bridgeFor(web, bridge, history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl());
        web.goBack();
    }

    /**
     * Returns true when the URL was handled natively and the WebView must not load it, and false
     * to let it load. It also records the URL as the current url for the back logic.
     */
    private boolean wvMainJump(WebView view, String url) {
        Log.i("---------", "WebActivity-------->>>>" + url);
        WebActivity.this.url = url;
        // A URL whose domain part contains "paotui" goes to JHRoute.route and never loads here.
        if (JHRoute.splitDomainName(url).contains("paotui")) {
            Log.i("---------------", "1111111" + JHRoute.splitDomainName(url));
            JHRoute.route(url);
            return true;
        }
        if (url.contains("ucenter/invite/")) {
            mShareIv.setVisibility(View.GONE);
        }
        if (url.startsWith("tel:")) {
            // "tel:" is 4 characters, so the number needs at least 7. "tel:123456" (10 characters)
            // shows the invalid-number toast, and "tel:1234567" (11) asks for CALL_PHONE.
            if (url.length() > 10) {
                AndPermission.with(WebActivity.this).requestCode(100).permission(Manifest.permission.CALL_PHONE).callback(listener).start();
                //确保用户已经同意了某个危险权限
                if (isCallPhone) {
                    // A call starts only when the last permission callback reported success and
                    // the system check also grants it. Every tel: link returns true, so the
                    // WebView never loads it.
                    if (ActivityCompat.checkSelfPermission(WebActivity.this, Manifest.permission.CALL_PHONE)
                            == PackageManager.PERMISSION_GRANTED) {
                        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse((url))));
                        return true;
                    }
                } else {
                    ToastUtil.show(WebActivity.this, "请到应用设置申请权限！");
                }

            } else {
                ToastUtil.show(WebActivity.this, "电话号码无效");
            }
            return true;
        }
        // Any other URL beginning with "tel" falls to the WebView's default handling.
        if (url.startsWith("tel") ) {
            return false;
        }
        // info[0] decides native routing; a match opens a native screen instead of the page.
        String domainName = JHRoute.splitDomainName(url);
        String[] info = JHRoute.splitParameter(domainName);
        if (JHRoute.isNative(info[0])) {
            JHRoute.navigationTo(WebActivity.this, info);
            return true;
        }
        // The page about to load gets the bridge decided by its own URL, so leaving the app's
        // hosts drops "JH".
        bridgeFor(wvMain, myJavaScriptInterface, url);
        return false;

    }

    // 权限申请的回调
    private PermissionListener listener = new PermissionListener() {
        // Both callbacks check request code 100, the code wvMainJump uses for CALL_PHONE, and
        // store the result in isCallPhone.
        @Override
        public void onSucceed(int requestCode, List<String> grantedPermissions) {
            if (requestCode == 100) {// 申请拨打电话的返回码
                isCallPhone = true;
            }
        }

        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            if (requestCode == 100) {
                isCallPhone = false;
            }
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_back:
                backOrFinish();
                break;
            case R.id.title_right_name:
                // Calls the page's own get_rules function; the rules button is shown only on the
                // sign page.
                wvMain.loadUrl("javascript:get_rules()");
                break;
            case R.id.title_right_search:
                // Share data comes from three sources in order: the fields set by AppToShare, then
                // the current title and WebView URL for any page not ending in the sign path, then
                // the fields set by qiandao_to_share.
                if (IsShareFlag) {
                    Intent intent = new Intent();
                    intent.setClass(this, WebShareActivity.class);
                    intent.putExtra("title", shareTitike);
                    intent.putExtra("url", shareUrl);
                    intent.putExtra("content", ShareContent);
                    intent.putExtra("imageurl", ShareImage);
                    startActivity(intent);
                } else if (!url.endsWith("ucenter/qiandao/index")) {
                    Intent intent = new Intent();
                    intent.setClass(this, WebShareActivity.class);
                    intent.putExtra("title", mTitleName.getText().toString());
                    intent.putExtra("content", mTitleName.getText().toString());
                    intent.putExtra("url", wvMain.getUrl());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, WebShareActivity.class);
                    intent.putExtra("title", QiandaoTitle);
                    intent.putExtra("url", qiandaolink);
                    intent.putExtra("content", qiandaoDesc);
                    intent.putExtra("imageurl", mimageurl);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Reached only from backOrFinsh when the "splash" extra equals "splash". The first time it
     * opens the guide and stores isFirst = false; after that it goes to MainActivity. Both run 100
     * ms later through mHandler.
     */
    private void init() {
        isFirst = sharedPreferences.getBoolean("isFirst", true);


        if (!isFirst) {
            mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
        } else {

            mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("isFirst", false);
            editor.apply();

        }
    }

    private class JavaScriptInterface {

        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void app_return_link(String return_link) {
            Log.e("+++++++++++","return_link222="+return_link);
            // The raw JSON string is passed through and parsed later in mHandler case 0.
            Message msg = new Message();
            msg.what = 0;
            msg.obj = return_link;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void app_login(String return_link) {
            Log.e("+++++++++++","app_login="+return_link);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = return_link;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void app_coin(String return_link) {
            Log.e("+++++++++++","coin000="+return_link);
            Message msg = new Message();
            msg.what = 2;
            msg.obj = return_link;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void app_go_pay(String return_link) {
            Log.e("+++++++++++","go_pay000="+return_link);
            Message msg = new Message();
            msg.what = 3;
            msg.obj = return_link;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void backToOrderDetail() {
            // Closes this screen straight from the bridge thread without going through mHandler.
            WebActivity.this.finish();
        }

        @JavascriptInterface
        public void app_loginout(String return_link) {
            Log.e("+++++++++++","app_loginout="+return_link);
            Message msg = new Message();
            msg.what = 4;
            msg.obj = return_link;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void app_return_items_title(String items_title) {
            Log.e("+++++++++++", "return_items_title=" + items_title);
            Message msg = new Message();
            msg.what = 5;
            msg.obj = items_title;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void app_to_share(String url, String title, String content) {
            Log.e("+++++++++++", url + "\n" + title + "\n" + content);
            // The three share overloads open the share screen at once with the page's values. They
            // differ only in whether an image URL and a hideQQ value are added.
            Intent intent = new Intent();
            intent.setClass(WebActivity.this, WebShareActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("content", content);
            intent.putExtra("url", url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void app_to_share(String url, String title, String content, String imgUrl) {
            Log.e("+++++++++++", url + "\n" + title + "\n" + content+"\n"+imgUrl);
            Intent intent = new Intent();
            intent.setClass(WebActivity.this, WebShareActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("content", content);
            intent.putExtra("url", url);
            intent.putExtra("imageurl", imgUrl);
            startActivity(intent);
        }

        @JavascriptInterface
        public void app_to_share(String url, String title, String content, String imgUrl, String hideQQ) {
            Intent intent = new Intent(WebActivity.this, WebShareActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("content", content);
            intent.putExtra("url", url);
            intent.putExtra("imageurl", imgUrl);
            intent.putExtra("hideQQ", hideQQ);
            startActivity(intent);
        }

        @JavascriptInterface
        public void hide_native_share() {
            // The share icon is a view, so the change is posted to the WebView's UI thread.
            wvMain.post(new Runnable() {
                @Override
                public void run() {
                    mShareIv.setVisibility(View.GONE);
                }
            });
        }

        @JavascriptInterface
        public void backToHomepage() {
            Intent intent = new Intent(WebActivity.this, MainActivity.class);
            // Global.Tag is set before MainActivity starts, so that screen can read "Order_Back".
            Global.Tag = "Order_Back";
            startActivity(intent);
        }

        //签到
        @JavascriptInterface
        public void qiandao_to_share(String url, String title, String content, String ImgUrl) {
            // Only stores the values; the share click on the sign page reads them later.
            WebActivity.this.qiandaolink = url;
            WebActivity.this.QiandaoTitle = title;
            WebActivity.this.qiandaoDesc = content;
            WebActivity.this.mimageurl = ImgUrl;
        }

        @JavascriptInterface
        public void AppToShare(String url, String title, String content, String ImgUrl) {
            Log.e("+++++++++++", url + "\n" + title + "\n" + content+"\n"+ImgUrl);
            // Stores the share values and sets IsShareFlag, which makes the share click use them
            // on every later page.
            WebActivity.this.shareUrl = url;
            WebActivity.this.shareTitike = title;
            WebActivity.this.ShareContent = content;
            WebActivity.this.ShareImage = ImgUrl;
            IsShareFlag = true;
        }
    }

    /**
     * Handles three request codes: reFrsh for the login return, and REQUEST_FILE_PICKER and
     * FILECHOOSER_RESULTCODE_FOR_ANDROID_5 for the two upload paths. A browser-photos folder under
     * DCIM and a timestamped .jpg path are prepared first, whatever the code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        File storageDir = android.os.Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File file = new File(storageDir.getAbsolutePath() + File.separator + "browser-photos");
        file.mkdirs();
        String fileName = file.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        Uri result = null;
        // The cookie carries only the new token, and it is set only for the app's own hosts.
        if (requestCode == reFrsh) {
            // Back from sign-in: the page reloads with the new token's cookie.
            if (isAppUrl(url)) {
                Utils.synCookies(this, null, url, "KT-TOKEN=" + Hawk.get("user_token", ""));
            }
            wvMain.loadUrl(url);
        } else if (requestCode == REQUEST_FILE_PICKER) {
            // Without a stored callback there is nothing to answer. A present callback is always
            // answered, even with null, and then cleared so that a later chooser can store a new
            // one.
            if(mFilePathCallback4 == null) return;
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            // With RESULT_OK and no result intent, the timestamped file path is checked. If a file
            // exists there, it is sent to the page and announced to the media scanner.
            if (result == null && intent == null && resultCode == RESULT_OK) {
                File cameraFile = new File(fileName);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    // Broadcast to the media scanner that we have a new photo
                    // so it will be added into the gallery for the user.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }

            }
            mFilePathCallback4.onReceiveValue(result);
            mFilePathCallback4 = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            // The callback gets a one-item array when a URI came back, and an empty array on
            // cancel or with no data. It is then cleared.
            if(mUploadMessageForAndroid5 == null)return;
            Uri result1 = null;
            if (intent != null && resultCode == RESULT_OK) {
                result1 = intent.getData();
            }
            if (result1 != null) {
                Log.i("-------------","oooooooo");
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result1});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[0]);
            }
            mUploadMessageForAndroid5 = null;
        }
    }


    /**
     * Unlike the older path, this one asks only for images and goes through a system chooser
     * titled "Image Chooser".
     */
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");

        Intent contentSelectionIntent = new Intent(Intent.ACTION_CHOOSER);
        contentSelectionIntent.putExtra(Intent.EXTRA_INTENT, i);
        contentSelectionIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(contentSelectionIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }


    /**
     * 正常跳转首页
     */
    private void goHome() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Counterpart of goHome for the first run: it opens the guide and closes this screen.
     */
    private void skipAnother() {
        startActivity(new Intent(WebActivity.this, GuideActivity.class));
        finish();
    }

    /**
     * Used by the system back key. Checks run in order, and the first that matches wins: a points
     * order detail loads the points home, the points home closes, a mall or main order detail
     * reloads the start URL, the start URL closes, and otherwise history goes back or the screen
     * closes.
     */
    public void backOrFinsh() {
        if (!TextUtils.isEmpty(splash)&&splash.equals("splash")) {
            init();
        }

        // url is set to the points home as well as loaded, so a second back press matches the
        // equals check below and closes.
        if (url.contains("jifen/order/detail")) {
            url = Api.URL + "jifen/";
            wvMain.loadUrl(Api.URL + "jifen/");
            return;
        }

        if (url.equals(Api.URL + "jifen/")) {
            finish();
            return;
        }
        Log.e("==========", url);

        // An order-detail page returns to the start URL instead of stepping back through history.
        if (url.contains(Api.mallURL + "ucenter/order/detail")) {
            url = ininturl;
            wvMain.loadUrl(url);
            return;
        }

        if (url.contains(Api.URL + "ucenter/order/detail")) {
            url = ininturl;
            wvMain.loadUrl(url);
            return;
        }

        if (url.equals(ininturl)) {
            finish();
            return;
        }

        // goBackWithBridge needs canGoBack to be true, since it reads the previous history entry.
        if (wvMain.canGoBack()) {
            goBackWithBridge(wvMain, myJavaScriptInterface);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        backOrFinsh();

    }

    /**
     * EventBus subscriber. Only events whose message is "reFrsh" act. A non-empty type becomes the
     * new URL and loads with a token cookie, and an empty type reloads the current url.
     */
    @Subscribe
    public void onEventMainThread(RefreshEvent event) {
        String type = event.getType();
        if (event.getmMsg().equals("reFrsh")) {
            if (!TextUtils.isEmpty(type)) {
                url = type;
                cookieStr = "KT-TOKEN=" + (String) Hawk.get("user_token", "");
                if (isAppUrl(url)) {
                    Utils.synCookies(this, null, url, cookieStr);
                }
                wvMain.loadUrl(type);
            } else {
                wvMain.loadUrl(url);
            }
        }
    }

    /**
     * Used by the title bar's back button. finish() does not return from this method, so each
     * later check still runs after one of them matches.
     */
    private void backOrFinish() {
        if (integralBackToHome()) {
            finish();
        }
        if (finishIntegral()) {
            finish();
        }
        if (wvMain.canGoBack()) {
            goBackWithBridge(wvMain, myJavaScriptInterface);
        } else {
            finish();
        }
    }

    private boolean integralBackToHome() {
        String currentUrl = wvMain.getUrl();
        String domainName = JHRoute.splitDomainName(currentUrl);
        String[] info = JHRoute.splitParameter(domainName);
        // Pattern.matches needs the whole of info[0] to match, so "jifen/order/detail" is true and
        // "jifen/order/detail/5" is false.
        return Pattern.matches("jifen/order/detail", info[0]);
    }

    /**
     * Same whole-string test as integralBackToHome, against "jifen/index".
     */
    private boolean finishIntegral() {
        String currentUrl = wvMain.getUrl();
        String domainName = JHRoute.splitDomainName(currentUrl);
        String[] info = JHRoute.splitParameter(domainName);
        return Pattern.matches("jifen/index", info[0]);
    }
}
