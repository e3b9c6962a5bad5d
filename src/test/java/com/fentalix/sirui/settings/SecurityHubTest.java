package com.fentalix.sirui.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.BindActivity;
import com.fentalix.sirui.ui.activity.LoginActivity;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.activity.MustBindPhoneActivity;
import com.fentalix.sirui.ui.activity.SettingActivity;
import com.fentalix.sirui.ui.activity.SettingDefenceActivity;
import com.fentalix.sirui.ui.activity.SettingOBDActivity;
import com.fentalix.sirui.ui.activity.SettingOilActivity;
import com.fentalix.sirui.ui.activity.SettingTripActivity;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.renvoza.ble.SRBleManager;

/** The hub from the My tab (its rows, the password-check switch, logout), binding (BindActivity) and the per-car rows (arm, diagnosis, oil cut, trips). */
@RunWith(RobolectricTestRunner.class)
public class SecurityHubTest {

	private static String text(android.app.Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The first car's row of a list screen, laid out. */
	private static View row(android.app.Activity a) {
		ListView list = a.findViewById(R.id.list_car);
		Screens.waitFor("the car list", () -> list.getChildCount() > 0);
		return list.getChildAt(0);
	}

	private static int vehicleOf(String phone) {
		int customer = Steps.row("users", "customerPhone", phone).get("customerID").getAsInt();
		return Steps.row("vehicles", "customerID", customer).get("vehicleID").getAsInt();
	}

	/** The My tab opens the hub; rows follow the account's permissions; the password-check switch; logout. */
	@Test
	public void hubFromMyTab() {
		MainTabActivity main = Screens.start(MainTabActivity.class, Screens.login("demo", "123456"));
		main.findViewById(R.id.rb_tab_my).performClick();
		Screens.settle(200);
		SettingActivity setting = Steps.open(main, R.id.ll_account_security, SettingActivity.class);
		assertEquals("安全设置", text(setting, R.id.common_tv_title));
		// demo may not change its name, password or phone: those rows and their group are hidden.
		Screens.waitFor("the permissions", () -> setting.findViewById(R.id.layout_permission).getVisibility() == View.GONE);
		assertEquals(View.GONE, setting.findViewById(R.id.layout_name).getVisibility());
		assertEquals(View.GONE, setting.findViewById(R.id.layout_phone).getVisibility());
		assertEquals("*******0000", text(setting, R.id.tv_phone));
		assertEquals("绑定手机", text(setting, R.id.tv_bind_title));

		// The password-check switch stays, and flips only once the login password is given.
		CheckBox check = setting.findViewById(R.id.check_setting);
		assertTrue(check.isShown());
		boolean before = check.isChecked();
		check.performClick();
		assertEquals(before, check.isChecked());
		Steps.answerPassword("123456");
		assertEquals(!before, check.isChecked());
		assertEquals(!before, PrefUtil.instance().getBooleanPref("setting_check"));

		Screens.click(setting, R.id.ly_exit);
		Intent login = Steps.started(setting, LoginActivity.class);
		assertTrue(login.getBooleanExtra("logout", false));
	}

	/** This phone binds with an SMS code (BINDING); bound here, the same row unbinds it (UNBINDING). */
	@Test
	public void bindThisPhone() {
		String phone = Steps.freshLogin("123456");
		SettingActivity setting = Screens.start(SettingActivity.class, null);
		BindActivity bind = Steps.open(setting, R.id.layout_bind, BindActivity.class);
		Steps.smsCode(bind, R.id.btn_verify, R.id.editVerify);
		Screens.click(bind, R.id.buttonModify);
		Screens.waitFor("binding", bind::isFinishing);
		assertEquals(1, PrefUtil.instance().getIntPref("bindingStatus"));
		Screens.waitFor("the hub to show it", () -> "已绑定".equals(text(setting, R.id.tv_bind)));
		assertNotNull(Steps.row("users", "customerPhone", phone).get("boundPhone"));

		// Bound here: the same row now unbinds.
		BindActivity unbind = Steps.open(setting, R.id.layout_bind, BindActivity.class);
		assertEquals("解绑手机", text(unbind, R.id.common_tv_title));
		Screens.waitFor("the code button", () -> unbind.findViewById(R.id.btn_verify).isEnabled());
		Steps.smsCode(unbind, R.id.btn_verify, R.id.editVerify);
		Screens.click(unbind, R.id.buttonModify);
		Screens.waitFor("unbinding", unbind::isFinishing);
		assertEquals(0, PrefUtil.instance().getIntPref("bindingStatus"));
		assertTrue(Steps.row("users", "customerPhone", phone).get("boundPhone").isJsonNull());
	}

	/** An account bound to another phone takes the binding over with an SMS code. */
	@Test
	public void forcedBinding() {
		String phone = Steps.freshLogin("123456");
		SettingActivity setting = Screens.start(SettingActivity.class, null);
		// Bound to another phone (as login answers 2): the row leads to forced binding.
		PrefUtil.instance().setIntPref("bindingStatus", 2);
		MustBindPhoneActivity must = Steps.open(setting, R.id.layout_bind, MustBindPhoneActivity.class);
		assertEquals(phone, text(must, R.id.editPhone));
		Steps.smsCode(must, R.id.btn_verify, R.id.editVerify);
		Screens.click(must, R.id.buttonModify);
		Screens.waitFor("forced binding", must::isFinishing);
		assertEquals("强制绑定成功", Steps.toast());
		assertEquals(1, PrefUtil.instance().getIntPref("bindingStatus"));

		assertEquals(Steps.row("users", "customerPhone", phone).get("lastPhoneID").getAsString(),
				Steps.row("users", "customerPhone", phone).get("boundPhone").getAsString());
	}

	/** The switch sends the arm command (confirmed first); the car's push brings the new state back to the list. */
	@Test
	public void armFromTheList() {
		String phone = Steps.freshLogin("123456");
		int vid = vehicleOf(phone);
		Screens.connectPush(Steps.row("users", "customerPhone", phone).get("customerID").getAsInt());
		try {
			SettingActivity setting = Screens.start(SettingActivity.class, null);
			assertEquals(View.GONE, setting.findViewById(R.id.layout_oil).getVisibility());
			SettingDefenceActivity a = Steps.open(setting, R.id.layout_defence, SettingDefenceActivity.class);
			CheckBox box = row(a).findViewById(R.id.slideSwitch_defence);
			assertFalse(box.isChecked());
			box.setPressed(true);
			box.performClick();
			assertFalse(box.isChecked());
			Screens.settle(100);
			ShadowDialog.getLatestDialog().findViewById(R.id.sure_textview).performClick();
			Screens.waitFor("the car to arm", () -> Screens.server().getStatus(vid, "defence") == 1);
			Screens.waitFor("the switch", () -> ((CheckBox) row(a).findViewById(R.id.slideSwitch_defence)).isChecked());
		} finally {
			Screens.disconnectPush();
		}
	}

	/** Diagnosis turns on at once and off after a warning (UPDATE_OBD), the list following the stored state. */
	@Test
	public void diagnosisOnOff() {
		String phone = Steps.freshLogin("123456");
		int vid = vehicleOf(phone);
		SettingActivity setting = Screens.start(SettingActivity.class, null);
		SettingOBDActivity a = Steps.open(setting, R.id.layout_obd, SettingOBDActivity.class);
		CheckBox box = row(a).findViewById(R.id.slideSwitch);
		assertFalse(box.isChecked());
		box.performClick();
		Screens.waitFor("diagnosis on", () -> Steps.row("vehicles", "vehicleID", vid).get("openObd").getAsInt() == 1);
		Screens.waitFor("the switch", () -> ((CheckBox) row(a).findViewById(R.id.slideSwitch)).isChecked());
		// Turning it off asks first.
		row(a).findViewById(R.id.slideSwitch).performClick();
		Screens.settle(100);
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_textview).performClick();
		Screens.waitFor("diagnosis off", () -> Steps.row("vehicles", "vehicleID", vid).get("openObd").getAsInt() == 2);
		Screens.waitFor("the switch", () -> !((CheckBox) row(a).findViewById(R.id.slideSwitch)).isChecked());
	}

