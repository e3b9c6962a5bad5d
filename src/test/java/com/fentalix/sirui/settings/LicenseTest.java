/*
 * Walks an owner through lending a car. From the settings hub it opens the license list, then the
 * add screen, where the grantee is checked with the server, the car picked, abilities and a memo
 * set and the end time moved. Done stores an auths row and starts an SMS intent carrying the
 * granted password. The grant then shows as one list row, which is deleted through a confirmation
 * dialog. The owner comes from Steps.freshLogin, and the grantee is registered straight on the
 * test server.
 */
package com.fentalix.sirui.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.SettingActivity;
import com.fentalix.sirui.ui.activity.license.AddLicenseActivity;
import com.fentalix.sirui.ui.activity.license.LicenseAbilityActivity;
import com.fentalix.sirui.ui.activity.license.LicenseListActivity;
import com.fentalix.sirui.ui.widget.wheel.WheelView;
import com.google.gson.JsonObject;

/** Lend a car to another account (grantee check, car, abilities, SMS with the granted password), list and delete it. */
@RunWith(RobolectricTestRunner.class)
public class LicenseTest {

	/**
	 * Reads a TextView's text under a given view; it is used on list rows and on the add screen's
	 * decor view.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Moves the end time's year wheel in its date-time dialog and confirms. */
	private static void shiftEndYear(Activity add, int years) {
		// Settling before and after lets the click open the dialog and the confirmation take
		// effect before the caller goes on.
		Screens.settle(50);
		Screens.click(add, R.id.layout_end_time);
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// The year wheel is taken as the picker's first child, and the move is relative to its
		// current item, so the other wheels stay as they were.
		WheelView year = (WheelView) ((ViewGroup) d.findViewById(R.id.time_picker)).getChildAt(0);
		year.setCurrentItem(year.getCurrentItem() + years);
		d.findViewById(R.id.sure_textview).performClick();
		Screens.settle(50);
	}

	@Test
	public void lendCarThenDelete() {
		String owner = Steps.freshLogin("123456");
		// The grantee is the owner's digits behind a "139" prefix, a distinct number, registered
		// with the phone as user name and password 123456.
		String grantee = "139" + owner.substring(3);
		int granteeID = Screens.server().addCustomer(grantee, grantee, "123456");
		int ownerID = Steps.row("users", "customerPhone", owner).get("customerID").getAsInt();
		// The owner's car plate is what the car dialog, the SMS body and the list row must all
		// show.
		String plate = Steps.row("vehicles", "customerID", ownerID).get("plateNumber").getAsString();

		SettingActivity setting = Screens.start(SettingActivity.class, null);
		LicenseListActivity list = Steps.open(setting, R.id.layout_license, LicenseListActivity.class);
		// A new owner has no grants, so the list reports that it is empty before Add opens with
		// request code 99.
		Screens.waitFor("the empty list", () -> "暂无数据显示".equals(Steps.toast()));
		AddLicenseActivity add = Steps.openForResult(list, R.id.bt_add, AddLicenseActivity.class, 99);

		// Done waits for a registered grantee.
		Screens.click(add, R.id.bt_done);
		assertEquals("请输入注册过的手机号或账号", Steps.toast());
		Screens.settle(50);
		// "130" plus the owner's tail is a number the server does not know, so the check fails and
		// Done stays disabled.
		Screens.type(add, R.id.edit_account, "130" + owner.substring(3));
		Screens.click(add, R.id.btn_check);
		Screens.waitFor("the refusal", () -> "该号码未注册".equals(Steps.toast()));
		assertFalse(add.findViewById(R.id.bt_done).isEnabled());
		Screens.type(add, R.id.edit_account, grantee);
		Screens.click(add, R.id.btn_check);
		Screens.waitFor("the grantee check", () -> add.findViewById(R.id.bt_done).isEnabled());

		Screens.click(add, R.id.layout_cars);
		// The car dialog's negative button is the one that leaves the owner's plate in tv_car.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Screens.settle(50);
		assertEquals(plate, text(add.getWindow().getDecorView(), R.id.tv_car));

		// Abilities: history added, horn removed; leaving the screen keeps the choice.
		LicenseAbilityActivity ability = Steps.openForResult(add, R.id.layout_ability, LicenseAbilityActivity.class, AddLicenseActivity.ABILITY);
		Screens.click(ability, R.id.btn_history);
		Screens.click(ability, R.id.call);
		ability.onBackPressed();
		Steps.giveBack(add, ability);
		Screens.type(add, R.id.edit_memo, "周末用车");

		// The window must end after it starts: an end a year back is refused, a year on from there is accepted.
		shiftEndYear(add, -1);
		Screens.click(add, R.id.bt_done);
		assertEquals("授权时间无效", Steps.toast());
		shiftEndYear(add, 1);
		Screens.click(add, R.id.bt_done);

		// The add screen finishes only after the grant succeeds, so the wait comes before reading
		// the auths row.
		Screens.waitFor("the grant", add::isFinishing);
		JsonObject auth = Steps.row("auths", "authorizeCustomerID", granteeID);
		// The abilities are stored as one comma-separated string of slash paths, in exactly this
		// order.
		assertEquals("1/4,1/4/3,1/7/3,1/7/4,1/7/1,1/7/2", auth.get("abilitys").getAsString());
		assertEquals("周末用车", auth.get("memo").getAsString());
		// The started intent is the SMS compose one: addressed to the grantee, with the plate, a
		// label and the row's smsPassword as its body.
		Intent sms = Steps.started(add, null);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + grantee, sms.getDataString());
		assertEquals(plate + "授权控制密码：" + auth.get("smsPassword").getAsString(), sms.getStringExtra("sms_body"));

		Steps.giveBack(list, add);
		ListView rows = list.findViewById(R.id.list_order);
		// After the result reaches the list, the wait polls until its single new row is laid out.
		Screens.waitFor("the new row", () -> rows.getChildCount() == 1);
		View row = rows.getChildAt(0);
		assertEquals("车牌号：" + plate, text(row, R.id.tv_car_num));
		row.findViewById(R.id.tv_del).performClick();
		// Delete asks first, and only the confirm button removes the grant.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_textview).performClick();
		Screens.waitFor("the deletion", () -> "删除成功".equals(Steps.toast()));
		// Both the server's auths row and the list's adapter must be empty afterwards.
		assertNull(Steps.row("auths", "authorizeCustomerID", granteeID));
		assertEquals(0, rows.getAdapter().getCount());
	}
}
