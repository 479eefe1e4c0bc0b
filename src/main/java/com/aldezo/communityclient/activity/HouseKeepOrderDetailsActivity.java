/*
 * Order detail screen with two tabs over a non-swipeable pager: a schedule fragment at page 0 and
 * a details fragment at page 1. Tapping a tab label moves the pager, and the page-change listener
 * then updates the label colours and which indicator image is visible. The order id comes from the
 * launching intent's "order_id" extra and is exposed through getId(). On leaving, the screen
 * checks the static Global.isAddress flag; when it is set, the screen returns to MainActivity page
 * 3 and clears the flag.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.PagerAdapter;
import com.aldezo.communityclient.fragment.HouseKeepOrderDetailsFragment;
import com.aldezo.communityclient.fragment.HouseKeepOrderScheduleFragment;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.widget.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class HouseKeepOrderDetailsActivity extends BaseActivity implements View.OnClickListener{
    private ImageView mBack;
    private TextView mTitleName;
    private TextView mRunTv;
    private TextView mShopTv;
    private ImageView mRunImage;
    private ImageView mShopImage;
    private com.aldezo.communityclient.widget.NoSlideViewPager mViewPager;
    PagerAdapter pagerAdapter;
    String order_id;
    private int NUM;
    /**
     * fragments and titleList are parallel lists: index i of each is the same page, and the tab
     * indexes passed to OnTitleClickListener and show() rely on this order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        order_id = getIntent().getStringExtra("order_id");
        initView();

    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("订单详情");

        mRunImage = (ImageView) findViewById(R.id.run_image);
        mShopImage = (ImageView) findViewById(R.id.shop_image);

        mRunTv = (TextView) findViewById(R.id.tv_run);
        mShopTv = (TextView) findViewById(R.id.tv_shop);

        mRunTv.setOnClickListener(new OnTitleClickListener(0));
        mShopTv.setOnClickListener(new OnTitleClickListener(1));

        titleList.add("订单进度");
        titleList.add("订单详情");

        fragments.add(new HouseKeepOrderScheduleFragment());
        fragments.add(new HouseKeepOrderDetailsFragment());

        pagerAdapter = new PagerAdapter(getSupportFragmentManager(),fragments,titleList);

        mViewPager = (NoSlideViewPager) findViewById(R.id.apply_viewpager);
        // With only two pages, a limit of 1 keeps both fragments alive, so switching tabs does not
        // recreate them.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(NUM);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                show(position);
                setTabTitleColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The listener only fires on a page change, and setCurrentItem(NUM) ran before it was
        // registered, so the initial tab styling is applied by hand here.
        setTabTitleColor(NUM);
        show(NUM);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back://返回
                // Global.isAddress is shared static state; it is cleared on this path so that a
                // later exit does not repeat the redirect to MainActivity with the "Group_Back"
                // tag and page 3.
                if (Global.isAddress) {
                    com.aldezo.communityclient.utils.Global.Tag = "Group_Back";
                    startActivity(new Intent(HouseKeepOrderDetailsActivity.this, MainActivity.class).putExtra("page", 3));
                    Global.isAddress = false;
                    finish();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() runs before the flag check, so the redirect to MainActivity is
        // started while this activity is already finishing.
        super.onBackPressed();
        if (Global.isAddress) {
            com.aldezo.communityclient.utils.Global.Tag = "Group_Back";
            startActivity(new Intent(HouseKeepOrderDetailsActivity.this, MainActivity.class).putExtra("page", 3));
            Global.isAddress = false;
            finish();
        } else {
            finish();
        }
    }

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
    /**
     * The theme colour marks the selected label and black marks the other; e.g. position 1 gives
     * mRunTv black and mShopTv theme colour, and a position outside 0..1 leaves both black.
     */
    private void setTabTitleColor(int position) {
        TextView[] tvs = { mRunTv, mShopTv};

        for(int i = 0; i < tvs.length; i++) {
            tvs[i].setTextColor(getResources().getColor(position == i ? R.color.themecolor : R.color.black));
        }
    }

    /**
     * INVISIBLE rather than GONE keeps each indicator's space, so the tab layout does not shift
     * when the selection changes.
     */
    private void show(int position) {
        mRunImage.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        mShopImage.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
    }
    /**
     * Returns the order id read from the launching intent, or null when the "order_id" extra was
     * absent.
     */
    public String getId() {
        return order_id;
    }

}
