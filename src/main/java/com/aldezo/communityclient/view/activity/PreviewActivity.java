/*
 * Shows one remote picture full-screen; initView must run before initData and initEvent, since
 * both use the views it finds.
 */
package com.aldezo.communityclient.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.Utils;
import com.aldezo.communityclient.widget.TouchImageView;

/**
 * Shows one picture from its address (extra "image_url"), zoomable; a tap on the picture or the
 * back button closes the screen. activity.PreviewActivity is the other preview: it pages through
 * the local photos of Global.selectedPhotos.
 */
public class PreviewActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private TouchImageView ivPicture;

    @Override
    public void initView() {
        setContentView(R.layout.activity_image_preview);
        ivBack = (ImageView) findViewById(R.id.title_back);
        tvTitle = (TextView) findViewById(R.id.title_name);
        ivPicture = (TouchImageView) findViewById(R.id.iv_image_preview);
    }

    @Override
    public void initData() {
        tvTitle.setText("查看图片");
        // The address comes only from the intent that opened this screen, so the caller must put
        // it under "image_url".
        Utils.displayImage(getIntent().getStringExtra("image_url"), ivPicture);
    }

    @Override
    public void initEvent() {
        ivBack.setOnClickListener(this);
        // Because the picture is clickable, tapping it closes the screen just as the back icon
        // does.
        ivPicture.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both ids fall into the same case and finish the screen; a click from any other view
        // matches no case and does nothing.
        switch (v.getId()) {
            case R.id.title_back:
            case R.id.iv_image_preview:
                finish();
                break;
        }
    }
}
