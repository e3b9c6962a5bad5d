/*
 * Checks the My tab of the main screen with two accounts. The fixed account 13800000000 has
 * vehicle 1, whose service end is known. A fresh customer from MyTab.login() has a card that can't
 * be renewed. Values on the tab are compared with the server's vehicle row, and each row is tapped
 * through MyTab.tap, which asserts that the expected activity was started.
 */
package com.fentalix.sirui.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.AboutActivity;
import com.fentalix.sirui.ui.activity.FeedBackActivity;
import com.fentalix.sirui.ui.activity.MessageCenterActivity;
import com.fentalix.sirui.ui.activity.OrderStartActivity;
import com.fentalix.sirui.ui.activity.PayActivity;
import com.fentalix.sirui.ui.activity.PolicyActivity;
import com.fentalix.sirui.ui.activity.SettingActivity;
import com.fentalix.sirui.ui.activity.VehicleInfoActivity;
import com.fentalix.sirui.ui.web.WebActivity;
import com.google.gson.JsonObject;

/** The My tab: the car's service months, the pay button, and the screen each row opens. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

	/**
	 * Reads from MyTab.main, so it only works after one of the logins has set it.
	 */
	private static String text(int id) {
		return ((TextView) MyTab.main.findViewById(id)).getText().toString();
	}

	@Test
	public void showsServiceMonthsAndOpensEachScreen() {
		MyTab.login("13800000000", "123456");
		JsonObject car = Screens.where("vehicles", "vehicleID", 1).get(0);
		Screens.waitFor("service months", () -> text(R.id.tv_end_date).startsWith("距到期月:"));
		// Only the first seven characters of serviceEnd are shown; a value beginning "2030-05-17"
		// would show as "2030-05".
		assertEquals("距到期月:" + car.get("serviceEnd").getAsString().substring(0, 7), text(R.id.tv_end_date));
		// parseInt throws if the field holds anything but digits, as it does on the unknown-end
		// screen.
		assertTrue(Integer.parseInt(text(R.id.tv_date_num)) > 3);
		assertEquals(View.VISIBLE, MyTab.main.findViewById(R.id.btn_pay).getVisibility());

		Intent pay = MyTab.tap(R.id.btn_pay, PayActivity.class);
		// The pay screen receives the car as JSON in the "data" extra, including its plate number.
		assertTrue(pay.getStringExtra("data").contains("\"plateNumber\":\"" + car.get("plateNumber").getAsString() + "\""));

		// rows and screens are paired by index, and two rows both open WebActivity. MyTab.started
		// consumes the intents it reads, so each tap only looks at activities started after the
		// previous one.
		int[] rows = {R.id.ll_car_info, R.id.ll_terminal_manage, R.id.ll_account_security, R.id.ll_msg, R.id.ll_book,
				R.id.me_weizhang, R.id.me_zixun, R.id.ll_support, R.id.ll_about};
		Class<?>[] screens = {VehicleInfoActivity.class, PolicyActivity.class, SettingActivity.class, MessageCenterActivity.class,
				OrderStartActivity.class, WebActivity.class, WebActivity.class, FeedBackActivity.class, AboutActivity.class};
		for (int k = 0; k < rows.length; k++) MyTab.tap(rows[k], screens[k]);
	}

	@Test
	public void unknownServiceEndOffersTheHotline() {
		MyTab.login();
		// The new car's card is not a renewable one: no months, "?" opens the hotline prompt instead of paying.
		Screens.waitFor("unknown end", () -> "?".equals(text(R.id.tv_date_num)));
		assertEquals("服务到期日期:?", text(R.id.tv_end_date));
		// The button is INVISIBLE, not GONE, so it keeps its space in the layout.
		assertEquals(View.INVISIBLE, MyTab.main.findViewById(R.id.btn_pay).getVisibility());
		Screens.click(MyTab.main, R.id.tv_date_num);
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// The dialog text is read from its whole decor view, since its layout ids aren't used
		// here.
		assertTrue(Screens.text(d.getWindow().getDecorView()).contains("续费异常"));
	}
}
