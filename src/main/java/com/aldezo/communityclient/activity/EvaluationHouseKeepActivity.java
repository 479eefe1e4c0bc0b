/*
 * Shows the evaluation screen with its title set to 评价 and a back button that closes it; no other
 * view is given behaviour here.
 */
package com.aldezo.communityclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;

/**
 * 评价管家  界面
 *
 */
public class EvaluationHouseKeepActivity extends BaseActivity implements View.OnClickListener{
    private TextView mTitleName;
    private ImageView mBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation_house_keep);
        initView();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("评价");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                finish();

        }
    }
}
