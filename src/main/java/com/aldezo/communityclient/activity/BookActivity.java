/*
 * Shows two booking pages from an OrderCommenTitleAdapter created with the "book" key, and
 * switches them through the two top buttons. Each button moves the pager and restyles both
 * buttons, swapping their left and right background drawables and their text colours so the active
 * one uses the theme colour. Leaving by the title arrow or by the system back key first sets
 * Global.Tag to an empty string when it is null, then finishes.
 */
package com.aldezo.communityclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.OrderCommenTitleAdapter;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.widget.NoSlideViewPager;

public class BookActivity extends BaseActivity implements View.OnClickListener {
    ImageView mBackIv;
    Button mPaiduiBtn, mDingzuoBtn;
    NoSlideViewPager viewPager;
    private int NUM = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book);
        initView();
    }

    @Override
    protected void initView() {
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mPaiduiBtn = (Button) findViewById(R.id.paidui_btn);
        mDingzuoBtn = (Button) findViewById(R.id.dingzuo_btn);
        viewPager = (NoSlideViewPager) findViewById(R.id.book_viewpager);
        mPaiduiBtn.setOnClickListener(new OnTitleClickListener(0));
        mDingzuoBtn.setOnClickListener(new OnTitleClickListener(1));
        mBackIv.setOnClickListener(this);

        OrderCommenTitleAdapter adapter = new OrderCommenTitleAdapter(getSupportFragmentManager(), "book");
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(NUM);
        // Passed 0 rather than NUM, so the initial page and the initial button style match only
        // while NUM stays 0.
        showTitle(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                // Only a null Tag is replaced; any existing value, including a non-empty one, is
                // kept.
                if (Global.Tag == null) {
                    Global.Tag = "";
                }
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * Styling is done here directly, because this activity attaches no page-change listener to the
     * pager.
     */
    public class OnTitleClickListener implements View.OnClickListener {
        private int index = 0;

        public OnTitleClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
            showTitle(index);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same null check as for the title arrow, so both ways of leaving set Tag the same way.
        if (Global.Tag == null) {
            Global.Tag = "";
        }
        finish();
    }

    private void showTitle(int index){
        // Any index other than 0 selects the second button's style.
        if(index==0){
            mPaiduiBtn.setBackgroundResource(R.drawable.bg_btn_white_white_left);
            mDingzuoBtn.setBackgroundResource(R.drawable.bg_btn_blue_white_right);
            mPaiduiBtn.setTextColor(getResources().getColor(R.color.themecolor));
            mDingzuoBtn.setTextColor(getResources().getColor(R.color.white));
        }else{
            mPaiduiBtn.setBackgroundResource(R.drawable.bg_btn_blue_white_left);
            mDingzuoBtn.setBackgroundResource(R.drawable.bg_btn_white_white_right);
            mPaiduiBtn.setTextColor(getResources().getColor(R.color.white));
            mDingzuoBtn.setTextColor(getResources().getColor(R.color.themecolor));
        }
    }
}
