/*
 * Hosts five service modules as fragments in a ViewPager, with a side menu that opens by sliding
 * mainLayout left by the width of the insurance button. The menu button, the Menu key and the five
 * module buttons all toggle isMenuShowing. Choosing a module while the menu is open closes it and
 * jumps the pager to that page. While the menu is open, a transparent full-size view covers the
 * content and closes the menu when tapped. Brand-selection results for request code 1000 are
 * forwarded to the current page when it is the used-car or rent-car fragment.
 */
package com.fentalix.sirui.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.fragment.ExtendFragment;
import com.fentalix.sirui.ui.fragment.InsuranceFragment;
import com.fentalix.sirui.ui.fragment.RentCarFragment;
import com.fentalix.sirui.ui.fragment.SellCarFragment;
import com.fentalix.sirui.ui.fragment.UsedCarFragment;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.widget.CustomIndicator;
import com.brivino.sirui.util.log.FLog;

import java.util.ArrayList;

public class SecretaryActivity extends BaseActivity {
	private static final String TAG = "SecretaryActivity";
	
	// 选择品牌页面的请求码
	public static final int TAG_BrandVehicleActivity = 1000;
			
	private Button buttonMenu;// 菜单
	
	// 滑动效果
	private LinearLayout mainLayout;
	private View overLayViewSecretary;
	private int expandWidth;
	
	private CustomIndicator indicator;// 指示器View
	private ArrayList<Fragment> fragmentsList;// 五大模块的Fragment容器
	private ViewPager viewPager;// 五大模块内容的容器
	private Button buttonInsurance;// 保险
	private Button buttonExtend;// 延保
	private Button buttonSellCar;// 卖车
	private Button buttonUsedCar;// 二手车
	private Button buttonRentCar;// 旅游租车
	
