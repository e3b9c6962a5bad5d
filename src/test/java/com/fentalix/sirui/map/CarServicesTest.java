/*
 * Drives the app's car-service screens under Robolectric against the server reached through
 * Screens.server(), checking what each screen shows against rows read back from that server's
 * tables. Each test logs in through middleTab or Screens.login, opens screens by clicking a button
 * and building the started activity with open, and polls with Screens.waitFor before asserting on
 * asynchronous replies. The helpers radius, since and text read a stored fence radius, sum trip
 * mileage and fuel for a period, and read a label. The vehicleId preference is changed in the OBD
 * test and set back so that later steps in that test address car 1 again.
 */
package com.fentalix.sirui.map;

import static com.fentalix.sirui.map.MapSteps.middleTab;
import static com.fentalix.sirui.map.MapSteps.open;
import static com.fentalix.sirui.map.MapSteps.row;
import static com.fentalix.sirui.map.MapSteps.rows;
import static com.fentalix.sirui.map.MapSteps.utc;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.Marker;
import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.EnclosureSetActivity;
import com.fentalix.sirui.ui.activity.ExtendActivity;
import com.fentalix.sirui.ui.activity.FuelStatisticsActivity;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.activity.OBDActivity;
import com.fentalix.sirui.ui.activity.PositionActivity;
import com.fentalix.sirui.ui.activity.VehicleDetailActivity;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.util.http.HTTPUtil;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

/** OBD diagnosis and booking, the "云警" tab with fence and position, fuel statistics and the portal pages. */
@RunWith(RobolectricTestRunner.class)
public class CarServicesTest {
	/** The seed's cloud-police ("yj") customer and car. */
	private static final String YJ = "13600000000";
	/**
	 * Vehicle ID of that customer's car in the server's vehicles and trips tables; the alarm,
	 * fence, move and trip calls below are all keyed on it.
	 */
	private static final int YJ_CAR = 4;

