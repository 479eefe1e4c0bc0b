/*
 * Hosts the order screen: a title bar and two tabs, "all" and "by category", above a pager holding
 * AllOrderFragment and CategoryOrderFragment. A tab tap only moves the pager, and the pager's
 * page-selected callback recolors the tabs and switches the indicator images, so taps and page
 * changes end in the same visual state.
 */
package com.aldezo.communityclient.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldezo.communityclient.BaseFragment;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.PagerAdapter;
import com.aldezo.communityclient.utils.StatusBarUtil;
import com.aldezo.communityclient.widget.NoSlideViewPager;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends BaseFragment {
    private ImageView mBack;
    private TextView mTitleName;
    private RelativeLayout rl_title;

    private ImageView mRunImage;
    private ImageView mShopImage;

    private NoSlideViewPager mViewPager;
    private TextView mRunTv;
    private TextView mShopTv;

    View view;


    PagerAdapter pagerAdapter;
    /**
     * fragments and titleList are parallel: index i in each, and in the tab views, refers to the
     * same page.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titleList = new ArrayList<>();

    /**
     * Index of the page shown first.
     */
    private int NUM = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mBack = (ImageView) view.findViewById(R.id.title_back);
        mBack.setVisibility(View.GONE);
        mTitleName = (TextView) view.findViewById(R.id.title_name);
        rl_title = (RelativeLayout) view.findViewById(R.id.rl_title);
        mRunImage = (ImageView) view.findViewById(R.id.order_all_image);
        mShopImage = (ImageView) view.findViewById(R.id.order_category_image);
        mRunTv = (TextView) view.findViewById(R.id.tv_all);
        mShopTv = (TextView) view.findViewById(R.id.tv_category);
        StatusBarUtil.immersive(getActivity());
        StatusBarUtil.setPaddingSmart(getActivity(), rl_title);
        mTitleName.setText("订单");

        // The indexes 0 and 1 must match the order in which the fragments are added below.
        mRunTv.setOnClickListener(new OnTitleClickListener(0));
        mShopTv.setOnClickListener(new OnTitleClickListener(1));

        titleList.add("全部");
        titleList.add("按分类");
        fragments.add(new AllOrderFragment());
        fragments.add(new CategoryOrderFragment());

        // Uses the child fragment manager because the pages live inside this fragment.
        pagerAdapter = new PagerAdapter(getChildFragmentManager(), fragments, titleList);
        mViewPager = (NoSlideViewPager) view.findViewById(R.id.order_viewpager);
        // With two pages, a limit of 1 keeps both page fragments alive while the user switches
        // between them.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setCurrentItem(NUM);
        // Registered after setCurrentItem, so it does not fire for the starting page; the calls at
        // the end of initView apply that state by hand.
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
        setTabTitleColor(NUM);
        show(NUM);
    }

    private void setTabTitleColor(int selectedIndex) {
        // Array order is the tab index: the selected tab gets the theme color and the other black,
        // e.g. index 1 colors mShopTv.
        TextView[] tabs = new TextView[]{mRunTv, mShopTv};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setTextColor((selectedIndex == i ? getResources().getColor(R.color.themecolor) : getResources().getColor(R.color.black)));
        }
    }

    private void show(int i) {
        // INVISIBLE rather than GONE keeps each indicator's space, so the tab layout does not
        // shift.
        mRunImage.setVisibility(i == 0 ? View.VISIBLE : View.INVISIBLE);
        mShopImage.setVisibility(i == 1 ? View.VISIBLE : View.INVISIBLE);
    }


    /**
     * Each instance is bound to one page index, fixed when it is built.
     */
    public class OnTitleClickListener implements View.OnClickListener {
        private int index = 0;

        public OnTitleClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // Goes through the pager so that onPageSelected does the recoloring and image
            // switching.
            mViewPager.setCurrentItem(index);
        }
    }

}