	// 标记是否展开菜单
	private boolean isMenuShowing = false;
	/**
	 * All six buttons share this listener. If the menu is closed, any click only opens it. If it
	 * is open, the menu closes and a module button also selects its page, from insurance at 0 to
	 * rent car at 4, while the menu button's own ID matches no case and leaves the page unchanged.
	 */
	private View.OnClickListener buttonMenuListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			isMenuShowing=!isMenuShowing;
			if (isMenuShowing) {
				showMenuListView();
			} else {
				hideMenuListView();
				// 收回菜单后，定位到相应的Fragment
				switch (view.getId()) {
				case R.id.buttonInsurance:
					viewPager.setCurrentItem(0);
					break;
				case R.id.buttonExtend:
					viewPager.setCurrentItem(1);
					break;
				case R.id.buttonSellCar:
					viewPager.setCurrentItem(2);
					break;
				case R.id.buttonUsedCar:
					viewPager.setCurrentItem(3);
					break;
				case R.id.buttonRentCar:
					viewPager.setCurrentItem(4);
					break;
				}// switch
			}// if				
		}
	};
	
	// 菜单展开后的蒙版
	private View.OnClickListener overLayViewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			hideMenuListView();
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_secretary);
		findViewsById();
		setListener();
		init();
	}

	/**
	 * Only the first Menu key event, with a repeat count of 0, toggles the menu and returns true
	 * to consume it; holding the key does not toggle again, and every other key goes to the base
	 * class.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDealt = true;
		if (keyCode == KeyEvent.KEYCODE_MENU&&event.getRepeatCount() == 0) {
			FLog.e(TAG, "KEYCODE_MENU");
			if(isMenuShowing){
				hideMenuListView();
			}else{
				showMenuListView();
			}			
		}
		else{
			isDealt = super.onKeyDown(keyCode, event);
		}
		return isDealt;
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		FLog.e(TAG, requestCode+"");
		FLog.e(TAG, resultCode+"");		
		// 得到当前Fragment
		Fragment currentFragment = fragmentsList.get(viewPager.getCurrentItem());		
		switch (requestCode) {
		case TAG_BrandVehicleActivity:
			if(data != null){
				FLog.e(TAG, data.getIntExtra("SelectedBrandID",-1)+data.getStringExtra("SelectedBrandName"));
				// Both extras are checked before reading, so the -1 default is used only if the ID
				// extra holds no int.
				if(UsedCarFragment.class.isInstance(currentFragment) && 
						data.hasExtra("SelectedBrandID") && 
						data.hasExtra("SelectedBrandName")){
					// 通知Fragment按品牌查询
					((UsedCarFragment)currentFragment).secondHandcarQueryByBrandID
					(data.getIntExtra("SelectedBrandID", -1),data.getStringExtra("SelectedBrandName"));
				}else if(RentCarFragment.class.isInstance(currentFragment) && 
						data.hasExtra("SelectedBrandID") && 
						data.hasExtra("SelectedBrandName")){
					// 通知Fragment按品牌查询
					((RentCarFragment)currentFragment).secondHandcarQueryByBrandID
					(data.getIntExtra("SelectedBrandID", -1),data.getStringExtra("SelectedBrandName"));
				}
			}
			break;

		default:
			break;
		}
	}


	/**
	 * 初始化数据
	 */
	private void init() {
		mainLayout = (LinearLayout) findViewById(R.id.mainLayout);

		// The overlay is created once and then added to mainLayout or removed from it each time
		// the menu opens or closes.
		overLayViewSecretary = new View(this);
		overLayViewSecretary.setBackgroundColor(getResources().getColor(R.color.clear));
		overLayViewSecretary.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		overLayViewSecretary.setOnClickListener(overLayViewClickListener);

		// expandWidth is the slide distance for the menu; showMenuListView moves mainLayout left
		// by this many pixels.
		expandWidth = CommonUtil.getViewRect(buttonInsurance).width();

		// 添加五大模块的Fragment到ArrayList<Fragment> fragmentsList中 
		fragmentsList = new ArrayList<Fragment>();
		
		// The insertion order fixes the page indices that the menu buttons' setCurrentItem calls
		// rely on.
		InsuranceFragment insuranceFragment = new InsuranceFragment();
		fragmentsList.add(insuranceFragment);
		
		ExtendFragment extendFragment = new ExtendFragment();
		fragmentsList.add(extendFragment);
		
		SellCarFragment sellCarFragment = new SellCarFragment();
		fragmentsList.add(sellCarFragment);
		
		UsedCarFragment usedCarFragment = new UsedCarFragment();
		fragmentsList.add(usedCarFragment);
		
		RentCarFragment rentCarFragment = new RentCarFragment();
		fragmentsList.add(rentCarFragment);
		
		// 设置ViewPager滑动监听
		viewPager.setOnPageChangeListener(pageChangeListener);
		// 设置ViewPager适配器
		viewPager.setAdapter(pagerAdapter);
		// 设置ViewPager初始位置
		viewPager.setCurrentItem(0);

	}


	/**
	 * 绑定View
	 */
	private void findViewsById() {
		initTitle();
		buttonMenu = (Button) findViewById(R.id.buttonMenu);
		buttonInsurance = (Button) findViewById(R.id.buttonInsurance);// 保险
		buttonExtend = (Button) findViewById(R.id.buttonExtend);// 延保
		buttonSellCar = (Button) findViewById(R.id.buttonSellCar);// 卖车
		buttonUsedCar = (Button) findViewById(R.id.buttonUsedCar);// 二手车
		buttonRentCar = (Button) findViewById(R.id.buttonRentCar);// 旅游租车
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		indicator = (CustomIndicator) findViewById(R.id.indicator);
		// 将指示器置于最上层
		indicator.bringToFront();
	}


	/**
	 * 设置监听
	 */
	private void setListener() {
		buttonMenu.setOnClickListener(buttonMenuListener);
		buttonInsurance.setOnClickListener(buttonMenuListener);// 保险
		buttonExtend.setOnClickListener(buttonMenuListener);// 延保
		buttonSellCar.setOnClickListener(buttonMenuListener);// 卖车
		buttonUsedCar.setOnClickListener(buttonMenuListener);// 二手车
		buttonRentCar.setOnClickListener(buttonMenuListener);// 旅游租车
	}


	private void slideView(final LinearLayout view, final float fromXDelta,
			final float toXDelta, final long durationMillis,
			final long delayMillis) {
		// A new slide starts only when no animation is running or the last one has ended, so a
		// quick second click changes the flag and the overlay but does not slide.
		if (view.getAnimation() == null || view.getAnimation().hasEnded()){
			TranslateAnimation anim = new TranslateAnimation(fromXDelta,toXDelta, 0.0F, 0.0F);
			anim.setInterpolator(new AccelerateDecelerateInterpolator());
			anim.setDuration(durationMillis);
			anim.setStartOffset(delayMillis);
			anim.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationStart(Animation animation) {
				}

				public void onAnimationRepeat(Animation animation) {
				}

				// A TranslateAnimation changes only where the view is drawn, so the end handler
				// clears it and moves the real layout by the same amount. Opening with 0 to
				// -expandWidth moves left by -expandWidth, while closing with 0 to 0 moves it by
				// 0.
				public void onAnimationEnd(Animation animation) {
					int left = view.getLeft()+(int) (toXDelta - fromXDelta);
					int top = view.getTop();
					int width = view.getWidth();
					int height = view.getHeight();
					view.clearAnimation();
					
					view.layout(left, top, left+width, top+height);
				}
			});
			view.startAnimation(anim);
		}
	}


	/**
	 * 展开菜单列表
	 */
	private void showMenuListView() {
		isMenuShowing = true;
		slideView(mainLayout, 0, -(expandWidth), 300, 0);
		// The overlay is brought to the front so it sits above the content and catches taps there.
		mainLayout.addView(overLayViewSecretary);
		overLayViewSecretary.bringToFront();
	}

	/**
	 * 收回菜单列表
	 */
	private void hideMenuListView() {
		isMenuShowing = false;
		// The overlay is removed before sliding so the content can take touches again right away.
		mainLayout.removeView(overLayViewSecretary);
		slideView(mainLayout, 0, 0, 300, 0);
	}

	/**
	 * 五大模块的Fragment，FragmentPagerAdapter适配器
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
	
	

	/**
	 * 监听ViewPager的滑动状态
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}


		@Override
		public void onPageSelected(int position) {
			// 页面滑动时，设置指示器的位置
			indicator.setCurrentPosition(position % fragmentsList.size());
		}
	};
	


	
}
