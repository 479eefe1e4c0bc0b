/*
 * Supplies a ViewPager with the caller's fragments, one page per list entry and in list order; a
 * null list gives no pages.
 */
package com.aldezo.communityclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager of the main screen's tabs: serves the given fragments in order, one page per tab.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public MainPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Kept by reference: the pages are the list's fragments, in the list's order.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list's own instance, so the pager shows exactly the fragment objects it was
        // given.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
