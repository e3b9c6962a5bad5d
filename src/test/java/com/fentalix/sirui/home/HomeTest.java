package com.fentalix.sirui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivino.sirui.util.PasswordManager;
import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.fentalix.sirui.ui.widget.SRPasswordDialog;

import standin.StandInServer;

/** The home tab: the car's status, control commands and their password check, SOS and share. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private final StandInServer server = Screens.server();

	@After
	public void closeSession() {
		Home.disconnectPush();
	}

	private static ImageView lockIcon(MainTabActivity a) {
		return (ImageView) a.findViewById(R.id.iconLock);
	}

	private static int lockIconFor(int doorLock) {
		return doorLock == 1 ? R.drawable.icon_lock_on : R.drawable.icon_lock_off;
	}

	/** A button of the home tab's own control row (the drawer holds buttons with the same ids). */
	private static void press(MainTabActivity a, int id) {
		assertTrue(a.findViewById(R.id.layout_normal_control).findViewById(id).performClick());
	}

	@Test
	public void showsTheStandInCarAndFollowsItsStatus() {
		MainTabActivity a = Home.open();
		assertEquals("京A12345", ((TextView) a.findViewById(R.id.tv_car_no)).getText().toString());
		int lock = server.getStatus(1, "doorLock");
		Screens.waitFor("lock icon of the stored status", () -> Home.icon(lockIcon(a)) == lockIconFor(lock));
		assertEquals(String.format("%.1fv", 12.6), ((TextView) a.findViewById(R.id.textElectric)).getText().toString());

		// the car reports the other lock state; the tab's status refresh shows it
		server.setStatus(1, "doorLock", 12295, 3 - lock);
		Screens.waitFor("lock icon after the refresh", () -> Home.icon(lockIcon(a)) == lockIconFor(3 - lock));
	}

	@Test
	public void lockCommandOverTcpChangesTheCar() {
		MainTabActivity a = Home.open();
		Home.connectPush();
		List<Intent> replies = new ArrayList<>();
		a.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				if (i.hasExtra("command"))
					replies.add(i);
			}
		}, new IntentFilter("com.fentalix.com"));
		int want = 3 - server.getStatus(1, "doorLock");
		int command = want == 1 ? 1281 : 1283;

		press(a, want == 1 ? R.id.buttonLockOn : R.id.buttonLockOff);
		SRDialog confirm = (SRDialog) ShadowDialog.getLatestDialog();
		assertEquals(a.getString(want == 1 ? R.string.t_lockOn : R.string.t_lockOff), confirm.tipTextView.getText().toString());
		assertTrue(confirm.sureTextView.performClick());

		Screens.waitFor("the gateway's instruction reply and the pushed status", () -> {
			Home.runServices();
			return !replies.isEmpty() && VehicleDB.getVehicleInfo(1).getVehicleStatus().getDoorLock() == want
					&& Home.icon(lockIcon(a)) == lockIconFor(want);
		});
		assertEquals(want, server.getStatus(1, "doorLock"));
		assertTrue(replies.get(0).getBooleanExtra("command", false));
		assertEquals(command, replies.get(0).getIntExtra("InstructionID", 0));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("成功"));
	}

	@Test
	public void wrongControlPasswordIsRefused() {
		MainTabActivity a = Home.open();
		PrefUtil.instance().setBooleanPref("setting_check", true); // 设置: 每次控制都输入密码
		int engine = server.getStatus(1, "engineStatus");
		int want = engine == 1 ? 2 : 1;

		press(a, want == 1 ? R.id.buttonEngineOn : R.id.buttonEngineOff);
		SRPasswordDialog dialog = SiRuiApplication.passwordDialog;
		assertTrue(dialog.isShowing());
		TextView input = dialog.findViewById(R.id.inputPopUp);
		input.setText("654321");
		assertTrue(dialog.sureTextView.performClick());
		Screens.settle(1500);
		assertTrue("the dialog stays for another try", dialog.isShowing());
		assertEquals(a.getString(R.string.login_password_error_tips),
				((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("nothing was sent", engine, server.getStatus(1, "engineStatus"));

		input.setText("123456");
		assertTrue(dialog.sureTextView.performClick());
		assertFalse(dialog.isShowing());
		Screens.waitFor("the engine command", () -> server.getStatus(1, "engineStatus") == want);
		assertFalse("a right password counts as a fresh check", PasswordManager.getInstance().needInputPasswordByInterval());
	}

	@Test
	public void sosOverlayCallsTheDealerAndShareReportsFailure() {
		MainTabActivity a = Home.open();
		assertTrue(a.findViewById(R.id.buttonSOS).performClick());
		View rescue = a.findViewById(R.id.buttonDanger);
		assertTrue("the SOS overlay is on screen", rescue != null && rescue.isShown());
		assertTrue(rescue.performClick());
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (call != null && !Intent.ACTION_CALL.equals(call.getAction()))
			call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:010-80000002", call.getDataString()); // the dealer's assist phone
		assertFalse(rescue.isShown());

		assertTrue(a.findViewById(R.id.buttonShare).performClick());
		android.app.AlertDialog pick = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(pick).clickOnItem(0);
		Screens.settle(300);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast()); // the ShareSDK stand-in never reaches a platform
	}
}
