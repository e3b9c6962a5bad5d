/*
 * Drives the my-vehicles flows against the server: adding a car through AddCar and BrandActivity,
 * editing its plate, replacing, unbinding and rebinding its terminal, deleting it, and the
 * refusals along the way. Most tests claim an unheld terminal with Cars.freeTerminal, bind it with
 * Cars.addCar, and end with Cars.remove. Each change is checked both in the server's vehicles
 * table and in the app's VehicleDB, waiting for the reload that brings server changes into
 * VehicleDB. VehicleInfoActivity pages are located by terminal number through Cars.page, not by
 * their position in the pager.
 */
package com.fentalix.sirui.vehicle;

import static com.fentalix.sirui.vehicle.Cars.page;
import static com.fentalix.sirui.vehicle.Cars.text;
import static com.fentalix.sirui.vehicle.Cars.vehicle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.AddCarActivity;
import com.fentalix.sirui.ui.activity.BrandActivity;
import com.fentalix.sirui.ui.activity.CaptureActivity;
import com.fentalix.sirui.ui.activity.TerminalAddOrChangeActivity;
import com.fentalix.sirui.ui.activity.TerminalManageActivity;
import com.fentalix.sirui.ui.activity.VehicleInfoActivity;
import com.google.gson.JsonObject;

/** My vehicles: add a car, edit it, change, unbind and bind its terminal, remove it. */
@RunWith(RobolectricTestRunner.class)
public class MyVehiclesTest {

	/**
	 * Every test runs as this account, and the server records new cars under its customerID, 1.
	 */
	@Before
	public void logIn() {
		Screens.login("13800000000", "123456");
	}

	/**
	 * VehicleInfoActivity shows one page per car in this pager.
	 */
	private static ViewPager pager(Activity info) {
		return info.findViewById(R.id.viewpager);
	}

	/** Types the password into the fragment's password dialog and confirms. */
	private static Dialog confirm(String password) {
		// This acts on the latest dialog, so it must follow the click that opened the password
		// dialog. It returns that dialog so callers can check whether it stayed open.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.inputPopUp)).setText(password);
		// performClick returns true only when a click listener ran, so this also asserts that OK
		// is wired.
		assertTrue(d.findViewById(R.id.sure_textview).performClick());
		return d;
	}

	@Test
	public void carAddedAndListed() {
		String imei = Cars.freeTerminal();
		VehicleInfoActivity info = Screens.start(VehicleInfoActivity.class, null);
		// The count is taken before the car is added, so the reopened screen must show exactly one
		// more page.
		int before = pager(info).getAdapter().getCount();
		Screens.click(info, R.id.iv_append_car);
		AddCarActivity add = Screens.start(AddCarActivity.class, shadowOf(info).getNextStartedActivity());
		assertEquals("添加车辆", text(add, R.id.title_text));
		Screens.type(add, R.id.terminalNumber, imei);
		Screens.click(add, R.id.scan);
		// The scan button starts BrandActivity for a result with NEEDSHOWVEHICLE set. Its answer
		// is fed straight back rather than driving BrandActivity itself.
		ShadowActivity.IntentForResult brand = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(BrandActivity.class.getName(), brand.intent.getComponent().getClassName());
		assertTrue(brand.intent.getBooleanExtra(BrandActivity.NEEDSHOWVEHICLE, false));
		shadowOf(add).receiveResult(brand.intent, BrandActivity.BACK_REGIST, Cars.model(5, "别克、2017款 1.5T 精英型"));
		assertEquals("别克、2017款 1.5T 精英型", text(add, R.id.brand));
		// Finish binds the terminal on the server, and the wait on isFinishing shows that AddCar
		// closed.
		Screens.click(add, R.id.finish);
		Screens.waitFor("AddCar to close", add::isFinishing);
		assertEquals("终端绑定成功", ShadowToast.getTextOfLatestToast());

		JsonObject car = Cars.vehicleOf(imei);
		// The server row must hold the logged-in customer (ID 1) and the picked model ID 5.
		assertEquals(1, car.get("customerID").getAsInt());
		assertEquals(5, car.get("vehicleModelID").getAsInt());
		int id = car.get("vehicleID").getAsInt();
		// The screen is reopened only after VehicleDB holds the car, and its pager must then show
		// before + 1 pages.
		Screens.waitFor("the reload", () -> VehicleDB.getVehicleInfo(id) != null);
		VehicleInfoActivity again = Screens.start(VehicleInfoActivity.class, null);
		assertEquals(before + 1, pager(again).getAdapter().getCount());
		View page = page(pager(again), imei);
		// The page shows the series 君威, which the name handed back from BrandActivity never
		// contained.
		assertEquals("别克 君威 2017款 1.5T 精英型", text(page, R.id.brandName));
		Cars.remove(id);
	}

