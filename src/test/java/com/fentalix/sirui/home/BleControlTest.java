package com.fentalix.sirui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.widget.ImageView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.renvoza.ble.SRBleManager;

import standin.StandInServer;
import standin.ble.BlePeer;

/** Car control from the home tab with the car out of GSM reach but its BLE terminal in range. */
@RunWith(RobolectricTestRunner.class)
public class BleControlTest {
	private final StandInServer server = Screens.server();
	private BlePeer peer;

	@After
	public void backInReach() {
		SRBleManager.getInstance().destoryExistBles();
		if (peer != null)
			peer.stop();
		server.setStatus(1, "isOnline", 12289, 1);
	}

	@Test
	public void unlockGoesOverBleAndTheTabShowsTheTerminalsStatus() {
		server.setStatus(1, "doorLock", 12295, 1); // locked, as the peer starts
		server.setStatus(1, "isOnline", 12289, 2); // no GSM link (an underground garage)
		peer = new BlePeer("AABBCCDDEEFF").start(); // vehicle 1's terminal
		MainTabActivity a = Home.open();
		// the app logs in to the terminal, finds it without a key and gives it vehicle 1's id and key
		Screens.waitFor("the BLE link to log in and key the terminal", () -> peer.isAuthed() && "1A2B3C4D".equals(peer.bleID())
				&& SRBleManager.getInstance().canSendMsg(1) && VehicleDB.getVehicleInfo(1).getVehicleStatus().getIsOnline() == 2);
		Screens.settle(500);

		a.findViewById(R.id.layout_normal_control).findViewById(R.id.buttonLockOff).performClick();
		SRDialog confirm = (SRDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirm.sureTextView.performClick());

		ImageView lock = (ImageView) a.findViewById(R.id.iconLock);
		Screens.waitFor("the terminal to unlock and the tab to show it",
				() -> peer.status().split(",")[2].equals("2222") && Home.icon(lock) == R.drawable.icon_lock_off);
		assertEquals("蓝牙控制成功", ShadowToast.getTextOfLatestToast());
		assertEquals("the server was not asked", 1, server.getStatus(1, "doorLock"));
	}
}
