/*
 * Serves a fixed list of already built fragments to a ViewPager, one page per list entry in list
 * order.
 */
package com.aldezo.communityclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FunctionPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The caller's list is kept by reference; its size is the page count, so it must not be null.
	 */
	private ArrayList<Fragment> Mfrgment;

	public FunctionPagerAdapter(FragmentManager fm,
			ArrayList<Fragment> Mfrgment) {
		super(fm);
		this.Mfrgment = Mfrgment;

	}

	@Override
	public int getCount() {
		return Mfrgment.size();
	}

	@Override
	public Fragment getItem(int position) {
		return Mfrgment.get(position);
	}


}
