package com.fentalix.sirui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivino.sirui.util.PasswordManager;
import com.brivino.sirui.util.push.TagConstant;
import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.fentalix.sirui.ui.widget.SRPasswordDialog;
import com.renvoza.ble.SRBleManager;
import com.renvoza.model.event.ControlReqEvent;

import standin.StandInServer;
import standin.ble.BlePeer;

/** Car control from the home tab (SlidingDrawerView): over TCP, over BLE, and the password check before it. */
@RunWith(RobolectricTestRunner.class)
public class ControlTest {
	private final StandInServer server = Screens.server();
	/**
	 * Stays null unless a test starts a BLE peer, which is what cleanUp checks.
	 */
	private BlePeer peer;

	@After
	public void cleanUp() {
		Screens.disconnectPush();
		if (peer != null) {
			SRBleManager.getInstance().destoryExistBles();
			peer.stop();
			// Puts vehicle 1 back online (1), undoing the offline state (2) the BLE test set.
			server.setStatus(1, "isOnline", TagConstant.SISONLINE, 1);
		}
	}

	private static int lockIconFor(int doorLock) {
		// Door lock status 1 shows the locked icon; any other value shows the unlocked one.
		return doorLock == 1 ? R.drawable.icon_lock_on : R.drawable.icon_lock_off;
	}

	/** A button of the home tab's own control row (the drawer holds buttons with the same ids). */
	private static void press(MainTabActivity a, int id) {
		// Searching inside layout_normal_control avoids the drawer's buttons with the same ids;
		// performClick returns true only when a click listener ran.
		assertTrue(a.findViewById(R.id.layout_normal_control).findViewById(id).performClick());
	}

	@Test
	public void lockCommandOverTcpChangesTheCar() {
		MainTabActivity a = Home.open();
		Screens.connectPush(1);
		List<Intent> replies = new ArrayList<>();
		// Collects the broadcasts on this action that carry a command extra, which are the
		// instruction replies.
		a.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent i) {
				if (i.hasExtra("command"))
					replies.add(i);
			}
		}, new IntentFilter("com.fentalix.com"));
		// doorLock is 1 or 2, so 3 minus it is the other state: 1 gives 2 and 2 gives 1.
		int want = 3 - server.getStatus(1, "doorLock");

		press(a, want == 1 ? R.id.buttonLockOn : R.id.buttonLockOff);
		SRDialog confirm = (SRDialog) ShadowDialog.getLatestDialog();
		// The confirm dialog's tip names the action about to be sent.
		assertEquals(a.getString(want == 1 ? R.string.t_lockOn : R.string.t_lockOff), confirm.tipTextView.getText().toString());
		assertTrue(confirm.sureTextView.performClick());

		ImageView lock = a.findViewById(R.id.iconLock);
		Screens.waitFor("the gateway's instruction reply and the pushed status", () -> {
			// Screens.runServices is called on each poll, before the reply, stored status and icon
			// are checked.
			Screens.runServices();
			return !replies.isEmpty() && VehicleDB.getVehicleInfo(1).getVehicleStatus().getDoorLock() == want
					&& Home.icon(lock) == lockIconFor(want);
		});
		// The server's own record of the car now holds the new state.
		assertEquals(want, server.getStatus(1, "doorLock"));
		assertTrue(replies.get(0).getBooleanExtra("command", false));
		// The reply's InstructionID tells lock from unlock.
		assertEquals(want == 1 ? ControlReqEvent.Lock : ControlReqEvent.UNLock, replies.get(0).getIntExtra("InstructionID", 0));
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("成功"));
	}

	@Test
	public void unlockGoesOverBleWhenTheCarIsOutOfGsmReach() {
		server.setStatus(1, "doorLock", TagConstant.SLOCK, 1); // locked, as the peer starts
		server.setStatus(1, "isOnline", TagConstant.SISONLINE, 2); // no GSM link (an underground garage)
		peer = new BlePeer("AABBCCDDEEFF").start(); // vehicle 1's terminal, in range
		MainTabActivity a = Home.open();
		// the app logs in to the terminal, finds it without a key and gives it vehicle 1's id and key
		Screens.waitFor("the BLE link to log in and key the terminal", () -> peer.isAuthed() && "1A2B3C4D".equals(peer.bleID())
				&& SRBleManager.getInstance().canSendMsg(1) && VehicleDB.getVehicleInfo(1).getVehicleStatus().getIsOnline() == 2);
		// A short pause after the link is ready and before the first command.
		Screens.settle(500);

		press(a, R.id.buttonLockOff);
		assertTrue(((SRDialog) ShadowDialog.getLatestDialog()).sureTextView.performClick());

		ImageView lock = a.findViewById(R.id.iconLock);
		Screens.waitFor("the terminal to unlock and the tab to show its status",
				() -> peer.status().split(",")[2].equals("2222") && Home.icon(lock) == R.drawable.icon_lock_off);
		assertEquals("蓝牙控制成功", ShadowToast.getTextOfLatestToast());
		// The door lock at the server is still the locked value set before the peer started, so
		// the unlock never went through it.
		assertEquals("the server was not asked", 1, server.getStatus(1, "doorLock"));
	}

	@Test
	public void wrongControlPasswordIsRefused() {
		MainTabActivity a = Home.open();
		PrefUtil.instance().setBooleanPref("setting_check", true); // 设置: 每次控制都输入密码
		int engine = server.getStatus(1, "engineStatus");
		// The opposite engine state: 1 gives 2 and anything else gives 1.
		int want = engine == 1 ? 2 : 1;

		press(a, want == 1 ? R.id.buttonEngineOn : R.id.buttonEngineOff);
		// The password dialog is reached through the static SiRuiApplication.passwordDialog.
		SRPasswordDialog dialog = SiRuiApplication.passwordDialog;
		assertTrue(dialog.isShowing());
		TextView input = dialog.findViewById(R.id.inputPopUp);
		// 654321 differs from the login password used by Home.open, 123456.
		input.setText("654321");
		assertTrue(dialog.sureTextView.performClick());
		// The pause gives the check time to answer before the dialog is inspected.
		Screens.settle(1500);
		assertTrue("the dialog stays for another try", dialog.isShowing());
		assertEquals(a.getString(R.string.login_password_error_tips),
				((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
		assertEquals("nothing was sent", engine, server.getStatus(1, "engineStatus"));

		input.setText("123456");
		assertTrue(dialog.sureTextView.performClick());
		// The right password closes the dialog and lets the command go out.
		assertFalse(dialog.isShowing());
		// the command's reply reaches the tab too, so that nothing is in flight when the test ends
		Screens.waitFor("the engine command and its reply", () -> server.getStatus(1, "engineStatus") == want
				&& String.valueOf(ShadowToast.getTextOfLatestToast()).contains("成功"));
		assertFalse("a right password counts as a fresh check", PasswordManager.getInstance().needInputPasswordByInterval());
	}
}
