/*
 * Shows one repair order on two pager pages, a schedule fragment and a details fragment, and keeps
 * the order_id from the intent so getId can return it. Tapping a tab title only moves the pager;
 * the page-change listener then moves the marker image and recolours the titles, so the styling
 * follows any page change. Both the title-bar back icon and the system back button, when
 * Global.isAddress is set, open MainActivity on page 3 with Global.Tag set to "Group_Back" and
 * clear the flag.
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
import com.aldezo.communityclient.fragment.RepairOrderDetailsFragment;
import com.aldezo.communityclient.fragment.RepairOrderScheduleFragment;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.widget.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class RepairOrderDetailsActivity extends BaseActivity implements View.OnClickListener{
    private TextView mTitleName;
    private ImageView mBack;
    private NoSlideViewPager mViewPager;
    private TextView mRunTv, mShopTv;
    private ImageView mRunImage, mShopImage;
    private int NUM = 0;
    /**
     * Null when the intent carries no "order_id"; getId returns it unchanged.
     */
    String order_id;
    PagerAdapter pagerAdapter;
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
        mBack = (ImageView) this.findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) this.findViewById(R.id.title_name);
        mTitleName.setText("订单详情");
        mRunImage = (ImageView) this.findViewById(R.id.run_image);
        mShopImage = (ImageView) this.findViewById(R.id.shop_image);
        mRunTv = (TextView) this.findViewById(R.id.tv_run);
        mShopTv = (TextView) this.findViewById(R.id.tv_shop);
        mRunTv.setOnClickListener(new OnTitleClickListener(0));
        mShopTv.setOnClickListener(new OnTitleClickListener(1));

        // Titles and fragments are added in the same order, so index i in each list describes the
        // same page: 0 is the schedule page, 1 the details page.
        titleList.add("订单进度");
        titleList.add("订单详情");

        fragments.add(new RepairOrderScheduleFragment());
        fragments.add(new RepairOrderDetailsFragment());

        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments, titleList);
        mViewPager = (NoSlideViewPager) this.findViewById(R.id.apply_viewpager);
        // With only two pages, a limit of 1 keeps both fragments in memory.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(NUM);
        // The listener is attached after setCurrentItem(NUM), so the first page is styled by the
        // direct calls below this block.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                show(i);
                setTabTitleColor(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
        setTabTitleColor(NUM);
        show(NUM);
    }

    private void setTabTitleColor(int position) {
        TextView[] tvs = new TextView[]{
                mRunTv, mShopTv};
        for (int i = 0; i < tvs.length; i++) {
            // For example, position 0 gives the first title the theme colour and the second black.
            tvs[i].setTextColor(getResources().getColor(position == i ? R.color.themecolor : R.color.black));
        }
    }

    private void show(int index) {
        // INVISIBLE rather than GONE keeps the unused marker's space, so the layout does not shift
        // between tabs.
        mRunImage.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        mShopImage.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
    }

    public class OnTitleClickListener implements View.OnClickListener {
        private int index = 0;

        public OnTitleClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Only moves the pager; the marker and colours are updated by onPageSelected.
            mViewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.title_back:

                // When the flag is set the user goes to MainActivity page 3 instead of the
                // previous screen, and the flag is cleared so later backs simply finish.
                if (Global.isAddress) {
                    Global.Tag = "Group_Back";
                    Intent intent = new Intent(RepairOrderDetailsActivity.this, MainActivity.class).putExtra("page", 3);
                    startActivity(intent);
                    Global.isAddress=false;
                    finish();
                }else{
                    finish();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first and by default finishes the activity; the branch below
        // still starts MainActivity when the flag is set.
        super.onBackPressed();

        if (Global.isAddress) {
            Global.Tag = "Group_Back";
            Intent intent = new Intent(RepairOrderDetailsActivity.this, MainActivity.class).putExtra("page", 3);
            startActivity(intent);
            Global.isAddress=false;
            finish();
        }else{
            finish();
        }
    }

    /**
     * Returns the order_id read from the intent in onCreate, possibly null.
     */
    public String getId() {
        return order_id;
    }
}
