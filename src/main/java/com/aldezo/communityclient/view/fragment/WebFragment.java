/*
 * Shows a web page in a WebView inside a lazily created fragment, under an app bar whose title
 * follows the page title and whose back arrow steps back through the WebView history. initView
 * wires the chrome client, the view client and the settings, and onResume then loads
 * Api.businessUrl each time the fragment returns to the foreground. Every link the page tries to
 * open is handed to JHRoute.route together with the WebView instead of being loaded directly, so
 * navigation beyond the start page depends on that router.
 */
package com.aldezo.communityclient.view.fragment;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.utils.JHRoute;
import com.aldezo.communityclient.utils.StatusBarUtil;

public class WebFragment extends LazyFragment implements View.OnClickListener {
    private Toolbar mAppBar;
    private ImageView ivBack;
    private TextView tvTitle;
    private WebView wvMain;

    /**
     * Both clients are created once in initView and kept as fields; mSettings holds the settings
     * object of the same WebView.
     */
    WebChromeClient mChromeClient;
    WebViewClient mWebClient;
    WebSettings mSettings;

    @Override
    public View bindLayout(LayoutInflater inflater) {
        // Inflated with no parent view group, so layout attributes on the layout's root are not
        // resolved against a container.
        return inflater.inflate(R.layout.fragment_webview, null);
    }

    @Override
    public void initView() {
        mAppBar = (Toolbar) rootView.findViewById(R.id.tl_app_bar);
        ivBack = rootView.findViewById(R.id.iv_back);
        StatusBarUtil.immersive(getActivity());
        StatusBarUtil.setPaddingSmart(getContext(), mAppBar);
        ivBack.setOnClickListener(this);
        tvTitle = rootView.findViewById(R.id.tv_title);

        wvMain = rootView.findViewById(R.id.wv_main);

        // Each new page title is written into the bar, and the back arrow is shown only while the
        // WebView has history to return to, e.g. hidden on the start page and visible once a
        // second history entry exists.
        mChromeClient = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                tvTitle.setText(title);
                if (view.canGoBack())
                    ivBack.setVisibility(View.VISIBLE);
                else
                    ivBack.setVisibility(View.GONE);
            }
        };
        // Both overloads return true, which tells the WebView not to load the URL itself; the
        // request-based one is used on Lollipop and newer, the string one on older releases.
        mWebClient = new WebViewClient() {
            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                JHRoute.route(wvMain, request.getUrl().toString());
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                JHRoute.route(wvMain, url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Cookie acceptance is switched on for the process-wide CookieManager after each
                // page finishes.
                CookieManager.getInstance().setAcceptCookie(true);
                super.onPageFinished(view, url);
            }

        };
        wvMain.setWebChromeClient(mChromeClient);
        wvMain.setWebViewClient(mWebClient);
        mSettings = wvMain.getSettings();
        // A fixed client identifier is appended to the default user agent; no space is inserted
        // between the two parts.
        String ua = mSettings.getUserAgentString();
        mSettings.setUserAgentString(ua + "JHCommunityClient/1.2.20160808 (iPhone; iOS 9.2.1; Scale/3.00) com.jhcms.android.sq");
        mSettings.setJavaScriptEnabled(true);
        mSettings.setDatabaseEnabled(true);
        mSettings.setAllowContentAccess(true);
        mSettings.setAllowFileAccess(true);
        // Together these two settings make pages lay out at their declared viewport width and
        // start zoomed out to fit the screen.
        mSettings.setLoadWithOverviewMode(true);
        mSettings.setUseWideViewPort(true);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so coming back to the fragment reloads the
        // start page in place of the page last shown.
        wvMain.loadUrl(Api.businessUrl);

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Going back only when history exists makes a tap on the first page do nothing.
        if (v.getId() == R.id.iv_back && wvMain.canGoBack()) {
            wvMain.goBack();
        }
    }
}
