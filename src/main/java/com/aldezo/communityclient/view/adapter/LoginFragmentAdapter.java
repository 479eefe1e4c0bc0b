/*
 * Feeds a ViewPager from two parallel lists: the fragment list alone sets the page count, and the
 * title list only supplies labels.
 */
package com.aldezo.communityclient.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the login screen (password login, SMS code login): page i is fragments[i] under the
 * tab titled titles[i], so both lists must be filled in the same order.
 */
public class LoginFragmentAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    private List<String> titles;

    public LoginFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A title list that is null or shorter than the fragment list gives the extra tabs an
        // empty title instead of throwing.
        return titles != null && position < titles.size() ? titles.get(position) : "";
    }
}
