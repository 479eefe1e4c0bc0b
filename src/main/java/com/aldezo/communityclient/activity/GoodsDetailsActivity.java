/*
 * Shows a shop's photo album as three swipeable fragment pages under a row of three tab labels,
 * each with its own underline image. A tab click only moves the ViewPager, and the pager's
 * page-selected callback then recolours the labels and moves the underline, so clicks and swipes
 * share one update path. Index 0, 1 and 2 mean the same tab in the title list, the fragment list,
 * the label array and the underline checks. The shop id comes from the launching intent and is
 * handed out through getId.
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
import com.aldezo.communityclient.fragment.GoodsDetailsFragment;
import com.aldezo.communityclient.fragment.PhotoDishFragment;
import com.aldezo.communityclient.fragment.PhotoShopEnvFragment;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailsActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mTitleBack;
    private TextView mTitleName;


    TextView allText;

    TextView prePayText;

    TextView preSendText;

    ImageView all_text_bottom;
    ImageView prepay_text_bottom;
    ImageView presend_text_bottom;
    ViewPager mViewPager;
    private String shop_id;

    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    PagerAdapter pagerAdapter;

    /**
     * Page shown first; 0 selects the first tab.
     */
    private int NUM = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_details);
        initView();
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // getStringExtra gives null when the launcher passed no shop_id, and getId then returns
        // null.
        shop_id = intent.getStringExtra("shop_id");
        mTitleBack = (ImageView) findViewById(R.id.title_back);
        mTitleBack.setOnClickListener(this);
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleName.setText("商家相册");


        allText = (TextView) findViewById(R.id.text1);
        prePayText = (TextView) findViewById(R.id.text2);
        preSendText = (TextView) findViewById(R.id.text3);

        all_text_bottom = (ImageView) findViewById(R.id.all_text_bottom);
        prepay_text_bottom = (ImageView) findViewById(R.id.prepay_text_bottom);
        presend_text_bottom = (ImageView) findViewById(R.id.presend_text_bottom);

        // The indices passed here must match the order in which the fragments are added below.
        allText.setOnClickListener(new OnTitleClickListener(0));
        prePayText.setOnClickListener(new OnTitleClickListener(1));
        preSendText.setOnClickListener(new OnTitleClickListener(2));

        mViewPager = (ViewPager) findViewById(R.id.shop_viewpager);

        titleList.add("全部");
        titleList.add("环境");
        titleList.add("商品");


        fragments.add(new GoodsDetailsFragment());
        fragments.add(new PhotoShopEnvFragment());
        fragments.add(new PhotoDishFragment());


        pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments, titleList);
        mViewPager.setAdapter(pagerAdapter);
        // With three pages, this limit keeps every fragment alive while swiping instead of
        // rebuilding pages that leave the screen.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                show(position);
                setTabTitleColor(position);
            }
        });
        // Selecting page 0 on a new pager is not a change of page, so onPageSelected is not relied
        // on; the two calls below set the first tab's look directly.
        mViewPager.setCurrentItem(NUM);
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

    private void setTabTitleColor(int position) {
        // Order matches the page indices: the label at j gets the theme colour when j equals
        // position, and black otherwise.
        TextView[] views = {allText, prePayText, preSendText};
        for (int j = 0; j < views.length; j++) {
            views[j].setTextColor(getResources().getColor(position == j ? R.color.themecolor : R.color.black));
        }
    }

    /**
     * Exactly one underline is visible for an index from 0 to 2; INVISIBLE keeps the space of the
     * others so the labels do not shift.
     */
    private void show(int index) {
        all_text_bottom.setVisibility(index == 0 ? View.VISIBLE : View.INVISIBLE);
        prepay_text_bottom.setVisibility(index == 1 ? View.VISIBLE : View.INVISIBLE);
        presend_text_bottom.setVisibility(index == 2 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Returns the shop id from the launching intent, possibly null.
     */
    public String getId() {
        return shop_id;
    }
}
