/*
 * Shows one errand order as two pages, progress (RunOrderScheduleFragment) and details
 * (RunOrderDetailsFragment), in a NoSlideViewPager. Tapping either header label sets the page, and
 * the page-change listener then moves the triangle marker and the highlighted title to match. The
 * order id from the "order_id" extra is kept for getId. Leaving the screen checks Global.isAddress
 * to decide whether to reopen MainActivity on page 3 or just finish.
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
import com.aldezo.communityclient.fragment.RunOrderDetailsFragment;
import com.aldezo.communityclient.fragment.RunOrderScheduleFragment;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.widget.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class RunOrderDetailsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * fragments and titleList are parallel: entry i is page i and its title, in the order added in
     * initView.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    private int NUM = 0;
    PagerAdapter pagerAdapter;
    private NoSlideViewPager mViewPager;
    private ImageView mBack;//返回
    private TextView mTitleName;//标题
    private TextView mShopTv;
    private TextView mRunTv;
    private ImageView mRunImage;
    private ImageView mShopImage;
    String order_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // Read before initView builds the pages; null when the intent has no "order_id" extra.
        order_id = getIntent().getStringExtra("order_id");
        initView();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        //标题跟新
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("订单详情");

        mRunImage = (ImageView) findViewById(R.id.run_image);
        mShopImage = (ImageView) findViewById(R.id.shop_image);
        mRunTv = (TextView) findViewById(R.id.tv_run);
        mShopTv = (TextView) findViewById(R.id.tv_shop);
        // Index 0 is mRunTv and the progress page, 1 is mShopTv and the details page, the same
        // order as fragments and the array in setTabTitleColor.
        mRunTv.setOnClickListener(new OnTitleClickListener(0));
        mShopTv.setOnClickListener(new OnTitleClickListener(1));
        titleList.add("订单进度");
        titleList.add("订单详情");
        fragments.add(new RunOrderScheduleFragment());
        fragments.add(new RunOrderDetailsFragment());
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments, titleList);
        mViewPager = (NoSlideViewPager) findViewById(R.id.apply_viewpager);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(NUM);
        // Header state follows every page change, whether it comes from a label tap or from
        // setCurrentItem elsewhere.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(position);
                setTabTitleColor(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The listener was attached after setCurrentItem(NUM), so the first page's header state is
        // applied here directly.
        setTabTitleColor(NUM);
        show(NUM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:

                // When Global.isAddress is set, MainActivity opens with "page" 3 and Global.Tag
                // "Group_Back", and the flag is cleared so the redirect happens only once.
                if (Global.isAddress) {
                    Global.Tag = "Group_Back";
                    startActivity(new Intent(this, MainActivity.class).putExtra("page", 3));
                    Global.isAddress = false;
                    this.finish();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The same Global.isAddress check as the title back button, run after the default back
        // handling.
        super.onBackPressed();
        if (Global.isAddress) {
            Global.Tag = "Group_Back";
            startActivity(new Intent(this, MainActivity.class).putExtra("page", 3));
            Global.isAddress = false;
            this.finish();
        } else {
            finish();
        }
    }

    public class OnTitleClickListener implements View.OnClickListener {
        private int index = 0;

        public OnTitleClickListener(int i) {
            this.index = i;
        }

        @Override
        public void onClick(View v) {
            // The selected index is passed to the pager, and onPageSelected updates the header.
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * 点击更新titleView跟随变化颜色
     *
     * @param position
     */
    private void setTabTitleColor(int position) {
        // Array order must match page order, so position i highlights label i in theme color and
        // turns the other black.
        TextView[] titles = new TextView[]{mRunTv, mShopTv};
        for (int i = 0; i < titles.length; i++) {
            if (position == i) {
                titles[i].setTextColor(getResources().getColor(R.color.themecolor));
            } else {
                titles[i].setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * 更新img三角形
     */
    private void show(int position) {
        //第一个选中，否则隐藏
        mRunImage.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        //第二个选中，否则隐藏
        mShopImage.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns the id read from the "order_id" extra, or null if none was given.
     */
    public String getId() {
        return order_id;
    }
}
