/*
 * Checks where LoadingActivity sends the user: on first run to the guide, whose last page's start
 * button leads to login and marks setup done; afterwards to login unless auto-login is on, then to
 * the main tabs, with a set gesture lock checked first. next asserts the class of the next started
 * activity and returns its intent so the following screen can be started from it.
 */
package com.fentalix.sirui.start;

import static com.fentalix.sirui.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.activity.GestureLoginActivity;
import com.fentalix.sirui.ui.activity.GuideActivity;
import com.fentalix.sirui.ui.activity.LoadingActivity;
import com.fentalix.sirui.ui.activity.LoginActivity;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.star.lockpattern.util.ACache;

/** The launcher's routing (first run → guide → login; saved account → main tabs or gesture check). */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	/**
	 * Consumes the started intent, so a second call sees the one after it; fails if nothing was
	 * started or its class differs.
	 */
	static Intent next(Activity from, Class<?> expected) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " opened nothing", i);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void firstRunShowsGuideThenLogin() {
		LoadingActivity loading = start(LoadingActivity.class, null);
		GuideActivity guide = start(GuideActivity.class, next(loading, GuideActivity.class));
		assertTrue(loading.isFinishing());
		ViewPager pager = guide.findViewById(R.id.viewPager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		settle(100);
		View startButton = null;
		// The pager keeps neighbouring pages as children too, so the start button is taken from
		// whichever child page is actually shown.
		for (int c = 0; c < pager.getChildCount(); c++) {
			View b = pager.getChildAt(c).findViewById(R.id.buttonStart);
			if (b.isShown())
				startButton = b;
		}
		assertNotNull("the last guide page shows the start button", startButton);
		startButton.performClick();
		next(guide, LoginActivity.class);
		// Setup is recorded as 1 under isSetuped_3.08; the next launch reads it and skips the
		// guide.
		assertEquals(1, PrefUtil.instance().getIntPref("isSetuped_3.08", 0));
		// the guide is shown once: the next launch goes straight to login
		next(start(LoadingActivity.class, null), LoginActivity.class);
	}

	@Test
	public void savedAccountOpensMainTabsOrTheGestureCheck() {
		// Marking setup as done skips the guide, so the launcher goes straight to its
		// saved-account check.
		PrefUtil.instance().setIntPref("isSetuped_3.08", 1);
		assertEquals(MainTabActivity.class.getName(), login("13800000000", "123456").getComponent().getClassName());
		// auto-login box off (the default): the saved account still has to log in
		next(start(LoadingActivity.class, null), LoginActivity.class);
		PrefUtil.instance().setLoginBoolean("auto_login", true);
		next(start(LoadingActivity.class, null), MainTabActivity.class);
		// a gesture lock is checked first; its success opens the main tabs
		ACache.get(org.robolectric.RuntimeEnvironment.getApplication()).put("GesturePassword", "0124");
		PrefUtil.instance().setBooleanPref("gestureLock", true);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// With the lock set, the launcher starts the gesture check for result instead of the main
		// tabs; a RESULT_OK answer then opens them.
		assertEquals(GestureLoginActivity.class.getName(), shadowOf(loading).getNextStartedActivityForResult().intent.getComponent().getClassName());
		shadowOf(loading).receiveResult(new Intent(loading, GestureLoginActivity.class), Activity.RESULT_OK, null);
		next(loading, MainTabActivity.class);
	}
}
