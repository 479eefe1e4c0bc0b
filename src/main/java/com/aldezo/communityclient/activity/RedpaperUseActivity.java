/*
 * Shows a fixed screen for the red-packet usage rules, titled "红包使用规则", whose back arrow closes
 * it.
 */
package com.aldezo.communityclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;

public class RedpaperUseActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_redpaper_use);
        initView();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("红包使用规则");
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, so title_back is the one case
        // handled.
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
        }
    }
}