	/** The page's plate is edited and saved, then its terminal replaced with a scanned number. */
	@Test
	public void terminalChanged() {
		String old = Cars.freeTerminal();
		int id = Cars.addCar(old);
		// This runs after addCar has bound old, so it returns a different terminal.
		String fresh = Cars.freeTerminal();
		VehicleInfoActivity info = Screens.start(VehicleInfoActivity.class, null);
		View page = page(pager(info), old);
		((EditText) page.findViewById(R.id.plateNumber)).setText("京Z10001");
		// The wait covers both the server row and VehicleDB, and the change screen below is
		// expected to show the new plate.
		assertTrue(page.findViewById(R.id.save).performClick());
		Screens.waitFor("the plate saved", () -> "京Z10001".equals(vehicle(id).get("plateNumber").getAsString())
				&& VehicleDB.getVehicleInfo(id) != null && "京Z10001".equals(VehicleDB.getVehicleInfo(id).getPlateNumber()));

		// The replace button starts the change screen with the title 更换. Screens.start then runs
		// that started intent.
		assertTrue(page.findViewById(R.id.iv_replace).performClick());
		Intent change = shadowOf(info).getNextStartedActivity();
		assertEquals("更换", change.getStringExtra("title"));
		TerminalAddOrChangeActivity tc = Screens.start(TerminalAddOrChangeActivity.class, change);
		assertEquals("京Z10001", text(tc, R.id.plateNumber));
		// Opened for a known car, the change screen's car picker cannot be clicked.
		assertFalse(tc.findViewById(R.id.selectCar).isClickable());
		Screens.click(tc, R.id.iv_scan_qrcode);
		ShadowActivity.IntentForResult scan = shadowOf(tc).getNextStartedActivityForResult();
		assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
		// The scan uses request code 3. The scanner's answer comes back under resultString and
		// fills the terminal field.
		assertEquals(3, scan.requestCode);
		shadowOf(tc).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("resultString", fresh));
		assertEquals(fresh, text(tc, R.id.terminalNumber));
		Screens.click(tc, R.id.iv_finish);
		Screens.waitFor("the change", tc::isFinishing);
		// After the change the server's car holds the fresh terminal, and no vehicle holds the old
		// one.
		assertEquals(fresh, vehicle(id).get("imei").getAsString());
		assertNull(Cars.vehicleOf(old));
		Screens.waitFor("the reload", () -> fresh.equals(VehicleDB.getVehicleInfo(id).getSerialNumber()));
		Cars.remove(id);
	}

	/** The terminal unbound with the password (终端解绑), then bound again from the page's 绑定 button. */
	@Test
	public void terminalUnboundThenBound() {
		String imei = Cars.freeTerminal();
		int id = Cars.addCar(imei);
		VehicleInfoActivity info = Screens.start(VehicleInfoActivity.class, null);
		View page = page(pager(info), imei);
		// Unbinding asks for the account password, 123456.
		assertTrue(page.findViewById(R.id.iv_remove).performClick());
		confirm("123456");
		// Once unbound, the page shows its append button. On the server the car's imei is JSON
		// null, and the page's barcode is empty.
		Screens.waitFor("the unbind", () -> page.findViewById(R.id.iv_append).getVisibility() == View.VISIBLE);
		assertTrue(vehicle(id).get("imei").isJsonNull());
		assertEquals("", text(page, R.id.barcode));

		// The append button starts the same change screen, this time with the title 绑定, and the
		// terminal is typed rather than scanned.
		assertTrue(page.findViewById(R.id.iv_append).performClick());
		Intent bind = shadowOf(info).getNextStartedActivity();
		assertEquals("绑定", bind.getStringExtra("title"));
		TerminalAddOrChangeActivity tc = Screens.start(TerminalAddOrChangeActivity.class, bind);
		Screens.type(tc, R.id.terminalNumber, imei);
		Screens.click(tc, R.id.iv_finish);
		Screens.waitFor("the bind", tc::isFinishing);
		assertEquals(imei, vehicle(id).get("imei").getAsString());
		Cars.remove(id);
	}

	/** The page's delete button (R.id.buttonSecretary, which MyVehicleFragment binds by its literal id) asks for the password, then the car goes. */
	@Test
	public void carRemoved() {
		String imei = Cars.freeTerminal();
		int id = Cars.addCar(imei);
		VehicleInfoActivity info = Screens.start(VehicleInfoActivity.class, null);
		View delete = page(pager(info), imei).findViewById(R.id.buttonSecretary);
		// The label confirms that this view is the delete control before it is clicked.
		assertEquals("删除车辆", ((android.widget.TextView) delete).getText().toString());
		assertTrue(delete.performClick());
		// Deleting opens the password dialog, whose title matches the button.
		assertEquals("删除车辆", ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText());
		confirm("123456");
		// After VehicleInfo closes, neither the server table nor VehicleDB may still hold the car.
		Screens.waitFor("VehicleInfo to close on the reload", info::isFinishing);
		assertNull(vehicle(id));
		assertNull(VehicleDB.getVehicleInfo(id));
	}

	/** What the server and the screens refuse: missing input, taken or unknown terminals, a wrong password. */
	@Test
	public void refusals() {
		// Car 1's terminal serves as one already bound. It is read from the server, so the test
		// never hard-codes it.
		String taken = vehicle(1).get("imei").getAsString();
		AddCarActivity add = Screens.start(AddCarActivity.class, null);
		// Input is checked locally in order, terminal first and then brand. These toasts come
		// before any server call, so no wait is needed.
		Screens.click(add, R.id.finish);
		assertEquals("请输入终端号", ShadowToast.getTextOfLatestToast());
		Screens.type(add, R.id.terminalNumber, taken);
		Screens.click(add, R.id.finish);
		assertEquals("请输入品牌", ShadowToast.getTextOfLatestToast());
		Screens.click(add, R.id.scan);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, BrandActivity.BACK_REGIST,
				Cars.model(1, "大众、2016款 1.8T 豪华版"));
		Screens.click(add, R.id.finish);
		// With both fields filled, the server refuses a terminal that is already bound. That toast
		// follows a reply, so the test waits for it.
		Screens.waitFor("the refusal", () -> "该终端已被绑定".equals(ShadowToast.getTextOfLatestToast()));
		// A number that is not among the server's terminals gets a different refusal, and AddCar
		// stays open.
		Screens.type(add, R.id.terminalNumber, "869999999999999");
		Screens.click(add, R.id.finish);
		Screens.waitFor("the refusal", () -> "终端号不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());

		// TerminalManage opens the change screen with no car: one must be picked first
		TerminalManageActivity manage = Screens.start(TerminalManageActivity.class, null);
		Screens.click(manage, R.id.terminal_add_change);
		TerminalAddOrChangeActivity tc = Screens.start(TerminalAddOrChangeActivity.class, shadowOf(manage).getNextStartedActivity());
		// Opened with no car, the picker can be clicked, and finishing requires a car before
		// anything else.
		assertTrue(tc.findViewById(R.id.selectCar).isClickable());
		Screens.type(tc, R.id.terminalNumber, "860000000000008");
		Screens.click(tc, R.id.iv_finish);
		assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());

		VehicleInfoActivity info = Screens.start(VehicleInfoActivity.class, null);
		View delete = page(pager(info), taken).findViewById(R.id.buttonSecretary);
		assertTrue(delete.performClick());
		// An empty password is refused locally and the dialog stays open. The next confirm fills
		// that same dialog again.
		Dialog d = confirm("");
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());
		confirm("654321");
		// A wrong password is refused by the server, so the screen stays open and car 1 keeps its
		// terminal.
		Screens.waitFor("the refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(info.isFinishing());
		assertEquals(taken, vehicle(1).get("imei").getAsString());
	}
}
