/*
 * Hosts a full-screen WebView page and turns its navigation and script calls into native screens.
 * Page script calls land on the exposed interface, which packs each call as a numbered Message
 * that mHandler handles on the main thread: it opens a second web screen, the login, coin or
 * payment screen, or signs out. Each link is intercepted so cookies can carry the stored login
 * token and some links can open native screens instead of loading. The page counter is shared by
 * the WebView client, the key listener and onClick, and tells the title back button when to
 * finish. File inputs go through two stored callbacks that onActivityResult completes and clears.
 */
package com.aldezo.communityclient.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.App;
import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.SharedPreferencesUtil;
import com.orhanobut.hawk.Hawk;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.LoginActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class WebFirstActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private ImageView mBackIv;
    private String title;
    private String url;
    private WebView webView;
    /**
     * One instance is created in showWeb and handed to every bridgeFor and goBackWithBridge call,
     * so all loads share the same bridge object.
     */
    JavaScriptInterface myJavaScriptInterface;

    private TextView mTitleName;

    private class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @android.webkit.JavascriptInterface
        public void app_return_link(String s) {
            Log.e("+++++++++++", "return_link222=" + s);

            Message message = new Message();
            message.what = 0;
            message.obj = s;
            mHandler.sendMessage(message);
        }

        @android.webkit.JavascriptInterface
        public void app_login(String s) {
            Log.e("+++++++++++", "app_login=" + s);
            Message message = new Message();
            message.what = 1;
            message.obj = s;
            mHandler.sendMessage(message);

        }

        @android.webkit.JavascriptInterface
        public void app_coin(String s) {
            Log.e("+++++++++++", "coin000=" + s);
            Message message = new Message();
            message.what = 2;
            message.obj = s;
            mHandler.sendMessage(message);
        }

        @android.webkit.JavascriptInterface
        public void app_go_pay(String s) {
            Log.e("+++++++++++", "go_pay000=" + s);
            Message message = new Message();
            message.what = 3;
            message.obj = s;
            mHandler.sendMessage(message);
        }

        @android.webkit.JavascriptInterface
        public void app_loginout(String s) {
            Log.e("+++++++++++", "app_loginout=" + s);
            Message message = new Message();
            message.what = 4;
            message.obj = s;
            mHandler.sendMessage(message);
        }

        @android.webkit.JavascriptInterface
        public void app_return_items_title(String s) {
            Log.e("+++++++++++", "return_items_title=" + s);
            Message message = new Message();
            message.what = 5;
            message.obj = s;
            mHandler.sendMessage(message);
        }


    }

    /**
     * Built in a field initializer on the main thread, so handleMessage runs on the UI thread,
     * where webView and startActivity may be used.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Any request is dropped unless the WebView currently shows a page under Api.URL, so
            // script on pages from other hosts cannot open these screens.
            String currentUrl = webView.getUrl();
            if (currentUrl == null || !currentUrl.startsWith(Api.URL)) {
                return;
            }
            if (msg.what == 0) {
                Log.e("1111111111", "mHandler0000");
                try {
                    String betInfo = (String) msg.obj;
                    JSONObject json0 = new JSONObject(betInfo);
                    String nextUrl = (String) json0.get("link");
                    Intent intent = new Intent();
                    intent.setClass(WebFirstActivity.this, WebSecondActivity.class);
                    intent.putExtra("url", nextUrl);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 1) {

                Intent intent = new Intent();
                intent.setClass(WebFirstActivity.this, LoginActivity.class);
                startActivity(intent);

            } else if (msg.what == 2) {
                try {
                    String betInfo = (String) msg.obj;
                    // Both "coin" and "backurl" must be present; they are passed on as extras of
                    // the same names to CoinActivity.
                    JSONObject json = new JSONObject(betInfo);
                    String coin = (String) json.get("coin");
                    String back_url = (String) json.get("backurl");

                    Intent intent = new Intent();
                    intent.setClass(WebFirstActivity.this, CoinActivity.class);
                    intent.putExtra("coin", coin);
                    intent.putExtra("backurl", back_url);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 3) {
                try {
                    String betInfo = (String) msg.obj;
                    // All six keys must be present or the JSONException skips the launch; only
                    // need_pay (as "amount"), order_id and back_url are passed, with the fixed
                    // type "yungou".
                    JSONObject json = new JSONObject(betInfo);
                    String num = (String) json.get("num");
                    String notice = (String) json.get("notice");
                    String need_pay = (String) json.get("need_pay");
                    String back_url = (String) json.get("back_url");
                    String order_id = (String) json.get("order_id");
                    String this_url = (String) json.get("this_url");

                    Intent intent = new Intent();
                    intent.setClass(WebFirstActivity.this, OrderPayActivity.class);
                    intent.putExtra("amount", need_pay);
                    intent.putExtra("order_id", order_id);
                    intent.putExtra("type", "yungou");
                    intent.putExtra("back_url", back_url);
                    startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (msg.what == 4) {
                // Cookies, stored preferences, auth state and the shared cookie string are all
                // cleared before this screen closes.
                Utils.removeCookies(WebFirstActivity.this);
                SharedPreferencesUtil.cleanData(WebFirstActivity.this);
                Auth.signOut();
                App.cookieStore = "";
                finish();
            } else if (msg.what == 5) {

            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Log.e("+++++++++++", "WebFirstActivity");
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        // initData calls startsWith on this value, so it must be non-null and initView must run
        // first.
        url = getIntent().getStringExtra("url");
        mBack = (ImageView) findViewById(R.id.title_back);
        mBackIv = (ImageView) findViewById(R.id.back_iv);
        mBackIv.setOnClickListener(this);

        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);

        webView = (WebView) findViewById(R.id.webView);
    }

    @Override
    public void initData() {
        // Example: "member/index" becomes Api.URL + "member/index"; URLs starting with http or
        // https are kept as they are.
        if (!url.startsWith("http")) {
            url = Api.URL + url;
        }
        showWeb();

    }

    private void showWeb() {
        myJavaScriptInterface = new JavaScriptInterface(WebFirstActivity.this);
        String UA = webView.getSettings().getUserAgentString();
        // Keeps the platform user agent and appends a fixed client suffix to it.
        webView.getSettings().setUserAgentString(UA + "JHCommunityClient/1.2.20160808 (iPhone; iOS 9.2.1; Scale/3.00) com.jhcms.android.sq");
        webView.getSettings().setDomStorageEnabled(true);
        // JavaScript must be on for page script to reach the bridged interface methods.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String _url) {
                // Only this callback increases page, so the back icon becomes visible after the
                // first intercepted link.
                page++;
                if (page > 0) {
                    mBackIv.setVisibility(View.VISIBLE);
                }
                // Example: Api.URL + "shop/3" gives "shop/3"; URLs on other hosts give "".
                String domain = _url.startsWith(Api.URL) ? _url.substring(Api.URL.length(), _url.length()) : "";
                CookieManager cookieManager = CookieManager.getInstance();

                cookieManager.setAcceptCookie(true);
                cookieStr = cookieManager.getCookie(_url);
                Log.e("11111111111", "网页的cookie=" + (cookieStr != null ? "<set>" : null));

                if (cookieStr != null) {
                    // A fresh guest cookie gets the stored login token prepended when logged in
                    if (cookieStr.startsWith("KT-GUID")) {
                        if (!Auth.hasLogin() || !_url.startsWith(Api.URL)) {
                            cookieStr = cookieStr;
                        } else {
                            String token = (String) Hawk.get("user_token", "");
                            cookieStr = "KT-TOKEN=" + token + ";" + cookieStr;
                        }

                    } else {
                        cookieStr = cookieStr;
                    }
                    // Cookies are synced only when the WebView already holds a cookie for this
                    // URL.
                    Utils.synCookies(WebFirstActivity.this, domain, _url, cookieStr);
                }

                String info = Utils.getInfo(_url);
                String key = Utils.toNative(info);
                // Links that Utils maps to a native key open a native screen through GoIntent and
                // are never loaded; all others re-register the bridge and load in this same
                // WebView.
                if (Utils.isNative(key)) {
                    String tips = Utils.getTips(info);
                    Utils.GoIntent(WebFirstActivity.this, key, tips);
                } else {
                    WebActivity.bridgeFor(view, myJavaScriptInterface, _url);
                    view.loadUrl(_url);
                }
                // Returning true stops the WebView's own load, so only the branch above decides
                // what happens.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                // Keeps cookieStr in step with the cookie the WebView holds for the last finished
                // page.
                cookieStr = cookieManager.getCookie(url);

                super.onPageFinished(view, url);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The back key consumes the event and steps back, lowering page, only when history
                // exists; otherwise false lets the activity handle back as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    page--;
                    WebActivity.goBackWithBridge(webView, myJavaScriptInterface);
                    return true;
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient()
        {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title replaces the header text each time a page reports one.
                mTitleName.setText(title);
            }


            // These openFileChooser overloads have no @Override because older WebView releases
            // find them by signature; each stores its callback and opens a picker under
            // REQUEST_FILE_PICKER.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                mFilePathCallback4 = uploadMsg;
                Intent i = new Intent(Intent.ACTION_PICK);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                mFilePathCallback4 = uploadMsg;
                Intent i = new Intent(Intent.ACTION_PICK);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mFilePathCallback4 = uploadMsg;
                Intent i = new Intent(Intent.ACTION_PICK);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_PICKER);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true commits to calling filePathCallback; onActivityResult does so
                // even when the user cancels.
                openFileChooserImplForAndroid5(filePathCallback);

                return true;
            }

        });

        // The bridge is registered before the first load so the initial page can call it.
        WebActivity.bridgeFor(webView, myJavaScriptInterface, url);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        Log.e("+++++++++++", "first_url=" + url);
        // When logged out, all cookies are wiped; when logged in and under Api.URL, the cookie
        // holds only the token; other hosts get no token.
        if (!Auth.hasLogin()) {
            Utils.removeCookies(this);
        } else if (url.startsWith(Api.URL)) {
            String domain = url.substring(Api.URL.length(), url.length());
            String token = (String) Hawk.get("user_token", "");
            cookieStr = "KT-TOKEN=" + token;
            Utils.synCookies(WebFirstActivity.this, domain, url, cookieStr);
        }
        webView.loadUrl(url);
    }

    /**
     * Shared by showWeb and both WebViewClient callbacks.
     */
    String cookieStr = "";

    /**
     * Number of intercepted navigations minus back steps taken.
     */
    int page = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // back_iv always closes the screen, whatever the history.
            case R.id.back_iv:
                finish();
                break;
            case R.id.title_back:
                // A count of 0 means the first page, so the screen closes; otherwise it steps back
                // one entry if history exists, or closes.
                if (page == 0) {
                    finish();
                } else {
                    if (webView.canGoBack()) {
                        page--;
                        webView.goBack();
                    } else {
                        finish();
                    }
                }

                break;
        }
    }

    /**
     * These request codes tell onActivityResult which stored callback a result belongs to.
     */
    private static final int REQUEST_FILE_PICKER = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    private ValueCallback<Uri> mFilePathCallback4;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        // The callback is kept until onActivityResult delivers a value to it.
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // Only image content types are offered in this chooser.
        contentSelectionIntent.setType("image/*");

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");

        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The directory and a timestamped path are built on every result, before the request code
        // is checked.
        File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        final File cameraDataDir = new File(
                externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
        cameraDataDir.mkdirs();

        String photoPath = cameraDataDir.getAbsolutePath() + File.separator
                + System.currentTimeMillis() + ".jpg";

        if (requestCode == REQUEST_FILE_PICKER) {
            if (mFilePathCallback4 == null) {
                return;
            }
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // With no intent but resultCode -1 (RESULT_OK), it falls back to the file at photoPath
            // if that file exists.
            if (result == null && intent == null && resultCode == -1) {
                File cameraFile = new File(photoPath);
                if (cameraFile.exists()) {
                    result = Uri.fromFile(cameraFile);
                    // Broadcast to the media scanner that we have a new photo
                    // so it will be added into the gallery for the user.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
                }
            }
            mFilePathCallback4.onReceiveValue(result);
            // Cleared so a later result cannot reach a callback that has already been answered.
            mFilePathCallback4 = null;
        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (mUploadMessageForAndroid5 == null) {
                return;
            }

            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                // An empty array still completes the request on cancel; the WebView needs this
                // before it can open the chooser again.
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }
}
