/*
 * Drives the mall and records screens under Robolectric and checks what each screen shows and what
 * it writes to the backend tables read through Screens.where. productsListed logs in and opens the
 * three product categories of MallActivity through Dealer.open. It expands a special-car row and
 * checks the dial intent of that row's call button. recordsSaved edits the car and user pages of
 * RecordsActivity, triggers each validation alert and then reads the saved columns back. field and
 * alert are small readers of a stored column and of the latest dialog's text.
 */
package com.fentalix.sirui.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.MallActivity;
import com.fentalix.sirui.ui.activity.RecordsActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The mall: products of each category listed, a row expanded and the mall called; order records. */
@RunWith(RobolectricTestRunner.class)
public class MallRecordsTest {

	@Test
	public void productsListed() {
		Screens.login("13800000000", "123456");
		MallActivity m = Screens.start(MallActivity.class, null);
		// The third argument goes 0, 1, 2 across the three category buttons; the returned view is
		// the page whose rows are read.
		View special = Dealer.open(m, R.id.buttonSpecialCar, 0);
		// Rows arrive asynchronously, so waitFor polls until exactly one is listed; each row is
		// its texts joined with '|', as the full-row checks below show.
		Screens.waitFor("special cars", () -> Dealer.rows(special).size() == 1);
		// Only the prefix is pinned; the row itself is the failure message, so a mismatch prints
		// what was listed.
		assertTrue(Dealer.rows(special).get(0), Dealer.rows(special).get(0).startsWith("帕萨特 2016款 1.8T 豪华版|"));
		// a tap expands the row with the car's details; its call button dials the store's mall phone
		ListView list = ((PullToRefreshListView) special.findViewById(R.id.listView)).getRefreshableView();
		// A pull-to-refresh list puts its header views first in the adapter, so the first data row
		// sits at getHeaderViewsCount(), not at 0.
		int row = list.getHeaderViewsCount();
		list.getAdapter().getView(row, null, list).performClick();
		// The view is built again after the click so that it reflects the expanded state held by
		// the adapter; the view clicked above is not reused.
		View expanded = list.getAdapter().getView(row, null, list);
		String text = Screens.text(expanded);
		assertTrue(text, text.contains("思锐大众4S店") && text.contains("2016-04") && text.contains("黑色"));
		// The call button dials from BaseActivity.phoneSet, so the test waits for the store's
		// phones to load before clicking.
		Screens.waitFor("the store's phones", () -> com.fentalix.sirui.ui.activity.BaseActivity.phoneSet != null);
		expanded.findViewById(R.id.buttonCall).performClick();
		// getNextStartedActivity pops the oldest intent the application started and returns null
		// once none are left.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-80000099", call.getDataString());

		View promotion = Dealer.open(m, R.id.buttonPromotion, 1);
		Screens.waitFor("promotions", () -> Dealer.rows(promotion).size() == 1);
		assertEquals("原厂脚垫促销|原价：800元|599|", Dealer.rows(promotion).get(0));
		View giftware = Dealer.open(m, R.id.buttonGiftware, 2);
		Screens.waitFor("giftware", () -> Dealer.rows(giftware).size() == 1);
		assertEquals("车载香薰礼盒|298.0|保养满额赠送|电话咨询|", Dealer.rows(giftware).get(0));
	}

	@Test
	public void recordsSaved() {
		int customer = Dealer.login();
		// With isCar set to true, the pager opens on the car page (item 1), which the next
		// assertions rely on.
		RecordsActivity r = Screens.start(RecordsActivity.class, new Intent().putExtra("isCar", true));
		Screens.settle(300);
		ViewPager pager = r.findViewById(R.id.viewPager);
		assertEquals(1, pager.getCurrentItem());
		View car = Dealer.pages(r).get(1).getView();
		((EditText) car.findViewById(R.id.editTextColor)).setText("红色");
		car.findViewById(R.id.buttonModify).performClick();
		// The vehicle row is read before the save completes so its plate number can be compared
		// afterwards; the edit may change only the colour.
		JsonObject vehicle = Screens.where("vehicles", "customerID", customer).get(0);
		Screens.waitFor("the car record stored", () -> "红色".equals(field("vehicles", customer, "color")));
		assertEquals(vehicle.get("plateNumber"), Screens.where("vehicles", "customerID", customer).get(0).get("plateNumber"));

		pager.setCurrentItem(0);
		Screens.settle(300);
		View user = Dealer.pages(r).get(0).getView();
		EditText name = user.findViewById(R.id.editName), email = user.findViewById(R.id.editEmail);
		// A name of a single space counts as empty and must raise the name alert.
		name.setText(" ");
		user.findViewById(R.id.buttonModify).performClick();
		assertTrue(alert().contains("|请输入姓名|"));
		name.setText("张三");
		// An address with nothing after '@' gets past the name check and fails on the email
		// format.
		email.setText("zhang@");
		user.findViewById(R.id.buttonModify).performClick();
		assertTrue(alert().contains("|邮箱格式错误|"));
		email.setText("zhang@example.com");
		user.findViewById(R.id.buttonModify).performClick();
		Screens.waitFor("the user record stored", () -> "张三".equals(field("users", customer, "name")));
		assertEquals("zhang@example.com", field("users", customer, "customerEmail"));
	}

	/**
	 * Reads the first row for the customer and returns null when the column is missing, so the
	 * equals checks in waitFor stay false instead of throwing.
	 */
	private static String field(String table, int customer, String name) {
		JsonObject o = Screens.where(table, "customerID", customer).get(0);
		return o.has(name) ? o.get(name).getAsString() : null;
	}

	private static String alert() {
		// A leading '|' is added so that the dialog's first text is bounded by '|' on both sides,
		// which the contains("|…|") checks need.
		return "|" + Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}
}
