/*
 * Hosts two application forms, ApplyRunFragment and ApplyShopFragment, as pages of a pager and
 * keeps the header in step with the shown page. Tapping either top label moves the pager through
 * OnTitleClickListener. The pager's selection callback then sets the header title, shows the
 * matching marker image and recolours both labels. The first page's look is applied by initData,
 * because the page-change listener is attached only after the initial setCurrentItem(NUM).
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
import com.aldezo.communityclient.fragment.ApplyRunFragment;
import com.aldezo.communityclient.fragment.ApplyShopFragment;
import com.aldezo.communityclient.widget.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请合作界面
 */


public class ApplyCooperationActivity extends BaseActivity implements View.OnClickListener {
    private NoSlideViewPager mViewPager;
    private ImageView mBack, mRunImage,mShopImage;
    private TextView mTitleName;
    /**
     * Index i of this list is page i; setTabTitleColor and show assume index 0 is the run page and
     * index 1 the shop page.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> titleList = new ArrayList<String>();
    //fragment的适配器
    PagerAdapter pagerAdapter;
    private TextView mRunTv, mShopTv;
    /**
     * Starting page index, read by both the pager and initData, so changing it moves the initial
     * page and its header styling together.
     */
    private int NUM=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_cooperation);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mBack = (ImageView) findViewById(R.id.title_back);
        mBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mRunImage = (ImageView) findViewById(R.id.run_image);
        mShopImage=(ImageView)findViewById(R.id.shop_image);
        mRunTv = (TextView) findViewById(R.id.tv_run);
        mShopTv = (TextView) findViewById(R.id.tv_shop);

        mViewPager = (NoSlideViewPager) findViewById(R.id.apply_viewpager);
        // Indices 0 and 1 must match the order in which the fragments are added below.
        mRunTv.setOnClickListener(new OnTitleClickListener(0));
        mShopTv.setOnClickListener(new OnTitleClickListener(1));

        titleList.add("申请跑退哥");
        titleList.add("申请商家");
        fragments.add(new ApplyRunFragment());
        fragments.add(new ApplyShopFragment());
        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments, titleList);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(NUM);
        // Fires for page changes made through setCurrentItem, including tab taps, so every header
        // update goes through this callback rather than through the tap listener.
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
    }

    @Override
    public void initData() {
        setTabTitleColor(NUM);
        show(NUM);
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
     * Holds a fixed page index per label; it only moves the pager and leaves the header updates to
     * the page-change listener.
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

    /**
     * 设置顶部导航栏颜色变化
     * @param position
     */
    private void setTabTitleColor(int position) {
        // Fixed at two labels; the label whose index equals position gets the theme colour and the
        // other black, e.g. position 1 colours the shop label and blackens the run label.
        TextView[] textViews = new TextView[2];
        textViews[0] = mRunTv;
        textViews[1] = mShopTv;
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setTextColor(getResources().getColor(position == i ? R.color.themecolor : R.color.black));
        }
    }

    private void show(int position) {
        // Any position other than 0 is treated as the shop page.
        if (position == 0) {
            mTitleName.setText("申请跑腿小哥");
        } else {
            mTitleName.setText("申请商家");
        }
        // INVISIBLE rather than GONE keeps each image's space, so the layout does not shift when
        // the page changes.
        mRunImage.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        mShopImage.setVisibility(position == 1 ? View.VISIBLE: View.INVISIBLE);
    }


}
