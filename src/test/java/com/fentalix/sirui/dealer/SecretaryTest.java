/*
 * Exercises the pages of SecretaryActivity: used and rent cars filtered by brand, the sell-car
 * form, the rent booking with two date pickers and the extended-warranty request. filter plays the
 * result round trip to BrandActivity by hand. It takes the intent the page asked for a result
 * with, builds BrandActivity from it, picks a brand or cancels, and feeds the result code and
 * intent back through receiveResult. pick sets and confirms the latest date picker, and alert
 * reads the latest dialog's text. Stored applications are checked through Screens.where by the
 * customer id Dealer.login returns.
 */
package com.fentalix.sirui.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.BrandActivity;
import com.fentalix.sirui.ui.activity.SecretaryActivity;
import com.fentalix.sirui.ui.widget.character.SortModel;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Secretary services: used and rent cars by brand through BrandActivity, the sell-car, rent and extended-warranty applications. */
@RunWith(RobolectricTestRunner.class)
public class SecretaryTest {

	/** Taps the page's brand button, picks the brand in BrandActivity (or cancels) and hands its result back as the system would. */
	private static void filter(SecretaryActivity s, View page, String brand) {
		page.findViewById(R.id.buttonBrand).performClick();
		// The asking intent is kept because receiveResult must be given that same intent to match
		// the pending request.
		android.content.Intent asked = shadowOf(s).getNextStartedActivityForResult().intent;
		BrandActivity b = Screens.start(BrandActivity.class, asked);
		if (brand == null) {
			Screens.click(b, R.id.buttonCancel);
		} else {
			ListView list = b.findViewById(R.id.list);
			// The brand list fills asynchronously, so the test waits for an adapter with at least
			// one item.
			Screens.waitFor("the brands", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
			// Every item is compared. A name listed twice is clicked twice, and a name not listed
			// leaves nothing picked before Done is pressed.
			for (int i = 0; i < list.getAdapter().getCount(); i++)
				if (brand.equals(((SortModel) list.getAdapter().getItem(i)).getName())) shadowOf(list).performItemClick(i);
			Screens.click(b, R.id.buttonDone);
		}
		// Delivers BrandActivity's result code and intent to SecretaryActivity as its
		// onActivityResult would receive them.
		shadowOf(s).receiveResult(asked, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
	}

	@Test
	public void usedCarsFilteredByBrand() {
		Dealer.login();
		SecretaryActivity s = Screens.start(SecretaryActivity.class, null);
		// Index 3 is the used-car page; unfiltered it lists two cars.
		View page = Dealer.open(s, R.id.buttonUsedCar, 3);
		Screens.waitFor("all used cars", () -> Dealer.rows(page).size() == 2);

		filter(s, page, "丰田");
		Screens.waitFor("Toyota only", () -> Dealer.rows(page).size() == 1);
		assertEquals("凯美瑞 2015款 2.0G|8.60万|银色 自动 2.0L 已使用4年 61000.0公里|电话咨询|", Dealer.rows(page).get(0));
		// The brand button takes the picked brand's name as its label.
		assertEquals("丰田", ((Button) page.findViewById(R.id.buttonBrand)).getText().toString());

		// cancelling the picker means all brands again
		filter(s, page, null);
		Screens.waitFor("all brands", () -> Dealer.rows(page).size() == 2);
		// After a cancel the label returns to 全部 and the filter is lifted.
		assertEquals("全部", ((Button) page.findViewById(R.id.buttonBrand)).getText().toString());
	}

	@Test
	public void sellCarApplicationStored() {
		int customer = Dealer.login();
		SecretaryActivity s = Screens.start(SecretaryActivity.class, null);
		View page = Dealer.open(s, R.id.buttonSellCar, 2);
		// On this page editTextMonth holds the years of use, not months.
		EditText years = page.findViewById(R.id.editTextMonth), price = page.findViewById(R.id.editTextPrice);
		Button send = page.findViewById(R.id.buttonModify);

		// Both fields empty raises the first alert, which asks for years and price.
		send.performClick();
		assertTrue(alert().contains("|请输入使用年限和价格|"));
		// Zero years is refused even with a valid price.
		years.setText("0");
		price.setText("12.5");
		send.performClick();
		assertTrue(alert().contains("|请输入正确的使用年限和价格|"));
		years.setText("2.9");
		// A lone "." is not a number, so the price is refused; 2.9 years alone would have passed.
		price.setText(".");
		send.performClick();
		assertTrue(alert().contains("|请输入正确的使用年限和价格|"));
		// None of the refused attempts may have stored a sale.
		assertTrue(Screens.where("sales", "customerID", customer).isEmpty());

		price.setText("12.5");
		send.performClick();
		Screens.waitFor("the application stored", () -> !Screens.where("sales", "customerID", customer).isEmpty());
		JsonObject sale = Screens.where("sales", "customerID", customer).get(0);
		// The years are stored as a whole number: the 2.9 entered above is saved as "2", with the
		// fraction dropped.
		assertEquals("2", sale.get("useOfTime").getAsString());
		assertEquals(12.5, sale.get("price").getAsDouble(), 0);
		// The sale is tied to the customer's first vehicle, looked up the same way.
		assertEquals(Screens.where("vehicles", "customerID", customer).get(0).get("vehicleID").getAsString(), sale.get("vehicleID").getAsString());
		Screens.waitFor("the toast", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The rent-car booking (pick-up and return dates, return not before pick-up) and the extended-warranty application. */
	@Test
	public void rentAndWarrantyApplied() {
		int customer = Dealer.login();
		SecretaryActivity s = Screens.start(SecretaryActivity.class, null);
		View page = Dealer.open(s, R.id.buttonRentCar, 4);
		// Filtering by 大众 first leaves exactly one rent car, which the row index below relies on.
		filter(s, page, "大众");
		Screens.waitFor("VW rent cars", () -> Dealer.rows(page).size() == 1);
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView();
		int row = list.getHeaderViewsCount();
		// The subscribe button opens the pick-up date picker; confirming it brings up the return
		// date picker.
		list.getAdapter().getView(row, null, list).findViewById(R.id.buttonSubscribe).performClick();
		// Months are zero-based, so 5 is June: pick-up 2030-06-10 and return 2030-06-08, which is
		// earlier and raises the alert.
		pick(2030, 5, 10);
		pick(2030, 5, 8);
		assertTrue(alert().contains("|还车日期不能早于取车日期|"));
		// After the refused dates the booking starts again from the row's button.
		list.getAdapter().getView(row, null, list).findViewById(R.id.buttonSubscribe).performClick();
		pick(2030, 5, 10);
		// Return on 12 June after pick-up on 10 June is accepted and stored as 2030-06-10 and
		// 2030-06-12.
		pick(2030, 5, 12);
		Screens.waitFor("the rent stored", () -> !Screens.where("rentApplications", "customerID", customer).isEmpty());
		JsonObject rent = Screens.where("rentApplications", "customerID", customer).get(0);
		assertEquals("1", rent.get("rentCarID").getAsString());
		assertEquals("2030-06-10", rent.get("pickUpTime").getAsString());
		assertEquals("2030-06-12", rent.get("returnTime").getAsString());

		// Index 1 is the extended-warranty page, listing the warranties that fit the car's model.
		View extend = Dealer.open(s, R.id.buttonExtend, 1);
		Screens.waitFor("the warranties of the car's model", () -> Dealer.rows(extend).size() == 1);
		assertEquals("发动机延保2年|2800.00元|", Dealer.rows(extend).get(0));
		ListView warranties = ((PullToRefreshListView) extend.findViewById(R.id.listView)).getRefreshableView();
		// Tapping the warranty row opens a confirm dialog; its sure_textview sends the
		// application.
		shadowOf(warranties).performItemClick(warranties.getHeaderViewsCount());
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_textview).performClick();
		Screens.waitFor("the warranty stored", () -> !Screens.where("warrantyApplications", "customerID", customer).isEmpty());
		JsonObject w = Screens.where("warrantyApplications", "customerID", customer).get(0);
		assertEquals("1", w.get("extendedWarrantyID").getAsString());
		assertEquals(Screens.where("vehicles", "customerID", customer).get(0).get("vehicleID").getAsString(), w.get("vehicleID").getAsString());
	}

	private static void pick(int year, int month0, int day) {
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, as DatePicker does.
		d.updateDate(year, month0, day);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The pause lets the next dialog (the return picker or the alert) appear before
		// getLatestDialog is read again.
		Screens.settle(100);
	}

	private static String alert() {
		return "|" + Screens.text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}
}
