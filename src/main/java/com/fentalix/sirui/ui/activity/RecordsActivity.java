/*
 * Shows two record pages, user records first and car records second, in a swipeable pager with an
 * indicator that follows the selected page. onCreate inflates the layout, then initView wires the
 * views and page listener, then init builds the fragment list, attaches the adapter and picks the
 * starting page. The adapter and listener both read fragmentsList, so it must be filled before the
 * adapter is set. A launching intent with an "isCar" extra opens on the car page.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.fragment.CarRecordFragment;
import com.fentalix.sirui.ui.fragment.UserRecordFragment;
import com.fentalix.sirui.ui.widget.CustomIndicator;

import java.util.ArrayList;

public class RecordsActivity extends BaseActivity {

	private final static String TAG = RecordsActivity.class.getSimpleName();

	private ViewPager viewPager; // android-support-v4中的滑动组件

	private CustomIndicator indicator;

	private ArrayList<Fragment> fragmentsList;
	/**
	 * Pages come straight from fragmentsList, so getCount would fail if the pager asked for pages
	 * before init created the list.
	 */
	private FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

		@Override
		public int getCount() {
            return fragmentsList.size();
        }

		@Override
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}
	};
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Hides any open keyboard whenever the user lands on another page.
			closeKeyBoard();
			// The modulo keeps the indicator index inside the list size; with two fragments,
			// positions 0 and 1 map to themselves.
			indicator.setCurrentPosition(position % fragmentsList.size());
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_records);
		initView();
		init();
	}

	private void init() {

		fragmentsList = new ArrayList<>();
		UserRecordFragment userRecordFragment = new UserRecordFragment();
		fragmentsList.add(userRecordFragment);
		CarRecordFragment carRecordFragment = new CarRecordFragment();
		fragmentsList.add(carRecordFragment);
		viewPager.setAdapter(pagerAdapter);
		int item = 0;
		// Only the presence of the extra is checked, not its value, so any "isCar" extra selects
		// index 1, the car record fragment.
		if(getIntent().hasExtra("isCar")) {
			item = 1;
		}
		viewPager.setCurrentItem(item);
	}

	private void initView() {

		viewPager = (ViewPager) findViewById(R.id.viewPager);
        indicator = (CustomIndicator) findViewById(R.id.indicator);
		// Raises the indicator above its siblings so the pager does not draw over it.
		indicator.bringToFront();
		initTitle();

		viewPager.setOnPageChangeListener(pageChangeListener);
	}
}
