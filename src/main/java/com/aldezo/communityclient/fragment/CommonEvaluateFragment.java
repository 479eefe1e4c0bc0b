/*
 * Shows reviews in four tabs backed by a ViewPager of ManEvaluateListFragment pages, one per index
 * from 0 to 3. The tab labels join fixed captions with numbers taken from the Count in
 * Global.count when initData runs. The selected tab is marked in two ways kept in step: its title
 * gets the theme color and its underline image is shown. Taps on a title only move the pager, and
 * the pager's page-change callback updates both markers, so taps and swipes take the same path.
 */
package com.aldezo.communityclient.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.PagerAdapter;
import com.aldezo.communityclient.model.Count;
import com.aldezo.communityclient.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class CommonEvaluateFragment extends BaseFragment {
    ViewPager mViewPager;
    TextView allText, prePayText, preSendText, preText;
    /**
     * Cleared and refilled by setTitle, so after each call they hold exactly four pages and four
     * captions in the same order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();
    ImageView all_text_bottom, prepay_text_bottom, presend_text_bottom, pre_text_bottom;
    PagerAdapter pagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_man_evaluate, null);
        initView(view);
        onCrash();
        return view;
    }

    private void initView(View view) {
        allText = (TextView) view.findViewById(R.id.text1);
        prePayText = (TextView) view.findViewById(R.id.text2);
        preSendText = (TextView) view.findViewById(R.id.text3);
        preText = (TextView) view.findViewById(R.id.text4);

        all_text_bottom =(ImageView)view.findViewById(R.id.all_text_bottom);
        prepay_text_bottom =(ImageView)view.findViewById(R.id.prepay_text_bottom);
        presend_text_bottom =(ImageView)view.findViewById(R.id.presend_text_bottom);
        pre_text_bottom =(ImageView)view.findViewById(R.id.pre_text_bottom);

        mViewPager = (ViewPager) view.findViewById(R.id.shop_viewpager);

        // Each title carries the index of its page, matching the order in which setTitle adds the
        // pages.
        allText.setOnClickListener(new OnTitleClickListener(0));
        prePayText.setOnClickListener(new OnTitleClickListener(1));
        preSendText.setOnClickListener(new OnTitleClickListener(2));
        preText.setOnClickListener(new OnTitleClickListener(3));
    }

    @Override
    public void initData() {
        // Needs Global.count to be set and the views from initView to exist, since setTitle reads
        // both.
        setTitle(Global.count);
    }

    /**
     * Builds the four tabs; it runs again each time the view is made anew.
     */
    public void setTitle(Count count) {
        titleList.clear();
        fragments.clear();
        titleList.add("全评");
        titleList.add("好评");
        titleList.add("中评");
        titleList.add("差评");

        // Each label is its caption followed by the matching Count field in parentheses; e.g. a
        // value of 12 gives the caption then (12).
        allText.setText("全评(" + count.i + ")");
        prePayText.setText("好评(" + count.a + ")");
        preSendText.setText("中评(" + count.b + ")");
        preText.setText("差评(" + count.c + ")");

        // 0 全評 1 好評 2 中評 3 差評
        ManEvaluateListFragment fragment1 = new ManEvaluateListFragment(getActivity(), 0);
        fragments.add(fragment1);

        ManEvaluateListFragment fragment2 = new ManEvaluateListFragment(getActivity(), 1);
        fragments.add(fragment2);

        ManEvaluateListFragment fragment3 = new ManEvaluateListFragment(getActivity(), 2);
        fragments.add(fragment3);

        ManEvaluateListFragment fragment4 = new ManEvaluateListFragment(getActivity(), 3);
        fragments.add(fragment4);

        // Uses the child fragment manager, so the pages belong to this fragment rather than to the
        // activity.
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments, titleList);
        mViewPager.setAdapter(pagerAdapter);
        // A limit of 4 with four pages keeps every other page alive, so switching tabs does not
        // rebuild them.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                show(position);
                setTabTitleColor(position);
            }
        });
        // The markers are also set directly, as the page-change callback does not run when the
        // pager is already on page 0.
        mViewPager.setCurrentItem(0);
        setTabTitleColor(0);
        show(0);
    }

    /**
     * Colors the title at position with the theme color and all others black; a position outside 0
     * to 3 leaves every title black.
     */
    private void setTabTitleColor(int position) {
        TextView[] textViews = new TextView[4];
        textViews[0] = allText;
        textViews[1] = prePayText;
        textViews[2] = preSendText;
        textViews[3] = preText;

        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setTextColor(getResources().getColor(position == i ? R.color.themecolor : R.color.black));
        }
    }

    /**
     * Shows only the underline at index i; any other value hides all four.
     */
    private void show(int i) {
        all_text_bottom.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
        prepay_text_bottom.setVisibility(i == 1 ? View.VISIBLE : View.INVISIBLE);
        presend_text_bottom.setVisibility(i == 2 ? View.VISIBLE : View.INVISIBLE);
        pre_text_bottom.setVisibility(i == 3 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Moves the pager to a fixed index; the page-change listener then updates colors and
     * underlines.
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
}
