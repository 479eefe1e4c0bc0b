/*
 * Reads the share fields from the intent, builds a grid of share targets and, on a tap, hands the
 * fields to the share library as a web link with a thumbnail. The library's answer arrives through
 * onActivityResult, which passes it on to shareListener. Success closes the screen, while a failed
 * or cancelled share only shows a message and leaves the grid open for another try.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.ShareAdapter;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.utils.Global;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

/**
 * Shares a web page (extras title, content, url and imageurl) to WeChat friends, WeChat moments,
 * QQ or QZone through ShareAction. With the extra hideQQ set ("1" or "true") only the WeChat
 * targets are offered. The screen closes when the share is done, or on cancel.
 */
public class WebShareActivity extends BaseActivity implements View.OnClickListener {

    private GridView mShareGv;
    private TextView mCancelTv;

    private String title;
    private String content;
    private String url;
    private String imageUrl;
    /**
     * Set from the hideQQ extra in initView and read by initData, so initView must run first.
     */
    private boolean hideQQ;

    /** The targets offered, in the order of the grid. */
    private List<SHARE_MEDIA> platforms = new ArrayList<>();
    /**
     * platforms, platformNames and platformIcons are parallel: index i of each describes the grid
     * cell at position i. addPlatform keeps this true by adding to all three together.
     */
    private List<String> platformNames = new ArrayList<>();
    private List<Integer> platformIcons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_share);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        content = intent.getStringExtra("content");
        url = intent.getStringExtra("url");
        imageUrl = intent.getStringExtra("imageurl");
        String hide = intent.getStringExtra("hideQQ");
        // Examples: "1" or "TRUE" hide the QQ targets; "0", any other text or a missing extra keep
        // them.
        hideQQ = "1".equals(hide) || "true".equalsIgnoreCase(hide);

        mTitleBack = (ImageView) findViewById(R.id.title_back);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleBack.setOnClickListener(this);
        mTitleName.setText("分享");
        mShareGv = (GridView) findViewById(R.id.share_gv);
        mCancelTv = (TextView) findViewById(R.id.share_cancel_tv);
        mCancelTv.setText("取消");
        mCancelTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The order of the addPlatform calls is the order of the grid cells.
        addPlatform(SHARE_MEDIA.WEIXIN, "微信好友", R.mipmap.share_weixn_friend);
        addPlatform(SHARE_MEDIA.WEIXIN_CIRCLE, "微信朋友圈", R.mipmap.share_weixin_circle_friends);
        if (!hideQQ) {
            addPlatform(SHARE_MEDIA.QQ, "QQ好友", R.mipmap.share_qq_friend);
            addPlatform(SHARE_MEDIA.QZONE, "QQ空间", R.mipmap.share_qq_house);
        }
        mShareGv.setAdapter(new ShareAdapter(this, platformNames, platformIcons));
        mShareGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes platforms directly, which holds because the adapter
                // was given the names and icons built in the same calls.
                share(platforms.get(position));
            }
        });
    }

    private void addPlatform(SHARE_MEDIA platform, String name, int icon) {
        platforms.add(platform);
        platformNames.add(name);
        platformIcons.add(icon);
    }

    private void share(SHARE_MEDIA platform) {
        // Nothing can be shared without the page's address.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "分享链接为空", Toast.LENGTH_SHORT).show();
            return;
        }
        UMImage thumb;
        // With no image, the launcher icon is the thumbnail; a relative image path is under
        // Api.IMAGE_ADDRESS.
        if (TextUtils.isEmpty(imageUrl)) {
            thumb = new UMImage(this, R.mipmap.ic_launcher);
        } else if (imageUrl.startsWith("http")) {
            thumb = new UMImage(this, imageUrl);
        } else {
            // Example: "upload/a.jpg" becomes Api.IMAGE_ADDRESS followed by "upload/a.jpg".
            thumb = new UMImage(this, Api.IMAGE_ADDRESS + imageUrl);
        }
        UMWeb web = new UMWeb(url);
        web.setTitle(TextUtils.isEmpty(title) ? "" : title);//标题
        // The description falls back to the title and then to an empty string, so a share with
        // only a title repeats it as the description.
        web.setDescription(TextUtils.isEmpty(content) ? (TextUtils.isEmpty(title) ? "" : title) : content);//描述
        web.setThumb(thumb);  //缩略图
        if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
            // Tells the WeChat answer screen that this is a share, not a sign-in or a payment.
            Global.WX_TAG = "share";
        }
        // shareListener is already set here because field initialisers run when the activity is
        // built.
        new ShareAction(this).setCallback(shareListener).withMedia(web).setPlatform(platform).share();
    }

    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(WebShareActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            // Only success closes the screen; onError and onCancel keep the grid open for another
            // target.
            finish();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // The exception's message is appended when there is one; otherwise only the failure
            // text is shown.
            Toast.makeText(WebShareActivity.this, "分享失败" + (t == null || t.getMessage() == null ? "" : t.getMessage()), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(WebShareActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
            // Both the back arrow and the cancel text close the screen without sharing.
            case R.id.share_cancel_tv:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The QQ and WeChat screens answer here; UMShareAPI passes the answer to shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
