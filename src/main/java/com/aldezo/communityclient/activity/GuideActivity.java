/*
 * Runs the first-start guide: initData fills a ViewPager with one GuideFragment per entry of
 * GUIDE_PICTURES and builds a matching row of dot indicators. Every page change goes through
 * showPage, which keeps the dots, the start button and the skip button in step with the current
 * page. Both buttons lead to goHome, which opens MainActivity and closes the guide. The dots array
 * is built in initData and read by showPage, so initData must run before any page is shown.
 */
package com.aldezo.communityclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.FunctionPagerAdapter;
import com.aldezo.communityclient.fragment.GuideFragment;

import java.util.ArrayList;

/**
 * 引导页: the pages shown on the first start, one picture each (GuideFragment). The last page
 * shows the start button, which opens the main screen; skip does the same from any page.
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {

    /** The pictures of the pages, in order. */
    private static final int[] GUIDE_PICTURES = {R.mipmap.guide_one, R.mipmap.guide_two, R.mipmap.guide_three};

    private ViewPager mGuideVp;
    private TextView mStartTv;
    private TextView mSkipTv;
    private LinearLayout mDotsLl;
    /**
     * One dot per page, indexed like the pages; null until initData builds it.
     */
    private ImageView[] dots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initView();
        onCrash();
    }

    @Override
    protected void initView() {
        mGuideVp = (ViewPager) findViewById(R.id.guide_vp);
        mStartTv = (TextView) findViewById(R.id.start_tv);
        mSkipTv = (TextView) findViewById(R.id.skip_tv);
        mDotsLl = (LinearLayout) findViewById(R.id.dots_ll);
        mStartTv.setText("立即体验");
        mSkipTv.setText("跳过");
        mStartTv.setOnClickListener(this);
        mSkipTv.setOnClickListener(this);
    }

    @Override
    public void initData() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        for (int picture : GUIDE_PICTURES) {
            fragments.add(GuideFragment.newInstance(picture));
        }
        // The pager and the dots are both sized from the same fragment list, so a dot index always
        // equals a page index.
        mGuideVp.setAdapter(new FunctionPagerAdapter(getSupportFragmentManager(), fragments));

        // 添加dots, one per page, the current one filled.
        mDotsLl.removeAllViews();
        dots = new ImageView[fragments.size()];
        for (int i = 0; i < dots.length; i++) {
            ImageView dot = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMargins takes pixels, so the dots are spaced 8px on each side whatever the screen
            // density.
            params.setMargins(8, 0, 8, 0);
            dot.setLayoutParams(params);
            dots[i] = dot;
            mDotsLl.addView(dot);
        }
        mGuideVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        // The listener only fires on a change of page, so the first page's state is set here;
        // without this call no dot would be filled and both buttons would keep their layout
        // visibility.
        showPage(0);
    }

    /**
     * The start button shows only on the last page, skip on the others.
     */
    private void showPage(int position) {
        // With three pictures only position 2 counts as last: that page shows start and hides
        // skip, and positions 0 and 1 do the reverse.
        boolean last = position == GUIDE_PICTURES.length - 1;
        mStartTv.setVisibility(last ? View.VISIBLE : View.GONE);
        mSkipTv.setVisibility(last ? View.GONE : View.VISIBLE);
        for (int i = 0; i < dots.length; i++) {
            dots[i].setImageResource(i == position ? R.mipmap.fill_dot : R.mipmap.stroke_dot);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start_tv:
            case R.id.skip_tv:
                goHome();
                break;
        }
    }

    /**
     * 跳转到主页面; the guide is not kept behind it.
     */
    private void goHome() {
        startActivity(new Intent(GuideActivity.this, MainActivity.class));
        // Finishing here means back from MainActivity doesn't return to the guide.
        finish();
    }
}
