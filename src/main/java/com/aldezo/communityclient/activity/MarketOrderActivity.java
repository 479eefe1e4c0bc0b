/*
 * Shows an orders screen with two pages, built by OrderCommenTitleAdapter for "market", that are
 * switched by two title buttons. Each button has an OnTitleClickListener holding its page index.
 * On a tap the listener moves the pager to that index and swaps the blue and white backgrounds and
 * text colors, so the chosen button is highlighted. NUM gives the starting page.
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

public class MarketOrderActivity extends BaseActivity implements View.OnClickListener{
	private Button mToCompleteBtn;// 进行中的
	private Button mCompleteBtn;// 已完成的
	private NoSlideViewPager viewPager;
	/**
	 * Index of the page shown first; 0 is the in-progress page.
	 */
	private int NUM = 0;
	private TextView mTitleName;
	private ImageView mBack;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market_order);
		initView();
	}
	@Override
	protected void initView() {
		mBack=(ImageView)findViewById(R.id.title_back);
		mBack.setOnClickListener(this);
		mTitleName=(TextView)findViewById(R.id.title_name);
		mTitleName.setText("订单");

		mToCompleteBtn=(Button)findViewById(R.id.order_to_complete);
		mCompleteBtn=(Button)findViewById(R.id.order_complete);
		viewPager=(NoSlideViewPager)findViewById(R.id.order_viewpager);
		mToCompleteBtn.setOnClickListener(new OnTitleClickListener(0));
		mCompleteBtn.setOnClickListener(new OnTitleClickListener(1));
		viewPager.setAdapter(new OrderCommenTitleAdapter(getSupportFragmentManager(),"market"));
		// Only the page is selected here; the buttons keep their layout styling until one is
		// tapped.
		viewPager.setCurrentItem(NUM);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
		
	}
	/**
	 * Index 0 selects the in-progress button, and any other index selects the completed one.
	 */
	public class OnTitleClickListener implements View.OnClickListener{
		private int index=0;
		public OnTitleClickListener(int i){
			index=i;
		}
		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
			if (index==0) {
				mToCompleteBtn.setBackgroundResource(R.drawable.bg_btn_blue_left);
				mCompleteBtn.setBackgroundResource(R.drawable.bg_btn_white_right);
				mToCompleteBtn.setTextColor(getResources().getColor(R.color.white));
				mCompleteBtn.setTextColor(getResources().getColor(R.color.themecolor));
				// Padding is set again after the background change, because a new background
				// drawable can replace the view's padding with its own.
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
