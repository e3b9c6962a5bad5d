/*
 * Pager adapter with one MyVehicleFragment per vehicle ID. It holds its own copy of the IDs, which
 * setNotifyDataSetChanged replaces.
 */
package com.fentalix.sirui.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.fentalix.sirui.ui.fragment.MyVehicleFragment;
import com.fentalix.sirui.ui.util.DegitConvert;

import java.util.ArrayList;
import java.util.List;

public class MyVehicleFragmentPageAdapter extends FragmentStatePagerAdapter {
	private List<Integer> vehicleIDs = null;

	public MyVehicleFragmentPageAdapter(FragmentManager fm, List<Integer> vehicleIDs) {
		super(fm);
		// The field is null whenever the constructor runs, so a new list is always made and the
		// caller's IDs are copied into it.
		if (this.vehicleIDs == null) {
			this.vehicleIDs = new ArrayList<Integer>();
		}
		this.vehicleIDs.clear();
		this.vehicleIDs.addAll(vehicleIDs);
	}

	/**
	 * Replaces the copied IDs, then notifies the pager. A null list throws from addAll before any
	 * notify happens.
	 */
	public void setNotifyDataSetChanged(List<Integer> vehicleIDs) {
		if (this.vehicleIDs == null) {
			this.vehicleIDs = new ArrayList<>();
		}
		this.vehicleIDs.clear();
		this.vehicleIDs.addAll(vehicleIDs);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		Log.d("devuser", "count");
		return vehicleIDs.size();
	}

	@Override
	public Fragment getItem(int position) {
		Log.d("devuser", "getItem");
		return MyVehicleFragment.newInstance(vehicleIDs.get(position));
	}

	/**
	 * POSITION_NONE makes the pager drop and recreate every page on each notify, so a changed ID
	 * list shows new fragments instead of the old ones.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "爱车" + DegitConvert.convert(position + 1);
	}
}
