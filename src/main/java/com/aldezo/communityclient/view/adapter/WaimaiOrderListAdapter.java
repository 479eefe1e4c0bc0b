/*
 * Supplies the pages of a tabbed order list: one page per title, each a
 * WaimaiOrderListPagerFragment built from its position, labelled with the title at that position.
 */
package com.aldezo.communityclient.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldezo.communityclient.view.fragment.WaimaiOrderListPagerFragment;

public class WaimaiOrderListAdapter extends FragmentPagerAdapter {
    private String[] mTitles;

    public WaimaiOrderListAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return WaimaiOrderListPagerFragment.newsInstance(position);
    }

    @Override
    public int getCount() {
        // The page count follows the titles array, so titles must not be null.
        return mTitles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
