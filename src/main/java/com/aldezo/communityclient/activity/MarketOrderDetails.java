/*
 * Shows one order in two pages, progress and details, chosen by tapping one of two title texts.
 * The order id read from the launching intent is kept and returned by getId. Title taps only move
 * the pager; its page-change listener then updates the title colors and the indicator image.
 * initView applies both updates once for the starting page, because the listener is attached after
 * the current item is set and so gets no callback for it.
 */
package com.aldezo.communityclient.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.PagerAdapter;
import com.aldezo.communityclient.fragment.OrderDetailsFragment;
import com.aldezo.communityclient.fragment.OrderScheduleFragment;
import com.aldezo.communityclient.widget.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单详情
 */
public class MarketOrderDetails extends BaseActivity implements View.OnClickListener{

	PagerAdapter pagerAdapter;
	private TextView mTitleName;
	private ImageView mBack;
	private NoSlideViewPager mViewPager;
	private ImageView mRunImage, mShopImage;
	private TextView mRunTv, mShopTv;
	private List<Fragment> fragments = new ArrayList<>();
	private List<String> titleList = new ArrayList<>();

	private int NUM = 0;
	String order_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		// The intent must carry extras or getExtras() returns null; order_id is null if the
		// "order_id" extra is absent.
		order_id=getIntent().getExtras().getString("order_id");
		Log.e("+++++++++++++", "Details_order_id="+order_id);
		initView();
	}

	@Override
	protected void initView() {
		mBack = (ImageView) findViewById(R.id.title_back);
		mBack.setOnClickListener(this);
		mTitleName = (TextView) findViewById(R.id.title_name);
		mTitleName.setText("我的订单");
		mRunImage = (ImageView) findViewById(R.id.run_image);
		mShopImage = (ImageView) findViewById(R.id.shop_image);
		mRunTv = (TextView) findViewById(R.id.tv_run);
		mShopTv = (TextView) findViewById(R.id.tv_shop);

		mRunTv.setOnClickListener(new OnTitleClickListener(0));
		mShopTv.setOnClickListener(new OnTitleClickListener(1));
		titleList.add("订单进度");
		titleList.add("订单详情");
		fragments.add(new OrderScheduleFragment());
		fragments.add(new OrderDetailsFragment());
		pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments, titleList);
		mViewPager = (NoSlideViewPager) findViewById(R.id.apply_viewpager);
		// With only two pages, a limit of 1 keeps the page that is not shown alive as well.
		mViewPager.setOffscreenPageLimit(1);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setCurrentItem(NUM);

		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				MarketOrderDetails.this.show(position);
				MarketOrderDetails.this.setTabTitleColor(position);
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
		});
		setTabTitleColor(NUM);
		show(NUM);
	}

	/**
	 * Moves the pager only; colors and indicators follow through onPageSelected.
	 */
	public class OnTitleClickListener implements View.OnClickListener {
		private int index = 0;

		public OnTitleClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	/**
	 * The tab whose index matches gets themecolor and the other black; index 1 colors mShopTv
	 * themecolor and mRunTv black.
	 */
	private void setTabTitleColor(int index) {
		final TextView tabs[] = { mRunTv, mShopTv };
		for (int i = 0; i < tabs.length; ++i) {
			tabs[i].setTextColor(getResources().getColor(index == i ? R.color.themecolor : R.color.black));
		}
	}
	/**
	 * INVISIBLE rather than GONE keeps each indicator's space, so the titles do not shift when the
	 * page changes.
	 */
	private void show(int position) {
		mRunImage.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
		mShopImage.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
	}
	
	/**
	 * Returns the id taken from the launching intent in onCreate, which may be null.
	 */
	public String getId() {
		return order_id;
	}
}
