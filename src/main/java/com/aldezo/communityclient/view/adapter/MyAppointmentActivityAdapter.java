/*
 * Supplies two tab pages: position 0 makes a PaiDuiFragment and position 1 a DingZuoFragment, with
 * titles taken from mTitles at the same index.
 */
package com.aldezo.communityclient.view.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldezo.communityclient.fragment.DingZuoFragment;
import com.aldezo.communityclient.fragment.PaiDuiFragment;

public class MyAppointmentActivityAdapter extends FragmentPagerAdapter {

    /**
     * Its length fixes getCount at 2, and its order must match the fragment order in getItem.
     */
    private String[] mTitles = new String[]{"我的号单", "我的订座"};

    public MyAppointmentActivityAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new PaiDuiFragment();
            case 1:
                return new DingZuoFragment();
        }
        // Any position other than 0 or 1 falls back to a PaiDuiFragment.
        return new PaiDuiFragment();
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }
}
