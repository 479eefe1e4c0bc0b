/*
 * Turns the takeaway order list screen into the group-buy order list: the parent builds the
 * toolbar, tabs and pager, then this screen changes the title and gives the pager a new adapter
 * whose pages are group-buy order fragments under the parent's own three tab titles.
 */
package com.aldezo.communityclient.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldezo.communityclient.view.fragment.GroupBuyOrderPagerFragment;

/**
 * The group-buy orders in the same three tabs as the takeaway orders (all, to evaluate, refunds;
 * the group_buy_order_title_* strings): the host's pages are GroupBuyOrderPagerFragments.
 */
public class GroupBuyOrderListActivity extends WaimaiOrderListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvCommonHeadToolbarTitle.setText("团购订单");
        // The titles must be read from the parent's adapter before setAdapter replaces it, so
        // super.onCreate has to set that adapter first; the page count is then fixed at three.
        final CharSequence[] titles = {mVpWaimaiOrderList.getAdapter().getPageTitle(0),
                mVpWaimaiOrderList.getAdapter().getPageTitle(1), mVpWaimaiOrderList.getAdapter().getPageTitle(2)};
        mVpWaimaiOrderList.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Passes the tab index 0, 1 or 2 so each page knows which order list it serves.
                return GroupBuyOrderPagerFragment.newsInstance(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
    }
}
