/*
 * Shows the details of one service from what the opening screen passes in: onCreate copies the
 * four extras into fields, initView binds the views and the back button, and initData writes the
 * fields into them. Nothing is loaded from the server here; the photo is the only part fetched,
 * through Utils.displayImage.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.model.Api;
import com.aldezo.communityclient.utils.Utils;

/**
 * 服务详情: the description of one house-keeping or repair service, opened from the head of the
 * order screen with the extras title, photo, start (the deposit) and info (HTML text).
 */
public class ServiceDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mPhotoIv;
    private TextView mTitleTv;
    private TextView mStartTv;
    private WebView mInfoWv;

    /**
     * Each of these is null when its extra is missing.
     */
    private String title;
    private String photo;
    private String start;
    private String info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        photo = intent.getStringExtra("photo");
        start = intent.getStringExtra("start");
        info = intent.getStringExtra("info");
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mTitleBack = (ImageView) findViewById(R.id.title_back);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mPhotoIv = (ImageView) findViewById(R.id.service_detail_photo);
        mTitleTv = (TextView) findViewById(R.id.service_detail_title);
        mStartTv = (TextView) findViewById(R.id.service_detail_start);
        mInfoWv = (WebView) findViewById(R.id.service_detail_info);
        mTitleName.setText("服务详情");
        mTitleBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mTitleTv.setText(title);
        // The photo is a path relative to Api.IMAGE_ADDRESS.
        Utils.displayImage(Api.IMAGE_ADDRESS + photo, mPhotoIv);
        // An empty deposit shows as "0"; otherwise the text is the label, the R.string.rmgs string
        // and the value, e.g. start "50" ends in "50".
        mStartTv.setText("定金：" + getResources().getString(R.string.rmgs) + (Utils.isEmpty(start) ? "0" : start));
        // The info is loaded as HTML in UTF-8 with an empty base URL; an empty or missing info
        // leaves a blank page.
        mInfoWv.loadDataWithBaseURL("", Utils.isEmpty(info) ? "" : info, "text/html", "UTF-8", "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }
}
