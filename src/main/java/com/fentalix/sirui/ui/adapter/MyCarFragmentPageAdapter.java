/*
 * Pager adapter that gives each vehicle ID in the list a MyCarFragment page. Each page is titled
 * "爱车" followed by DegitConvert's conversion of the one-based page number.
 */
package com.fentalix.sirui.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fentalix.sirui.ui.fragment.MyCarFragment;
import com.fentalix.sirui.ui.util.DegitConvert;

import java.util.List;

public class MyCarFragmentPageAdapter extends FragmentPagerAdapter {
	private List<Integer> vehicleIDs = null;

	/**
	 * Keeps the caller's list by reference, so the list's size at each getCount call sets the page
	 * count. A null list throws there.
	 */
	public MyCarFragmentPageAdapter(FragmentManager fm, List<Integer> vehicleIDs) {
		super(fm);
		this.vehicleIDs = vehicleIDs;
	}

	@Override
	public int getCount() {
		return vehicleIDs.size();
	}

	@Override
	public Fragment getItem(int position) {
		return MyCarFragment.newInstance(vehicleIDs.get(position));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "爱车" + DegitConvert.convert(position+1);
	}
}
