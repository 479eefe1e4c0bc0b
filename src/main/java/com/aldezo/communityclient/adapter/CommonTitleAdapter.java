/*
 * Supplies exactly three pager pages in a fixed order: the service list, the introduction, then
 * the evaluation fragment.
 */
package com.aldezo.communityclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldezo.communityclient.fragment.CommonEvaluateFragment;
import com.aldezo.communityclient.fragment.CommonIntroduceFragment;
import com.aldezo.communityclient.fragment.CommonServiceFragment;

public class CommonTitleAdapter extends FragmentPagerAdapter {

    public CommonTitleAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        // FragmentPagerAdapter calls this only when it holds no fragment for that position, so
        // each call builds a new instance. Positions above 2 return null, but getCount keeps the
        // pager to 0, 1 and 2.
        if (i == 0) {
            return new CommonServiceFragment();
        } else if (i == 1) {
            return new CommonIntroduceFragment();
        } else if (i == 2) {
            return new CommonEvaluateFragment();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
