/*
 * Builds the two pages of an order pager from a category string that is fixed at construction.
 * getItem makes a new fragment on each call, and getCount limits the pager to two pages, so
 * positions 0 and 1 are the only ones asked for.
 */
package com.aldezo.communityclient.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.aldezo.communityclient.fragment.CompleteGroupFragment;
import com.aldezo.communityclient.fragment.CompleteHouseKeepFragment;
import com.aldezo.communityclient.fragment.CompleteMarketFragment;
import com.aldezo.communityclient.fragment.CompleteRepairFragment;
import com.aldezo.communityclient.fragment.CompleteRunFragment;
import com.aldezo.communityclient.fragment.DingZuoFragment;
import com.aldezo.communityclient.fragment.PaiDuiFragment;
import com.aldezo.communityclient.fragment.ToCompleteGroupFragment;
import com.aldezo.communityclient.fragment.ToCompleteHouseKeepFragment;
import com.aldezo.communityclient.fragment.ToCompleteMarketFragment;
import com.aldezo.communityclient.fragment.ToCompleteRepairFragment;
import com.aldezo.communityclient.fragment.ToCompleteRunFragment;

public class OrderCommenTitleAdapter extends FragmentPagerAdapter {
	Fragment fragment;
	String type;
	/**
	 * type must be non-null because getItem calls equals on it, and the match is exact and
	 * case-sensitive.
	 */
	public OrderCommenTitleAdapter(FragmentManager fm, String type) {
		super(fm);
		this.type = type;
	}

	@Override
	public Fragment getItem(int position) {
		
		
		// Each block is tested on its own and at most one can match; position 0 gives the
		// ToComplete variant and any other position the Complete variant, so for "repair" page 1
		// yields a CompleteRepairFragment.
		if (type.equals("market")) {
			if(position ==0){
				fragment = new ToCompleteMarketFragment();
			}else{
				fragment = new CompleteMarketFragment();
			}
		}
		
		if (type.equals("run")) {
			if(position ==0){
				fragment = new ToCompleteRunFragment();
			}else{
				fragment = new CompleteRunFragment();
			}
		}

		if (type.equals("house")) {
			if(position ==0){
				fragment = new ToCompleteHouseKeepFragment();
			}else{
				fragment = new CompleteHouseKeepFragment();
			}
		}

		if (type.equals("repair")) {
			if(position ==0){
				fragment = new ToCompleteRepairFragment();
			}else{
				fragment = new CompleteRepairFragment();
			}
		}

		if (type.equals("group")) {
			if(position ==0){
				fragment = new ToCompleteGroupFragment();
			}else{
				fragment = new CompleteGroupFragment();
			}
		}
		
		// For "book" the pair is PaiDuiFragment on page 0 and DingZuoFragment on page 1.
		if (type.equals("book")) {
			if(position ==0){
				fragment = new PaiDuiFragment();
			}else{
				fragment = new DingZuoFragment();
			}
		}
		// If type matches none of the six strings, this returns whatever an earlier call assigned
		// to the field, or null if no call has matched yet.
		return  fragment;
	}
	@Override
	public int getCount() {
		
		return 2;
	}

}
