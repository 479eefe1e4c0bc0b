/*
 * Order list for the house module: a non-swipeable pager, filled by OrderCommenTitleAdapter in
 * "house" mode, is switched between two pages by a pair of segment buttons. Each button owns an
 * OnTitleClickListener holding its page index. A click moves the pager and restyles both buttons,
 * so the selected one is blue with white text and the other is white with theme-coloured text.
 */
package com.aldezo.communityclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.OrderCommenTitleAdapter;
import com.aldezo.communityclient.widget.NoSlideViewPager;

public class HouseKeepOrderActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mBack;
    private TextView  mTitleName;
    private NoSlideViewPager viewPager;
    private Button mToCompleteBtn;
    private Button mCompleteBtn;
    /**
     * Starting page index; the buttons are restyled only on click, not when this initial page is
     * set.
     */
    private int NUM = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_order);
        initView();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("订单");

        mToCompleteBtn = (Button) findViewById(R.id.order_to_complete);
        mCompleteBtn = (Button) findViewById(R.id.order_complete);
        viewPager = (NoSlideViewPager) findViewById(R.id.order_viewpager);

        mToCompleteBtn.setOnClickListener(new OnTitleClickListener(0));
        mCompleteBtn.setOnClickListener(new OnTitleClickListener(1));
        viewPager.setAdapter(new OrderCommenTitleAdapter(getSupportFragmentManager(), "house"));
        viewPager.setCurrentItem(NUM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back://返回
                finish();
                break;
        }
    }
    /**
     * Index 0 maps to mToCompleteBtn and the first page; any other index is treated as page 1 and
     * styles mCompleteBtn as the selected one.
     */
    public class OnTitleClickListener implements View.OnClickListener {
        private int index = 0;
        public OnTitleClickListener(int i) {
            index = i;
        }
        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
            if (index == 0) {
                mToCompleteBtn.setBackgroundResource(R.drawable.bg_btn_blue_left);
                mCompleteBtn.setBackgroundResource(R.drawable.bg_btn_white_right);
                mToCompleteBtn.setTextColor(getResources().getColor(R.color.white));
                mCompleteBtn.setTextColor(getResources().getColor(R.color.themecolor));

                // Padding is set again after the background change because a new background
                // drawable can replace the view's padding; the values are in pixels.
                mCompleteBtn.setPadding(40, 20, 40, 20);
                mToCompleteBtn.setPadding(40, 20, 40, 20);

            } else {
                mToCompleteBtn.setBackgroundResource(R.drawable.bg_btn_white_left);
                mCompleteBtn.setBackgroundResource(R.drawable.bg_btn_blue_right);
                mToCompleteBtn.setTextColor(getResources().getColor(R.color.themecolor));
                mCompleteBtn.setTextColor(getResources().getColor(R.color.white));

                mCompleteBtn.setPadding(40, 20, 40, 20);
                mToCompleteBtn.setPadding(40, 20, 40, 20);
            }
        }
    }
}
