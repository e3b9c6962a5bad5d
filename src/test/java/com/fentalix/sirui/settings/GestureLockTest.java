package com.fentalix.sirui.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.CreateGestureActivity;
import com.fentalix.sirui.ui.activity.GestureLoginActivity;
import com.fentalix.sirui.ui.activity.LoadingActivity;
import com.fentalix.sirui.ui.activity.LoginActivity;
import com.fentalix.sirui.ui.activity.PasswdPromptActivity;
import com.fentalix.sirui.ui.activity.SettingActivity;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.star.lockpattern.util.ACache;
import com.star.lockpattern.widget.LockPatternView;

/** The gesture lock from the hub, its checks on start and return (Loading, BaseActivity.onRestart), the password prompt and the pattern rules. */
@RunWith(RobolectricTestRunner.class)
public class GestureLockTest {

	private static void draw(Activity a, int... cells) {
		Steps.draw((LockPatternView) a.findViewById(R.id.lockPatternView), cells);
	}

	private static String message(Activity a) {
		return ((TextView) a.findViewById(R.id.messageTv)).getText().toString();
	}

	private static boolean locked() {
		return PrefUtil.instance().getBooleanPref("gestureLock");
	}

	/** Creates a lock from the hub's switch, then sets it with the pattern drawn twice. */
	private static SettingActivity lockWith(int... cells) {
		SettingActivity setting = Screens.start(SettingActivity.class, null);
		CreateGestureActivity create = Steps.openForResult(setting, R.id.gestureSwitch, CreateGestureActivity.class, 2);
		draw(create, cells);
		assertEquals("请再次绘制手势密码", message(create));
		draw(create, cells);
		Steps.giveBack(setting, create);
		return setting;
	}

	@Test
	public void gestureLockFromSettings() {
		Steps.freshLogin("123456");
		SettingActivity setting = lockWith(0, 1, 2, 5, 8);
		assertTrue(locked());
		assertTrue(((CheckBox) setting.findViewById(R.id.gestureSwitch)).isChecked());
		String first = ACache.get(setting).getAsString("GesturePassword");
		assertNotNull(first);

		// The row changes the pattern: the old one first (request 4), then a new one (request 2).
		GestureLoginActivity check = Steps.openForResult(setting, R.id.layout_gesture, GestureLoginActivity.class, 4);
		draw(check, 0, 1, 2, 5, 8);
		Steps.giveBack(setting, check);
		CreateGestureActivity create = Steps.forResult(setting, CreateGestureActivity.class, 2);
		draw(create, 6, 3, 0, 4, 8);
		draw(create, 6, 3, 0, 4, 8);
		Steps.giveBack(setting, create);
		assertTrue(locked());
		assertNotEquals(first, ACache.get(setting).getAsString("GesturePassword"));

		// The switch turns it off once the current pattern is drawn (request 5).
		check = Steps.openForResult(setting, R.id.gestureSwitch, GestureLoginActivity.class, 5);
		draw(check, 6, 3, 0, 4, 8);
		Steps.giveBack(setting, check);
		assertFalse(locked());
		assertFalse(((CheckBox) setting.findViewById(R.id.gestureSwitch)).isChecked());
	}

	/** Locked, the app asks for the pattern when it starts and when it comes back from Home; back exits, a failure logs out. */
	@Test
	public void patternOnStartAndReturn() {
		Steps.freshLogin("123456");
		SettingActivity setting = lockWith(0, 3, 6, 7, 8);

		PrefUtil.instance().setIntPref("isSetuped_3.08", 1);
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
		GestureLoginActivity check = Steps.forResult(loading.get(), GestureLoginActivity.class, 7);
		check.onBackPressed();
		assertEquals(GestureLoginActivity.RESULT_CANCLE, shadowOf(check).getResultCode());
		Steps.giveBack(loading.get(), check);
		assertTrue(loading.get().isFinishing());

		// Home pressed (the system's close-dialogs broadcast), then back to the hub.
		setting.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		Screens.settle(100);
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
		c.pause().stop().restart().start().resume();
		check = Steps.forResult(c.get(), GestureLoginActivity.class, 7);
		Screens.click(check, R.id.forgetGestureBtn);
		assertEquals(GestureLoginActivity.RESULT_FAIL, shadowOf(check).getResultCode());
		assertFalse(locked());
		Steps.giveBack(c.get(), check);
		Intent login = Steps.started(c.get(), LoginActivity.class);
		assertNotNull(login);
		assertTrue(login.getBooleanExtra("logout", false));
		assertTrue(c.get().isFinishing());
	}

	/** Patterns need 4 dots, the second drawing must match the first, and 5 wrong unlocks count as a failure. */
	@Test
	public void patternRules() {
		Steps.freshLogin("123456");
		SettingActivity setting = Screens.start(SettingActivity.class, null);
		CreateGestureActivity create = Steps.openForResult(setting, R.id.gestureSwitch, CreateGestureActivity.class, 2);
		draw(create, 0, 1, 2);
		assertEquals("至少连接4个点，请重新绘制", message(create));
		draw(create, 0, 1, 2, 4);
		draw(create, 0, 1, 2, 5);
		assertEquals("与上次绘制不一致，请重新绘制", message(create));
		assertFalse(create.isFinishing());
		draw(create, 0, 4, 8, 7);
		assertEquals("请再次绘制手势密码", message(create));
		draw(create, 0, 4, 8, 7);
		Steps.giveBack(setting, create);
		assertTrue(locked());

		GestureLoginActivity check = Steps.openForResult(setting, R.id.gestureSwitch, GestureLoginActivity.class, 5);
		for (int k = 4; k >= 1; k--) {
			draw(check, 0, 4, 8, 5);
			assertEquals("手势密码错误，还可以再输入" + k + "次", message(check));
		}
		assertFalse(check.isFinishing());
		draw(check, 0, 4, 8, 5);
		assertEquals(GestureLoginActivity.RESULT_FAIL, shadowOf(check).getResultCode());
		assertFalse(locked());
	}

	/** The login password unlocks the prompt; anything else shows the tip and keeps it open. */
	@Test
	public void passwordPrompt() {
		Steps.freshLogin("654321");
		PasswdPromptActivity a = Screens.start(PasswdPromptActivity.class, null);
		assertEquals("密码校验", ((TextView) a.findViewById(R.id.common_tv_title)).getText().toString());
		Screens.type(a, R.id.inputPopUp, "123456");
		Screens.click(a, R.id.sure_textview);
		assertEquals("密码错误，请重新输入", ((TextView) a.findViewById(R.id.tv_note)).getText().toString());
		assertFalse(a.isFinishing());
		Screens.type(a, R.id.inputPopUp, " 654321 ");
		Screens.settle(50);
		Screens.click(a, R.id.sure_textview);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		Screens.settle(50);
	}
}
