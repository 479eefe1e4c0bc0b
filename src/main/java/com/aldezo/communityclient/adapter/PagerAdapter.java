/*
 * Supplies a ViewPager with the caller's fragments in list order and gives each page the title at
 * the same index, for use by a tab strip. The page count comes from the fragment list alone. A
 * title list shorter than the fragment list therefore leaves some tabs blank instead of removing
 * pages.
 */
package com.aldezo.communityclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pager that serves fragments from a fixed list in order, each with the title at the same index
 * (used by tab strips). Like FunctionPagerAdapter, with titles.
 */
public class PagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public PagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        // Both lists are kept by reference and paired by index.
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions come from the pager and stay below getCount.
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing title gives an empty tab label rather than an error.
        if (titles == null || position < 0 || position >= titles.size()) {
            return "";
        }
        return titles.get(position);
    }
}