	/** The trip row: hiding a car's trips (TRIP_HIDDEN) with the list's switch. */
	@Test
	public void hideTrips() {
		String phone = Steps.freshLogin("123456");
		int vid = vehicleOf(phone);
		SettingActivity setting = Screens.start(SettingActivity.class, null);
		assertEquals(View.VISIBLE, setting.findViewById(R.id.layout_trip).getVisibility());
		SettingTripActivity a = Steps.open(setting, R.id.layout_trip, SettingTripActivity.class);
		assertEquals("车辆：京T" + String.format("%05d", Steps.row("vehicles", "vehicleID", vid).get("customerID").getAsInt()),
				text(row(a), R.id.tv_plateNumber));
		row(a).findViewById(R.id.slideSwitch).performClick();
		Screens.waitFor("trips hidden", () -> Steps.row("vehicles", "vehicleID", vid).has("tripHidden") && Steps.row("vehicles", "vehicleID", vid).get("tripHidden").getAsInt() == 1);
		Screens.waitFor("the switch", () -> ((CheckBox) row(a).findViewById(R.id.slideSwitch)).isChecked());
	}

	/** Oil cut is offered only for cars with that ability (the seed car 1); it asks, then the car's oil is cut. */
	@Test
	public void oilCut() {
		Screens.login("13800000000", "123456");
		SettingActivity setting = Screens.start(SettingActivity.class, null);
		assertEquals(View.VISIBLE, setting.findViewById(R.id.layout_oil).getVisibility());
		SettingOilActivity a = Steps.open(setting, R.id.layout_oil, SettingOilActivity.class);
		assertEquals("京A12345", text(row(a), R.id.tv_plateNumber));
		// Car 1 has BLE: with no link open (none left from another test) the command goes to the server.
		SRBleManager.getInstance().destoryExistBles();
		row(a).findViewById(R.id.ctrl_oil_off).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_textview).performClick();
		Screens.waitFor("the oil cut", () -> Steps.row("vehicles", "vehicleID", 1).getAsJsonObject("status").get("oilStatus").getAsInt() == 2);
	}
}
