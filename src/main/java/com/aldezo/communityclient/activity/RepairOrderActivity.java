/*
 * Shows the user's repair orders on two pager pages supplied by OrderCommenTitleAdapter, switched
 * by two segmented buttons above the pager. Each button's listener moves the pager to its own page
 * and restyles both buttons so the chosen one is blue with white text.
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

public class RepairOrderActivity extends BaseActivity implements View.OnClickListener{

    private ImageView mBack;
    private TextView mTitleName;
    private Button mToCompleteBtn, mCompleteBtn;
    private NoSlideViewPager viewPager;
    /**
     * Page the pager shows first; it is always 0 here.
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
        mBack = (ImageView) this.findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) this.findViewById(R.id.title_name);
        mTitleName.setText("订单");

        mToCompleteBtn = (Button) this.findViewById(R.id.order_to_complete);
        mCompleteBtn = (Button) this.findViewById(R.id.order_complete);
        viewPager = (NoSlideViewPager) this.findViewById(R.id.order_viewpager);
        // Indices 0 and 1 are the pager pages and also pick the styling branch in
        // OnTitleClickListener.
        mToCompleteBtn.setOnClickListener(new OnTitleClickListener(0));
        mCompleteBtn.setOnClickListener(new OnTitleClickListener(1));

        // The adapter takes a type string, and this screen passes "repair".
        viewPager.setAdapter(new OrderCommenTitleAdapter(getSupportFragmentManager(),"repair"));
        // Opens on the first page; the buttons keep their layout styling until the first tap.
        viewPager.setCurrentItem(NUM);
    }

    public class OnTitleClickListener implements View.OnClickListener {
        private int index = 0;

        public OnTitleClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
            // 0 highlights the left button; any other index highlights the right one.
            if (index == 0) {
                mToCompleteBtn.setBackgroundResource(R.drawable.bg_btn_blue_left);
                mCompleteBtn.setBackgroundResource(R.drawable.bg_btn_white_right);
                mToCompleteBtn.setTextColor(getResources().getColor(R.color.white));
                mCompleteBtn.setTextColor(getResources().getColor(R.color.themecolor));
                // Padding is set again because replacing a background can also replace the view's
                // padding.
                mCompleteBtn.setPadding(40, 20, 40, 20);
                mToCompleteBtn.setPadding(40,20,40,20);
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

    @Override
    public void onClick(View v) {
        // The back icon is the only view that uses this listener; the two buttons use
        // OnTitleClickListener.
        switch (v.getId()){
            case R.id.title_back:
                finish();
                break;
        }

    }
}
