package com.fentalix.sirui.core.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.fentalix.sirui.Screens;
import com.renvoza.ble.SRBleManager;
import com.renvoza.ble.entity.BleDeviceInfo;
import com.renvoza.model.event.ControlReqEvent;

import standin.ble.BlePeer;

@RunWith(RobolectricTestRunner.class)
public class BleControlTest {

	/** The home screen's link: scan, connect, authenticate, provision ID/key, then unlock over BLE. */
	@Test
	public void controlOverBleChangesTheStatus() {
		org.robolectric.shadows.ShadowLog.stream = System.out;
		BlePeer peer = new BlePeer("AABBCCDDEEFF").start();
		BleDeviceInfo car = new BleDeviceInfo();
		car.setVehicleID(1);
		car.setMac("AABBCCDDEEFF");
		car.setBleID("1A2B3C4D");
		car.setKey("00112233445566778899AABBCCDDEEFF");
		SRBleManager ble = SRBleManager.getInstance();
		ble.start(car);
		Screens.waitFor("the link and the auth", () -> ble.canSendMsg(1) && peer.isAuthed());
		try { Screens.waitFor("ID and key written", () -> "1A2B3C4D".equals(peer.bleID())); } finally { System.out.println("RECEIVED " + peer.received); }
		Screens.waitFor("the first status", () -> ble.getSRBleStatus(1).getDoorLockLF() == 1);

		ControlReqEvent unlock = new ControlReqEvent();
		unlock.setVehicleID(1);
		unlock.setCommandID(1283);
		EventBusUtil.post(unlock);
		Screens.waitFor("the unlocked status", () -> ble.getSRBleStatus(1).getDoorLockLF() == 2);
		assertEquals("2222,22222,2222,22222,22", peer.status());
		peer.stop();
	}
}
