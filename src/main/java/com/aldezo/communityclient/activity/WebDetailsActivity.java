/*
 * Shows an item's detail URL in a WebView along with its title and price. When a logged-in user
 * taps buy, it forwards the item's extras to GroupCommitOrderActivity. onCreate reads every value
 * from the launching intent before initView. initData, which fills the views and loads the page,
 * depends on those fields already being set.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.Auth;
import com.aldezo.communityclient.view.activity.LoginActivity;

public class WebDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackIv;
    private TextView mTitleTv;
    WebView mWebView;
    String detail,title,price,tuan_id,shop_id,max_buy,sale_sku,sale_type;
    private TextView mPriceTv,mBuyTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_details);
        Intent intent = getIntent();
       // getExtras() must return a bundle, so the launcher has to supply extras; a missing key
       // just leaves that field null.
       detail = intent.getExtras().getString("detail");
         title = intent.getExtras().getString("title");
         price = intent.getExtras().getString("price");
         tuan_id = intent.getExtras().getString("tuan_id");
         shop_id = intent.getExtras().getString("shop_id");
        max_buy = intent.getExtras().getString("max_buy");
        // The stock values arrive under stock_num and stock_type and are forwarded to the order
        // screen under the same keys.
        sale_sku = intent.getExtras().getString("stock_num");
        sale_type = intent.getExtras().getString("stock_type");
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView)findViewById(R.id.title_back);
        mTitleTv = (TextView)findViewById(R.id.title_name);
        mWebView = (WebView) findViewById(R.id.webView_detail);
        mPriceTv = (TextView)findViewById(R.id.detail_price);
        mBuyTv = (TextView) findViewById(R.id.detail_buy);
        mBackIv.setOnClickListener(this);
        mBuyTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTitleTv.setText(title);
        // The price is shown after the R.string.rmgs prefix.
        mPriceTv.setText(getResources().getString(R.string.rmgs)+price);
        String oldAgent = mWebView.getSettings().getUserAgentString();
        // A fixed client identifier is appended to the WebView's default user agent instead of
        // replacing it.
        String newAgent = oldAgent + "JHCommunityClient/1.2.20160808 (iPhone; iOS 9.2.1; Scale/3.00) com.jhcms.android.sq";
        mWebView.getSettings().setUserAgentString(newAgent);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // JavaScript and DOM storage are on, and the cache is bypassed, so each load fetches the
        // page fresh.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.loadUrl(detail);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.detail_buy:
                // Logged-out users go to LoginActivity instead; the order screen gets the same
                // item extras this screen was given.
                if (Auth.hasLogin()) {
                    Intent intent = new Intent();
                    intent.setClass(this, GroupCommitOrderActivity.class);
                    intent.putExtra("tuan_id", tuan_id);
                    intent.putExtra("shop_id", shop_id);
                    intent.putExtra("price", price);
                    intent.putExtra("title", title);
                    intent.putExtra("max_buy",max_buy);
                    intent.putExtra("stock_num", sale_sku);
                    intent.putExtra("stock_type", sale_type);
                    startActivity(intent);
                }else {
                    openActivity(LoginActivity.class);
                }
                break;
        }
    }
}
