/*
 * Pages the headline categories from two caller-owned lists: the page count comes from the
 * fragment list alone, and titles are looked up by the same index.
 */
package com.aldezo.communityclient.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldezo.communityclient.view.fragment.HeadLineRvFragment;

import java.util.List;

/**
 * Pages of the headline categories: page i shows fragments[i] under the tab titled titles[i], so
 * both lists must be filled in step.
 */
public class HeadLineVpAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    /**
     * Ready-made instances: FragmentPagerAdapter calls getItem only when the manager has no
     * fragment for that position yet, so replacing an entry later does not change a page that
     * already exists.
     */
    private List<HeadLineRvFragment> fragments;

    public HeadLineVpAdapter(FragmentManager fm, List<String> titles, List<HeadLineRvFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Always in range, because getCount reports the size of this same list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // Extra titles are never shown, and if there are too few titles the last tabs are left
        // blank.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A missing title shows an empty tab rather than failing.
        return titles != null && position < titles.size() ? titles.get(position) : "";
    }
}
