/*
 * Shows the mall web page in a WebView and lets that page's script call back into the app. Every
 * load goes through loadUrl, which rebuilds the KT-TOKEN cookie from the stored token, syncs it
 * only for mall-host addresses, and sends the previous address as an HTTP_REFERER header. mUrl is
 * the shared state: intercepted navigations, the app_login link and onResume all read or replace
 * it. Script calls arrive on a WebView thread through the object registered as "JH". Each one does
 * little more than post a Message with a code from 0 to 6 to mHandler. The handler runs on the
 * thread that created the fragment and acts only while the WebView shows a mall-host page.
 */
package com.aldezo.communityclient.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.aldezo.communityclient.App;
import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.activity.CoinActivity;
import com.aldezo.communityclient.activity.OrderPayActivity;
import com.aldezo.communityclient.activity.ShareActivity;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.model.ShareInfos;
import com.aldezo.communityclient.model.jsonModel;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.utils.SharedPreferencesUtil;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.view.activity.LoginActivity;
import com.aldezo.communityclient.widget.ProgressHUD;
import com.orhanobut.hawk.Hawk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城Fragment
 */
public class ShoppingMallFragment extends BaseFragment {


    WebView mWebView;
    JavaScriptInterface myJavaScriptInterface;
    /**
     * Address last requested. It starts as the mall address, is replaced by each navigation
     * handled by the old shouldOverrideUrlLoading overload, the newer overload and the app_login
     * link, and is reloaded on every resume.
     */
    String mUrl = Api.Shoppingmallurl;
    /**
     * Built on each load as "KT-TOKEN=" plus the stored token, or "KT-TOKEN=" alone when no token
     * is stored, and set as a cookie of the page loaded when that page is on the mall host.
     */
    private String cookieStr;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopping_mall, null);
        mWebView = (WebView) view.findViewById(R.id.mwebview);

        // mWebView must already be assigned here, because initData configures it and loads the
        // first page.
        initData();
        return view;
    }

    @Override
    public void initData() {
        myJavaScriptInterface = new JavaScriptInterface(getActivity());
        // Resets mUrl to the mall address, the same value the field starts with.
        initInttent();
        inintEvEnt();
    }

    /**
     * Settings and the "JH" interface are set, and the clients are attached, before the first
     * load. The interface is then present on that page, and its links are intercepted.
     */
    private void inintEvEnt() {
        initWebSetting();
        setAcceptThirdPartyCookies();
        initWebClient();

        // The same address serves as both referer and target, because no earlier page exists.
        loadUrl(mUrl, mUrl);

    }


    //加载地址
    private void loadUrl(String url, String mUrl) {
        // The token is read again on every load, so a token stored after a login reaches the page
        // on the next load. For example, a stored token "abc" gives "KT-TOKEN=abc".
        cookieStr = "KT-TOKEN=" + (String) Hawk.get("user_token", "");
        // Only mall-host addresses get the cookie synced; other hosts are still loaded, but
        // without it.
        if (isMallUrl(mUrl)) {
            Utils.synCookies(getContext(), null, mUrl, cookieStr);
        }
        Map<String, String> mHeaderMap = new HashMap<>();
        // The url argument is the page being left, so the target page receives it as the referer.
        mHeaderMap.put("HTTP_REFERER", url);
        mWebView.loadUrl(mUrl, mHeaderMap);
    }

    private void initWebClient() {
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Pages on API 21 and later take this overload, which loads the new address
                // straight into the WebView without loadUrl's cookie sync or referer header.
                mUrl = request.getUrl().toString();
                mWebView.loadUrl(mUrl);
                // Returning true stops the WebView from loading the address by itself, since it
                // has already been loaded above.
                return true;
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The current mUrl is kept as the referer before being replaced. Going from page A
                // to page B loads B with HTTP_REFERER set to A.
                String mOldUrl = mUrl;
                mUrl = url;
                loadUrl(mOldUrl, mUrl);

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {


                super.onPageStarted(view, url, favicon);
                //开启加载进度框
                ProgressHUD.showLoadingMessage(getContext(), getString(R.string.正在加载数据), false);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ProgressHUD.dismiss();

            }

        });


        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location access is granted only to mall-host origins, and the last argument
                // (false) stops WebView from remembering the choice.
                callback.invoke(origin, isMallUrl(origin), false);

                super.onGeolocationPermissionsShowPrompt(origin, callback);

            }
        });
    }


    //Webview返回键方法
    public boolean WebViewGoback() {
        // Returns false when the WebView stepped back in its own history, and true when it has no
        // history, so the caller must handle the back key itself.
        boolean canGoBack = true;
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            canGoBack = false;
        }
        return canGoBack;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh token cookie goes with the reload on every resume, so a page opened before
        // LoginActivity sees the new login once the fragment returns.
        loadUrl(mUrl, mUrl);
    }

    //Cookie
    public final void setAcceptThirdPartyCookies() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Below API 21 there is no per-WebView switch for third-party cookies, so this step is
            // skipped there.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

        }
    }

    private void initWebSetting() {
        WebSettings setting = mWebView.getSettings();

        //获取User-Agent
        String userAgent = setting.getUserAgentString();
        //设置User-Agent
        mWebView.getSettings().setUserAgentString(userAgent + "JHCommunityClient/1.2.20160808 (iPhone; iOS 9.2.1; Scale/3.00)" + " com.jhcms.android.sq");
        //设置等js支持
        setting.setJavaScriptEnabled(true);
        setting.getAllowFileAccess();
        setting.getDatabaseEnabled();
        //开启Geolocation
        setting.setGeolocationEnabled(true);
        //设置启用Dom存储API
        setting.setDomStorageEnabled(true);
        //设置自适应屏幕，两者合用
        setting.setLoadWithOverviewMode(true); //将图片调整到适合webview的大小
        // Together with setLoadWithOverviewMode above, this lays out the page at its declared
        // viewport width and zooms out to fit the screen.
        setting.setUseWideViewPort(true);
        //使用缓存
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Page script reaches the JavaScriptInterface methods as window.JH. Only methods marked
        // @JavascriptInterface are exposed, and the object takes effect from the next page loaded.
        mWebView.addJavascriptInterface(myJavaScriptInterface, "JH");

    }

    private void initInttent() {
        mUrl = Api.Shoppingmallurl;


    }

    /**
     * Compares hosts without regard to letter case against the host of the mall address. A null
     * address, or one with no host part, never matches.
     */
    private boolean isMallUrl(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        String mallHost = Uri.parse(Api.Shoppingmallurl).getHost();
        return host != null && host.equalsIgnoreCase(mallHost);
    }

    /**
     * WebView calls these methods on its own background thread, not the UI thread, so each one
     * hands its work to mHandler instead of touching views.
     */
    private class JavaScriptInterface {

        Context mContext;

        JavaScriptInterface(Context context) {
            mContext = context;
        }

        @JavascriptInterface
        public void app_return_link(String params) {
            Log.e("+++++++++++","return_link222=" + params);
            Message msg = new Message();
            // The code in what selects the branch in mHandler; 0 means loading the "link" from the
            // JSON argument in the WebView.
            msg.what = 0;
            msg.obj = params;
            mHandler.sendMessage(msg);
        }

        /**
         * @param params { "link" : "" }
         */
        @JavascriptInterface
        public void app_login(String params) {
            Log.e("+++++++++++","app_login="+params);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = params;
            mHandler.sendMessage(msg);
        }

        @JavascriptInterface
        public void app_coin(String params) {
            Log.e("+++++++++++","coin000="+params);
            Message message = new Message();
            message.what = 2;
            message.obj = params;
            mHandler.sendMessage(message);
        }

        @JavascriptInterface
        public void app_go_pay(String params) {
            Log.e("+++++++++++","go_pay000=" + params);
            Message message = new Message();
            message.what = 3;
            message.obj = params;
            mHandler.sendMessage(message);

        }

        @JavascriptInterface
        public void app_loginout(String params) {
            Log.e("+++++++++++","app_loginout="+params);
            Message message = new Message();
            message.what = 4;
            message.obj = params;
            mHandler.sendMessage(message);
        }
        @JavascriptInterface
        public void app_return_items_title(String params){
            Log.e("+++++++++++","return_items_title=" + params);
            Message message = new Message();
            message.what = 5;
            message.obj = params;
            mHandler.sendMessage(message);
        }
        /**
         * Share details go into the static Global.share rather than into the message, which
         * carries only code 6.
         */
        @JavascriptInterface
        public void app_to_share(String url, String title, String desc, String imgUrl) {
            ShareInfos share = new ShareInfos();
            share.share_photo = imgUrl;
            share.share_content = desc;
            share.share_title = title;
            share.share_url = url;
            Global.share = share;
            Message msg = Message.obtain();
            msg.what = 6;
            mHandler.sendMessage(msg);
        }
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are dropped while the view is gone or while the WebView shows a page off
            // the mall host.
            if (mWebView == null || !isMallUrl(mWebView.getUrl())) {
                return;
            }
            if (msg.what == 0) {
                Log.e("ShoppingMallFragment","mHandler0000");
                try {
                    String toString = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(toString);
                    // A missing "link" key throws JSONException, which is caught and only printed.
                    String link = (String) jsonObject.get("link");

                    mWebView.loadUrl(link);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 1) {
                Log.i("ShoppingMallFragment", "app_login");
                try {
                    String toString = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(toString);

                    // The link becomes mUrl and is loaded now. When the fragment resumes after
                    // LoginActivity, it is loaded again with the new token cookie.
                    mUrl = (String) jsonObject.get("link");
                    Log.i("ShoppingMallFragment", "app_login" + "------->>" + mUrl);
                    loadUrl(mUrl, mUrl);
                    Intent intent = new Intent();
                    intent.setClass(getContext(), LoginActivity.class);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 2) {
                try {
                    String toString = (String) msg.obj;
                    JSONObject jsonObject = new JSONObject(toString);
                    // getString also accepts a numeric "coin" by converting it to text.
                    String coin = jsonObject.getString("coin");
                    String backurl = (String) jsonObject.get("backurl");
                    Intent intent = new Intent();
                    intent.setClass(getContext(), CoinActivity.class);
                    intent.putExtra("coin", coin);

                    intent.putExtra("backurl", backurl);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 3) {//跳转到支付
                //跳转到支付页面
                try {
                    String toString = (String) msg.obj;

                    Gson gson = new Gson();
                    // The payment fields are read by Gson into jsonModel, so their names must
                    // match that class. Any failure, including a missing activity, is caught and
                    // printed.
                    jsonModel jsonModel = gson.fromJson(toString, jsonModel.class);
                    Intent intent = new Intent();
                    intent.setClass(getContext(), OrderPayActivity.class);
                    intent.putExtra("amount", jsonModel.getNeed_pay());
                    intent.putExtra("order_id", jsonModel.getOrder_id());
                    intent.putExtra("type", "other");
                    intent.putExtra("back_url", jsonModel.getBack_url());
                    getActivity().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (msg.what == 4) {
                // Clears cookies, stored preferences, the token and the app-wide cookie string
                // before closing the hosting activity.
                Utils.removeCookies(getContext());
                SharedPreferencesUtil.cleanData(getContext());//清除本地数据
                Auth.signOut();
                App.cookieStore = "";
                // Closes the hosting activity once the stored login state has been cleared.
                getActivity().finish();

            } else if (msg.what == 5) {


            } else if (msg.what == 6) {

                Intent intent = new Intent(getContext(), ShareActivity.class);
                // The "other" extra goes with the opened screen; the share details themselves sit
                // in Global.share.
                intent.putExtra("share", "other");
                getActivity().startActivity(intent);

            }
        }
    };

}
