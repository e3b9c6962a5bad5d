package com.fentalix.sirui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.widget.ImageView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.renvoza.ble.SRBleManager;

import standin.ble.BlePeer;

/** Car control from the home tab while the car's BLE terminal is in range: the command goes over BLE. */
@RunWith(RobolectricTestRunner.class)
public class BleControlTest {
	private BlePeer peer;

	@After
	public void outOfRange() {
		SRBleManager.getInstance().destoryExistBles();
		if (peer != null)
			peer.stop();
	}

	@Test
	public void unlockOverBleWhenThePeerIsConnected() {
		Screens.server().setStatus(1, "doorLock", 12295, 1); // locked, as the peer starts
		peer = new BlePeer("AABBCCDDEEFF").start(); // vehicle 1's terminal
		MainTabActivity a = Home.open();
		// the app logs in to the terminal, finds it without a key and configures vehicle 1's id and key
		Screens.waitFor("the BLE link to log in and key the terminal",
				() -> peer.isAuthed() && "1A2B3C4D".equals(peer.bleID()) && SRBleManager.getInstance().canSendMsg(1));
		Screens.settle(500);

		a.findViewById(R.id.layout_normal_control).findViewById(R.id.buttonLockOff).performClick();
		SRDialog confirm = (SRDialog) ShadowDialog.getLatestDialog();
		assertTrue(confirm.sureTextView.performClick());

		ImageView lock = (ImageView) a.findViewById(R.id.iconLock);
		try { Screens.waitFor("x", () -> peer.status().split(",")[2].equals("2222")); } finally { System.out.println("PEER " + peer.status() + " " + peer.received + " icon=" + Home.icon(lock) + " " + R.drawable.icon_lock_off + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()+ " ble=" + SRBleManager.getInstance().getSRBleStatus(1).doorLock()); }
		Screens.waitFor("the peer to unlock and the home tab to show it",
				() -> peer.status().split(",")[2].equals("2222") && Home.icon(lock) == R.drawable.icon_lock_off);
		assertEquals("the server was not asked", 1, Screens.server().getStatus(1, "doorLock"));
		assertTrue(peer.received.toString(), peer.received.stream().anyMatch(f -> f.contains("b402") || f.contains("B402")));
	}
}