	@Test
	public void obdFaultsListedAndMaintenanceBooked() {
		MainTabActivity main = middleTab("13800000000", "123456");
		OBDActivity obd = open(main, R.id.buttonOBD, OBDActivity.class);
		// The tab hands the OBD state to the OBD screen as the string extra "1", not as a boolean.
		assertEquals("1", obd.getIntent().getStringExtra("isObdOpened"));
		Screens.click(obd, R.id.buttonOBDCheck);
		TextView text = obd.findViewById(R.id.textView);
		// The fault list arrives asynchronously, so the test polls for the code before comparing
		// the exact text, which ends in a newline.
		Screens.waitFor("faults listed", () -> text.getText().toString().contains("P0301"));
		assertEquals("P0301 发动机系统\n", text.getText().toString());
		// Once faults are listed, the bottom layout becomes visible.
		assertEquals(View.VISIBLE, obd.findViewById(R.id.bottomLayout).getVisibility());
		// checked again on the same screen, the result comes back and the progress closes
		Screens.click(obd, R.id.buttonOBDCheck);
		// The progress dialog opened by this second click is captured at once, so the wait checks
		// that this dialog closes rather than some later one.
		Dialog progress = ShadowDialog.getLatestDialog();
		Screens.waitFor("the second result", () -> !progress.isShowing() && text.getVisibility() == View.VISIBLE);
		// After a result the check button is enabled again, so it can be tapped once more.
		assertTrue(obd.findViewById(R.id.buttonOBDCheck).isEnabled());

		// a refused query (a car not on the account) leaves the check to be tapped again
		PrefUtil.instance().setIntPref("vehicleId", 99);
		// With vehicle 99, which is not on this account, the server refuses the query.
		Screens.click(obd, R.id.buttonOBDCheck);
		// HTTPUtil's shared progress flag turning false marks the refused reply as handled.
		Screens.waitFor("the refusal", () -> !HTTPUtil.isProgressDialogShowing());
		assertTrue(obd.findViewById(R.id.buttonOBDCheck).isClickable());
		// Setting vehicleId back to 1 keeps the booking below on the account's own car.
		PrefUtil.instance().setIntPref("vehicleId", 1);

		Screens.click(obd, R.id.buttonCall);
		// The dial intent is read from the application's shadow, not from the activity's shadow.
		assertEquals("tel:400-800-0001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		Screens.click(obd, R.id.buttonApply);
		assertEquals(View.VISIBLE, obd.findViewById(R.id.slidingDrawer).getVisibility());
		// Counting the reservations before submitting lets the wait below prove that exactly one
		// row was added.
		int before = rows("reservations");
		Screens.click(obd, R.id.buttonDatePick);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Gives the date callback time to apply the picked date before the memo is typed and the
		// booking is submitted.
		Screens.settle(100);
		Screens.type(obd, R.id.edit_memo, "发动机故障灯亮");
		Screens.click(obd, R.id.buttonSubmit);
		Screens.waitFor("booking stored", () -> rows("reservations") == before + 1);
		// After a stored booking the drawer is hidden as INVISIBLE, not GONE.
		Screens.waitFor("drawer closed", () -> obd.findViewById(R.id.slidingDrawer).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void cloudPoliceFenceRadiusStoredAndShownOnPosition() {
		// For this account the middle tab is labelled as the cloud-police tab and shows car tiles
		// instead of the map.
		MainTabActivity main = middleTab(YJ, "123456");
		assertEquals("云警", ((TextView) main.findViewById(R.id.rb_tab_nearby)).getText().toString());
		TextView engine = main.findViewById(R.id.tv_cloud_police_state);
		// The tiles fill only after the car status loads; the stopped car reads "停止" and 0km/h.
		Screens.waitFor("car info tiles", () -> "停止".equals(engine.getText().toString()));
		assertEquals("0km/h", ((TextView) main.findViewById(R.id.tv_cloud_police_speed)).getText().toString());
		// An alarm raised on the server for this car must reach the banner without any tap, shown
		// with its own text.
		Screens.server().raiseAlarm(YJ_CAR, 1, 1, "车辆震动告警");
		TextView banner = main.findViewById(R.id.tv_cloud_police_message_content);
		Screens.waitFor("latest alarm shown", () -> banner.getVisibility() == View.VISIBLE && "车辆震动告警".equals(banner.getText().toString()));

		EnclosureSetActivity fence = open(main, R.id.iv_cloud_police_shefang, EnclosureSetActivity.class);
		SeekBar bar = fence.findViewById(R.id.sb_enclosure);
		// Lets the fence screen load its saved state before the bar is moved.
		Screens.settle(300);
		bar.setProgress(70);
		// Setting the progress fires no stop event, so the listener is called by hand. It snaps 70
		// down to the step 66 and stores the radius 1000.
		fence.seekListener.onStopTrackingTouch(bar);
		assertEquals(66, bar.getProgress());
		Screens.waitFor("radius stored", () -> radius() == 1000);
		// The snapped step is kept as the string preference "enclosureProgress".
		Screens.waitFor("step kept", () -> "66".equals(PrefUtil.instance().getPref("enclosureProgress")));
		bar.setProgress(10);
		fence.seekListener.onStopTrackingTouch(bar);
		// A progress of 10 stores the smallest radius, 200.
		Screens.waitFor("smallest radius stored", () -> radius() == 200);
		Screens.click(fence, R.id.tv_enclosure_off);
		// The switch-off asks for confirmation; its sure button sends the request.
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_textview).performClick();
		Screens.waitFor("fuel cut done", () -> "断油断电成功".equals(ShadowToast.getTextOfLatestToast()));
		fence.finish();

		PositionActivity position = open(main, R.id.iv_cloud_police_position, PositionActivity.class);
		AMap map = ((MapView) position.findViewById(R.id.mapView)).getMap();
		// The circles list stays empty until the fence arrives, so the test polls for it.
		Screens.waitFor("fence circle", () -> !map.circles.isEmpty());
		Circle circle = map.circles.get(0);
		JsonObject stored = row("vehicles", "vehicleID", YJ_CAR).getAsJsonObject("fence");
		// The circle is drawn at a fifth of the stored radius: the stored 200 gives 40.
		assertEquals(200 / 5, circle.getRadius(), 1e-9);
		assertEquals(stored.get("lat").getAsDouble(), circle.getCenter().latitude, 1e-9);
		TextView out = position.findViewById(R.id.tv_cloud_police_lovecar_out);
		// The out-of-fence label stays hidden while the car is inside the fence.
		assertEquals(View.INVISIBLE, out.getVisibility());

		// the car leaves the fence: the map follows it and says so
		Screens.server().moveCar(YJ_CAR, stored.get("lat").getAsDouble() + 0.02, stored.get("lng").getAsDouble());
		// The newest marker is taken as the car. The server moved it 0.02 degrees of latitude from
		// the fence centre, and the wait holds until the marker sits there.
		Screens.waitFor("car moved", () -> {
			Marker car = map.markers.isEmpty() ? null : map.markers.get(map.markers.size() - 1);
			return car != null && Math.abs(car.getPosition().latitude - (stored.get("lat").getAsDouble() + 0.02)) < 1e-9;
		});
		Screens.waitFor("out of fence", () -> out.getVisibility() == View.VISIBLE);
		Screens.click(position, R.id.iv_cloud_police_back);
		// The back arrow finishes the position screen.
		assertTrue(position.isFinishing());
	}

	/**
	 * Reads the fence radius fresh from the server. It returns 0 while no fence object exists, so
	 * the waits above just keep polling.
	 */
	private static int radius() {
		JsonObject f = row("vehicles", "vehicleID", YJ_CAR).getAsJsonObject("fence");
		return f == null ? 0 : f.get("radius").getAsInt();
	}

	@Test
	public void fuelStatisticsShown() {
		// trips of this car this month: 10 km on 2.0 l, 5 km on 1.0 l (seed fuel price 7.5)
		Screens.server().addTrip(YJ_CAR, utc(0, 0, 1), utc(0, 0, 20), 2.0, new double[][]{{39.90, 116.30, 0}, {39.99, 116.30, 0}});
		// Both trips start today just after local midnight, so they fall in both this month and
		// this year.
		Screens.server().addTrip(YJ_CAR, utc(0, 0, 21), utc(0, 0, 30), 1.0, new double[][]{{39.99, 116.30, 0}, {40.035, 116.30, 0}});
		MainTabActivity main = middleTab(YJ, "123456");
		PositionActivity position = open(main, R.id.iv_cloud_police_position, PositionActivity.class);
		assertEquals(View.VISIBLE, position.findViewById(R.id.buttonFuelStatistics).getVisibility());
		FuelStatisticsActivity fuel = open(position, R.id.buttonFuelStatistics, FuelStatisticsActivity.class);
		TextView fee = fuel.findViewById(R.id.textTotalFee);
		// A non-empty fee marks the moment the month figures have loaded.
		Screens.waitFor("month statistics", () -> fee.getText().length() > 0);
		// Expected totals are summed from the server's trips table, so trips already there count
		// too, not only the two added above.
		double[] month = since(YJ_CAR, "yyyy-MM");
		assertEquals(String.format("%.1f公里", month[0]), text(fuel, R.id.textTotalMileage));
		assertEquals(String.format("%.1f升", month[1]), text(fuel, R.id.textTotalFuel));
		// The fee is litres × 7.5 at one decimal; for instance, 3.0 litres gives "22.5元".
		assertEquals(String.format("%.1f元", month[1] * 7.5), fee.getText().toString());
		// Holds only if both added trips (2.0 + 1.0 litres) were counted.
		assertTrue(month[1] >= 3.0);
		double[] year = since(YJ_CAR, "yyyy");
		fuel.findViewById(R.id.radioButtonYear).performClick();
		// Tapping "year" reloads the figures; the wait holds until the fuel label shows the year's
		// litres.
		Screens.waitFor("year statistics", () -> String.format("%.1f升", year[1]).equals(text(fuel, R.id.textTotalFuel)));
		assertEquals(String.format("%.1f公里", year[0]), text(fuel, R.id.textTotalMileage));

		// the trip meter: the car's mileage until it is set back to zero
		Screens.waitFor("trip meter", () -> text(fuel, R.id.textMileage).length() > 0);
		// The trip meter shows the mileAge in the car's status row at one decimal.
		assertEquals(String.format("%.1f公里", row("vehicles", "vehicleID", YJ_CAR).getAsJsonObject("status").get("mileAge").getAsDouble()),
				text(fuel, R.id.textMileage));
		Screens.click(fuel, R.id.btn_clear);
		// Clearing sets the meter to "0.0公里" once the reply arrives.
		Screens.waitFor("trip meter cleared", () -> "0.0公里".equals(text(fuel, R.id.textMileage)));
	}

	/** Kilometres and litres of the car's trips that started in this local month ("yyyy-MM") or year ("yyyy"), from the stand-in's store. */
	private static double[] since(int vehicleID, String period) {
		// Start times are stored as UTC strings. This parser turns them into instants, which are
		// then formatted in the default zone, so each trip counts in the local period in which it
		// started.
		java.text.SimpleDateFormat utc = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
		// The current period in the default zone, formatted with the same pattern, so a plain
		// string comparison matches periods.
		String month = new java.text.SimpleDateFormat(period).format(new java.util.Date());
		double km = 0, litres = 0;
		for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(Screens.server().table("trips")).getAsJsonArray()) {
			JsonObject t = e.getAsJsonObject();
			try {
				String local = new java.text.SimpleDateFormat(period).format(utc.parse(t.get("startTime").getAsString()));
				// Only this car's trips that carry no "deleted" flag are summed.
				if (t.get("vehicleID").getAsInt() == vehicleID && !t.has("deleted") && local.equals(month)) {
					km += t.get("mileage").getAsDouble();
					litres += t.get("fuelCons").getAsDouble();
				}
			} catch (java.text.ParseException x) {
				// A start time that does not parse fails the test instead of being skipped.
				throw new AssertionError(x);
			}
		}
		return new double[]{km, litres};
	}

	@Test
	public void portalPagesOfTheCarAndTheCustomer() throws Exception {
		Screens.login("13800000000", "123456");
		VehicleDetailActivity detail = Screens.start(VehicleDetailActivity.class, null);
		WebView web = ((PullToRefreshWebView) detail.findViewById(R.id.webView)).getRefreshableView();
		String base = Screens.server().getBaseUrl();
		String url = shadowOf(web).getLastLoadedUrl();
		// The car page URL carries vehicle 1 and the session token, plus an input1 parameter whose
		// value is not checked.
		assertTrue(url, url.startsWith(base + "/OM/car/queryCarStatus4Phone?vehicleID=1&token=") && url.contains("&input1="));

		ExtendActivity extend = Screens.start(ExtendActivity.class, null);
		// The customer id "1" is encoded by AndroidCoder and then URL-encoded, so the URL matches
		// only if both steps agree with the activity's.
		assertEquals(base + "/basic/car/queryServiceBySR?app=sirui&pt=" + URLEncoder.encode(AndroidCoder.encode("1")),
				shadowOf((WebView) extend.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	/**
	 * Returns a label's current text as a String, so it can be compared with the formatted
	 * expectations.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
