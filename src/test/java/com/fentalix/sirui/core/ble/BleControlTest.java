package com.fentalix.sirui.core.ble;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.renvoza.ble.SRBleManager;
import com.renvoza.model.event.ControlReqEvent;

import standin.ble.BlePeer;

@RunWith(RobolectricTestRunner.class)
public class BleControlTest {

	/** The home screen links the car's BLE terminal: scan, connect, authenticate, write ID/key; then unlock over BLE. */
	@Test
	public void controlOverBleChangesTheStatus() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		BlePeer peer = new BlePeer("AABBCCDDEEFF").start();
		Intent main = Screens.login("13800000000", "123456");
		Screens.start(MainTabActivity.class, main);
		SRBleManager ble = SRBleManager.getInstance();
		try {
		Screens.waitFor("the link and the auth", () -> ble.canSendMsg(1) && peer.isAuthed());
		Screens.waitFor("ID and key written", () -> "1A2B3C4D".equals(peer.bleID()));
		Screens.waitFor("the first status", () -> ble.getSRBleStatus(1).getDoorLockLF() == 1);
		} finally { System.out.println("RECEIVED " + peer.received); }

		ControlReqEvent unlock = new ControlReqEvent();
		unlock.setVehicleID(1);
		unlock.setCommandID(1283);
		EventBusUtil.post(unlock);
		Screens.waitFor("the unlocked status", () -> ble.getSRBleStatus(1).getDoorLockLF() == 2);
		assertEquals("2222,22222,2222,22222,22", peer.status());
		peer.stop();
	}
}
