/*
 * Order screen with two tab buttons above a NoSlideViewPager whose pages come from an
 * OrderCommenTitleAdapter built with "group". Each button has its own OnTitleClickListener holding
 * a fixed page index. A click moves the pager to that page and swaps both buttons' backgrounds and
 * text colours, so the chosen tab is blue with white text. The title back arrow finishes the
 * activity.
 */
package com.aldezo.communityclient.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.OrderCommenTitleAdapter;
import com.aldezo.communityclient.widget.NoSlideViewPager;

public class GroupOrderActivity extends BaseActivity implements View.OnClickListener
{
    private ImageView mBack;
    private TextView mTitleName;
    //viewPager
    private NoSlideViewPager viewPager;
    //tabBtn
    private Button mToCompleteBtn,mCompleteBtn;
    /**
     * Page shown when the screen opens; 0 is the page of the first tab button.
     */
    private int NUM = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_market_order);
        initView();
    }

    @Override
    protected void initView()
    {
        mBack = (ImageView)findViewById(R.id.title_back);
        mBack.setOnClickListener(this);

        mTitleName = (TextView)findViewById(R.id.title_name);
        mTitleName.setText("订单");

        mToCompleteBtn = (Button)findViewById(R.id.order_to_complete);
        mCompleteBtn = (Button)findViewById(R.id.order_complete);

        viewPager = (NoSlideViewPager)findViewById(R.id.order_viewpager);

        // The listeners carry fixed indices: 0 for the to-complete tab, 1 for the completed tab.
        mToCompleteBtn.setOnClickListener(new OnTitleClickListener(0));
        mCompleteBtn.setOnClickListener(new OnTitleClickListener(1));

        viewPager.setAdapter(new OrderCommenTitleAdapter(getSupportFragmentManager(),"group"));

        viewPager.setCurrentItem(NUM);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId()){

            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * 点击待完成切换
     */
    public class OnTitleClickListener implements View.OnClickListener{

        /**
         * Page this listener selects, fixed by the constructor.
         */
        private int index = 0;

        public OnTitleClickListener(int i){
            this.index = i;
        }

        @SuppressLint("ResourceAsColor")
        @SuppressWarnings("deprecation")
        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);

            // Index 0 marks the left button as selected and the right one as unselected; any other
            // index does the reverse.
            if(index == 0){
                mToCompleteBtn.setBackgroundResource(R.drawable.bg_btn_blue_left);
                mCompleteBtn.setBackgroundResource(R.drawable.bg_btn_white_right);

                mToCompleteBtn.setTextColor(getResources().getColor(R.color.white));
                mCompleteBtn.setTextColor(getResources().getColor(R.color.themecolor));
                // Padding is set again after the background change because a new background
                // drawable can replace the view's padding with its own. The values are pixels, and
                // both buttons get the same padding in either state.
                mCompleteBtn.setPadding(40,20,40,20);
                mToCompleteBtn.setPadding(40,20,40,20);
            }else{

                mToCompleteBtn.setBackgroundResource(R.drawable.bg_btn_white_left);
                mCompleteBtn.setBackgroundResource(R.drawable.bg_btn_blue_right);

                mToCompleteBtn.setTextColor(getResources().getColor(R.color.themecolor));
                mCompleteBtn.setTextColor(getResources().getColor(R.color.white));
                mCompleteBtn.setPadding(40,20,40,20);
                mToCompleteBtn.setPadding(40,20,40,20);
            }

        }
    }
}
