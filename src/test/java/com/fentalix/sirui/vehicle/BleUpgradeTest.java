package com.fentalix.sirui.vehicle;

import static com.fentalix.sirui.vehicle.Cars.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.Spinner;

import com.brivino.sirui.model.entity.portal.Vehicle;
import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.AboutActivity;
import com.fentalix.sirui.ui.activity.LocBusUpgradeActivity;
import com.fentalix.sirui.ui.activity.UpgradeBleActivity;
import com.fentalix.sirui.ui.downloader.DownloaderManager;
import com.renvoza.ble.SRBleManager;
import com.renvoza.ble.entity.BleDeviceInfo;

import standin.ble.BlePeer;

/** Upgrades over the car's BLE link and clearing its ID key from About, against the BLE peer. */
@RunWith(RobolectricTestRunner.class)
public class BleUpgradeTest {
	private BlePeer peer;
	private final SRBleManager ble = SRBleManager.getInstance();
	private BleDeviceInfo info;

	/** Logs in as the BLE car's owner and links to car 1 as the home screen does (current car, then start). */
	@Before
	public void linkCar() {
		Screens.login("13800000000", "123456");
		// the app's BLE manager is static: drop the channels and the home screen's BLE view an earlier
		// test left (with that view on, its 5 s check would drop a link silent for the minute skipped below)
		ble.destoryExistBles();
		ble.setBleViewOn(false);
		peer = new BlePeer("AABBCCDDEEFF").start();
		Vehicle car = VehicleDB.setCurrentVehicle(VehicleDB.getVehicleInfo(1));
		info = new BleDeviceInfo();
		info.setVehicleID(1);
		info.setMac(car.getBluetooth().getMac());
		info.setBleID(car.getBluetooth().getBluetoothID());
		info.setKey(car.getBluetooth().getKey());
		ble.setCurrentVehicle(1);
		ble.start(info);
		Screens.waitFor("the link and its ID key", () -> ble.canSendMsg(1) && "1A2B3C4D".equals(peer.bleID()));
	}

	@After
	public void unlink() {
		peer.stop();
		ble.destoryExistBles();
	}

	@Test
	public void upgradeStartedOnPeer() throws Exception {
		byte[] firmware = new byte[100];
		new Random(7).nextBytes(firmware);
		Screens.server().putFile("firmware.bin", firmware);
		ActivityController<UpgradeBleActivity> first = Robolectric.buildActivity(UpgradeBleActivity.class).setup();
		UpgradeBleActivity up = offered(first.get());
		assertEquals(VehicleDB.getVehicleInfo(1).getPlateNumber(), text(up, R.id.car_name_tv));
		assertEquals("蓝牙已连接", text(up, R.id.ble_state_tv));
		File file = new File(DownloaderManager.DOWNLOAD_MEMORY_DIR + "OADbin_V106.bin");
		Screens.waitFor("the firmware saved", () -> file.length() == firmware.length);
		assertArrayEquals(firmware, Files.readAllBytes(file.toPath()));

		assertEquals("是否发送重启指令,以便蓝牙设备升级？", confirm(up));
		assertEquals("成功发送重启指令!", ShadowToast.getTextOfLatestToast());
		Screens.waitFor("the module restarted in update mode", () -> peer.inUpdateMode() && !ble.isConnected(1));
		first.pause().stop().destroy();

		// opened again while the link is down, the screen takes the module for being in update mode
		up = offered(Screens.start(UpgradeBleActivity.class, null));
		ble.start(info); // the home screen's BLE view links the car again
		Screens.waitFor("the link to the module in update mode", () -> ble.canSendMsg(1));
		assertEquals("是否现在进行蓝牙设备的升级？", confirm(up));
		Screens.waitFor("the image delivered", () -> peer.upgradedImage() != null);
		assertArrayEquals(firmware, peer.upgradedImage());
		Screens.waitFor("the end of the upgrade", () -> "升级完成,蓝牙设备重启中...".equals(ShadowToast.getTextOfLatestToast()));
		NotificationManager nm = (NotificationManager) up.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Screens.waitFor("the link back after the restart", () -> ble.canSendMsg(1) && !peer.inUpdateMode());
	}

	private static UpgradeBleActivity offered(UpgradeBleActivity up) {
		Screens.waitFor("the firmware offered", () -> up.findViewById(R.id.upgrade_ble_rl).isEnabled());
		assertEquals("蓝牙需要升级", text(up, R.id.upgrade_ble_version_tv));
		return up;
	}

	/** Taps the upgrade row and OK in the dialog it opens; returns the dialog's question. */
	private static String confirm(UpgradeBleActivity up) {
		Screens.click(up, R.id.upgrade_ble_rl);
		Dialog ask = ShadowDialog.getLatestDialog();
		String question = text(ask.getWindow().getDecorView(), R.id.tip_textview);
		assertTrue(ask.findViewById(R.id.sure_textview).performClick());
		return question;
	}

	/** The bus device the terminal reports is updated section by section; the peer checks the whole image. */
	@Test
	public void locBusUpgraded() throws Exception {
		LocBusUpgradeActivity bus = Screens.start(LocBusUpgradeActivity.class, null);
		assertEquals("已经连接", text(bus, R.id.locbus_text_bleStatus));
		// the coder asks for the bus devices a minute after the link's authentication
		shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
		Spinner devices = bus.findViewById(R.id.locbus_choose_busDevice);
		Screens.waitFor("the bus devices", () -> devices.getAdapter() != null && devices.getAdapter().getCount() == 1);
		assertEquals("OST.OSTAPP.B01,V102.C0601.M32,OSTHW.H10.BOM1", devices.getAdapter().getItem(0).toString());
		Screens.click(bus, R.id.locbus_btn_upgrade);
		Screens.waitFor("the image delivered", () -> peer.upgradedImage() != null);
		byte[] image;
		try (InputStream in = bus.getResources().openRawResource(com.example.lib_ble.R.raw.ppke)) {
			image = in.readAllBytes();
		}
		assertArrayEquals(Arrays.copyOfRange(image, 40960, image.length), peer.upgradedImage());
	}

	@Test
	public void bleKeyCleared() {
		AboutActivity about = Screens.start(AboutActivity.class, null);
		Screens.click(about, R.id.layout_clearID);
		Screens.waitFor("the key cleared on the terminal", () -> peer.key() == null);
		assertNull(peer.bleID());
	}
}
