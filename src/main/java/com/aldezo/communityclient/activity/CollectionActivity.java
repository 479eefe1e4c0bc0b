/*
 * Shows the user's saved items as three fragment pages, for shops, people and articles, in a
 * NoSlideViewPager, with three title texts acting as tabs. Tapping a title moves the pager, and
 * each page change then recolors the titles and shows only that page's indicator image. The
 * fragments list, titleList and the two index-based helpers all share one order, 0 to 2, which
 * must stay aligned.
 */
package com.aldezo.communityclient.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.PagerAdapter;
import com.aldezo.communityclient.fragment.CollectionPeopleFragment;
import com.aldezo.communityclient.fragment.CollectionShopFragment;
import com.aldezo.communityclient.fragment.CollectionWenzhangFragment;
import com.aldezo.communityclient.widget.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class CollectionActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private TextView mTitleName;
    private TextView mShopTv, mPeopleTv,wenzhangtv;
    private ImageView mShopImage, mPeopleImage,mwenzhang;
    private NoSlideViewPager mViewPager;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> titleList = new ArrayList<String>();
    PagerAdapter pagerAdapter;

    /**
     * Start page; it is not assigned in the shown code, so it keeps 0 and the shop page opens
     * first.
     */
    private int NUM;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {

        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mShopTv = (TextView) findViewById(R.id.text2);
        mPeopleTv = (TextView) findViewById(R.id.text3);
        mShopImage = (ImageView) findViewById(R.id.shop_image);
        mPeopleImage = (ImageView) findViewById(R.id.people_image);
        mViewPager = (NoSlideViewPager) findViewById(R.id.collection_viewpager);

        wenzhangtv=(TextView)findViewById(R.id.text4);
        mwenzhang=(ImageView)findViewById(R.id.wenzhang);

        mTitleName.setText("我的收藏");
        // The tab indexes here must match the order in which the fragments are added below.
        mShopTv.setOnClickListener(new OnTitleClickListener(0));
        mPeopleTv.setOnClickListener(new OnTitleClickListener(1));
        wenzhangtv.setOnClickListener(new OnTitleClickListener(2));
        titleList.add("商家");
        titleList.add("人员");
        titleList.add("文章");

        CollectionShopFragment
                collectionShopFragment = new CollectionShopFragment();
        CollectionPeopleFragment
                collectionPeopleFragment = new CollectionPeopleFragment();

        CollectionWenzhangFragment collectionWenzhangFragment=new CollectionWenzhangFragment();
        fragments.add(collectionShopFragment);
        fragments.add(collectionPeopleFragment);
        fragments.add(collectionWenzhangFragment);
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(),
                fragments, titleList);
        mViewPager.setAdapter(pagerAdapter);
        // 设置预加载页面的个数
        mViewPager.setOffscreenPageLimit(2);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page changes from a title tap go through here too, so the tab state always
                // follows the visible page.
                show( position);
                setTabTitleColor(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mViewPager.setCurrentItem(NUM);
    }

    @Override
    public void initData() {
        // Applies the tab state for NUM directly, because ViewPager reports onPageSelected only
        // when the page actually changes, and starting on page 0 is not a change.
        setTabTitleColor(NUM);
        show(NUM);
    }

    private void setTabTitleColor(int position) {
        // The array order is the page order, and index i is highlighted when it equals position.
        TextView[] tvs = new TextView[]{mShopTv, mPeopleTv, wenzhangtv};
        for (int i = 0; i < tvs.length; i++) {
            TextView view = tvs[i];
            view.setTextColor(getResources().getColor(
                    position == i ? R.color.themecolor : R.color.black));
        }
    }

    private void show(int position) {
        // Exactly one indicator is VISIBLE; INVISIBLE keeps the space of the others in the layout.
        mShopImage.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        mPeopleImage.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        mwenzhang.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    public class OnTitleClickListener implements View.OnClickListener {

        private int index = 0;

        public OnTitleClickListener(int i) {
            this.index = i;
        }

        @Override
        public void onClick(View v) {
            // Only moves the pager; the tab colors and the indicator update through
            // onPageSelected.
            mViewPager.setCurrentItem(index);
        }

    }

}
