/*
 * Shows errand orders as two pages, pending and completed, in a NoSlideViewPager whose pages come
 * from OrderCommenTitleAdapter with the "run" type, using the activity_market_order layout. Two
 * header buttons switch pages through OnTitleClickListener, which also restyles both buttons so
 * the selected one is blue with white text and the other white with theme-colored text. The back
 * arrow closes the screen.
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

/**
 * 订单(跑腿)
 */
public class RunOrderActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Index of the page shown first; 0 is the pending list.
     */
    private int NUM = 0;
    private ImageView mBack;//返回
    private TextView mTitleName;//标题
    private Button mToCompleteBtn;    //待完成订单
    private Button mCompleteBtn;    //已完成订单
    private NoSlideViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_order);
        initView();

    }

    @Override
    protected void initView() {
        //返回
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        //标题跟新
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("订单");

        //待完成订单
        mToCompleteBtn = (Button) findViewById(R.id.order_to_complete);
        //已完成订单
        mCompleteBtn = (Button) findViewById(R.id.order_complete);
        //ViewPager
        viewPager = (NoSlideViewPager) findViewById(R.id.order_viewpager);
        //待完成订单(左侧按钮)点击
        mToCompleteBtn.setOnClickListener(new OnTitleClickListener(0));
        //已完成订单(右侧按钮)点击
        mCompleteBtn.setOnClickListener(new OnTitleClickListener(1));
        //给viewpager设置适配器
        viewPager.setAdapter(new OrderCommenTitleAdapter(getSupportFragmentManager(),"run"));
        viewPager.setCurrentItem(NUM);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:       //返回
                finish();
                break;
        }
    }

    /**
     * 订单完成状态点击
     */
    public class OnTitleClickListener implements View.OnClickListener {
        /**
         * 0 selects the left, pending page; any other value selects the right, completed page.
         */
        private int index = 0;

        public OnTitleClickListener(int i) {
            this.index = i;

        }

        @Override
        public void onClick(View v) {

            // The pager does not slide, so these buttons switch the page.
            viewPager.setCurrentItem(index);
            if (index == 0) {
                mToCompleteBtn.setBackgroundResource(R.drawable.bg_btn_blue_left);
                mCompleteBtn.setBackgroundResource(R.drawable.bg_btn_white_right);
                mToCompleteBtn.setTextColor(getResources().getColor(R.color.white));
                mCompleteBtn.setTextColor(getResources().getColor(R.color.themecolor));
                // Padding is set again after each background change, because setting a drawable
                // background can replace a view's padding with the drawable's own; the values are
                // pixels.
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
