package com.fentalix.sirui.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Circle;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.EnclosureSetActivity;
import com.fentalix.sirui.ui.activity.FuelStatisticsActivity;
import com.fentalix.sirui.ui.activity.LBSActivity;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.activity.OBDActivity;
import com.fentalix.sirui.ui.activity.PositionActivity;
import com.fentalix.sirui.ui.activity.TrackActivity;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** The safety tab, its map and the screens it opens (track, nearby search, OBD, fuel), and the cloud-police tab with fence and position. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
	@org.junit.Rule public org.junit.rules.Stopwatch sw = new org.junit.rules.Stopwatch() {
		@Override protected void finished(long nanos, org.junit.runner.Description d) { System.out.println("TIME " + d.getMethodName() + " " + nanos / 1000000); }
	};

	/** Logs in and opens the middle tab of the main screen. */
	private static MainTabActivity middleTab(String account, String password) {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, Screens.login(account, password)).setup().get();
		Screens.settle(300);
		main.findViewById(R.id.rb_tab_nearby).performClick();
		Screens.settle(300);
		return main;
	}

	/** Clicks a button and gives the activity it starts, created and shown. */
	private static <T extends Activity> T open(Activity from, int button, Class<T> cls) {
		Screens.click(from, button);
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) next = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	private static JsonObject row(String table, String key, int id) {
		for (JsonElement e : JsonParser.parseString(Screens.server().table(table)).getAsJsonArray())
			if (e.getAsJsonObject().get(key).getAsInt() == id) return e.getAsJsonObject();
		return null;
	}

	private static AMapLocation fix(double lat, double lng) {
		AMapLocation l = new AMapLocation("lbs");
		l.setLatitude(lat);
		l.setLongitude(lng);
		return l;
	}

	@Test
	public void nearbyTabShowsCarWhereServerSaysAndUser() {
		LocationManagerProxy.setLastLocation(fix(39.95, 116.35));
		MainTabActivity main = middleTab("demo", "123456");
		Screens.waitFor("user fix saved", () -> "39.95".equals(PrefUtil.instance().getPref("latitude")));
		AMap map = ((MapView) main.findViewById(R.id.mapView)).getMap();
		JsonObject status = row("vehicles", "vehicleID", 2).getAsJsonObject("status");
		Screens.waitFor("car marker", () -> !map.markers.isEmpty());
		Marker car = map.markers.get(0);
		assertEquals(status.get("lat").getAsDouble(), car.getPosition().latitude, 1e-9);
		assertEquals(status.get("lng").getAsDouble(), car.getPosition().longitude, 1e-9);
		assertTrue(car.getTitle().contains("京B88888"));
		assertEquals(status.get("lat").getAsDouble(), map.getCameraPosition().target.latitude, 1e-9);
		Screens.click(main, R.id.buttonUserLocation);
		assertEquals(39.95, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(116.35, map.getCameraPosition().target.longitude, 1e-9);
		LocationManagerProxy.setLastLocation(fix(39.951, 116.351));
		Screens.settle(100);
		assertEquals(39.951, map.getMyLocation().getLatitude(), 1e-9);
		// no precise fuel consumption on this car: no fuel statistics button
		assertEquals(View.GONE, main.findViewById(R.id.buttonFuelStatistics).getVisibility());
		LBSActivity lbs = open(main, R.id.buttonLBS, LBSActivity.class);
		assertEquals(39.951, lbs.getIntent().getDoubleExtra("userLat", 0), 1e-9);
	}

	@Test
	public void poiSearchAnswersFromGivenPlaces() {
		PoiSearch.PLACES.clear();
		PoiSearch.PLACES.add(new PoiItem("1", new LatLonPoint(39.951, 116.351), "中石化加油站(西直门)", "西直门外大街1号"));
		PoiSearch.PLACES.add(new PoiItem("2", new LatLonPoint(39.960, 116.340), "中石油加油站", "学院路8号"));
		PoiSearch.PLACES.add(new PoiItem("3", new LatLonPoint(40.300, 116.600), "远郊加油站", "怀柔区"));
		PoiSearch.PLACES.add(new PoiItem("4", new LatLonPoint(39.952, 116.352), "西直门停车场", "西直门北大街"));
		LocationManagerProxy.setLastLocation(fix(39.95, 116.35));
		Screens.login("demo", "123456");
		Intent in = new Intent().putExtra("userLat", 39.95).putExtra("userLng", 116.35);
		LBSActivity lbs = Screens.start(LBSActivity.class, in);
		Screens.settle(200);
		Screens.click(lbs, R.id.buttonGasStation);
		AMap map = ((MapView) lbs.findViewById(R.id.mapView)).getMap();
		Screens.waitFor("poi markers", () -> map.markers.size() == 2);
		List<String> names = new ArrayList<>();
		for (Marker m : map.markers) names.add(m.getTitle() + "|" + m.getSnippet());
		assertEquals(List.of("中石化加油站(西直门)|西直门外大街1号", "中石油加油站|学院路8号"), names);

		// Baidu when the preference says so: typed keyword around the Baidu fix
		com.baidu.mapapi.search.poi.PoiSearch.PLACES.clear();
		PoiInfo park = new PoiInfo();
		park.name = "西直门停车场";
		park.address = "西直门北大街";
		park.location = new com.baidu.mapapi.model.LatLng(39.958, 116.357);
		com.baidu.mapapi.search.poi.PoiSearch.PLACES.add(park);
		BDLocation me = new BDLocation();
		me.setLatitude(39.956);
		me.setLongitude(116.356);
		me.setLocType(161);
		LocationClient.setLastLocation(me);
		PrefUtil.instance().setIntPref("isBMap", 1);
		LBSActivity blbs = Screens.start(LBSActivity.class, in);
		BaiduMap bmap = ((com.baidu.mapapi.map.MapView) blbs.findViewById(R.id.bmapView)).getMap();
		Screens.waitFor("baidu fix", () -> bmap.getLocationData() != null);
		Screens.type(blbs, R.id.searchEdit, "停车");
		Screens.click(blbs, R.id.buttonSearck);
		Screens.waitFor("baidu poi", () -> bmap.getOverlays().size() == 1);
		assertEquals("西直门停车场\n西直门北大街", ((com.baidu.mapapi.map.Marker) bmap.getOverlays().get(0)).getTitle());
	}

	@Test
	public void tripPointsDrawnInOrderReplayedAndDeleted() {
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 5);
		String start = utc.format(c.getTime());
		c.add(Calendar.MINUTE, 25);
		String end = utc.format(c.getTime());
		double[][] points = {{39.9000, 116.3000, 0}, {39.9040, 116.3020, 20}, {39.9080, 116.3060, 45}, {39.9060, 116.3120, 100}};
		int tripID = Screens.server().addTrip(1, start, end, 0.9, points);

		long t0 = System.currentTimeMillis();
		MainTabActivity main = middleTab("13800000000", "123456");
		System.out.println("T1 " + (System.currentTimeMillis() - t0));
		TrackActivity track = open(main, R.id.buttonTrace, TrackActivity.class);
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) track.findViewById(R.id.trackListView)).getRefreshableView();
		View[] rowOf = new View[1];
		Screens.waitFor("trip listed", () -> (rowOf[0] = rowOfTrip(list, tripID)) != null);
		View row = rowOf[0];
		assertEquals(String.format("%.1f公里", row("trips", "tripID", tripID).get("mileage").getAsDouble()),
				((TextView) row.findViewById(R.id.textMileage)).getText().toString());
		System.out.println("T2 " + (System.currentTimeMillis() - t0));
		row.performClick();
		BaiduMap map = ((com.baidu.mapapi.map.MapView) track.findViewById(R.id.bmapView)).getMap();
		Screens.waitFor("track drawn", () -> map.getOverlays().size() == 3);
		List<com.baidu.mapapi.model.LatLng> drawn = ((PolylineOptions) map.getOverlays().get(0).getOptions()).getPoints();
		assertEquals(points.length, drawn.size());
		for (int k = 0; k < points.length; k++) {
			com.baidu.mapapi.model.LatLng want = new CoordinateConverter().coord(new com.baidu.mapapi.model.LatLng(points[k][0], points[k][1])).convert();
			assertEquals(want.latitude, drawn.get(k).latitude, 1e-9);
			assertEquals(want.longitude, drawn.get(k).longitude, 1e-9);
		}
		Screens.click(track, R.id.buttonPlayBack);
		com.baidu.mapapi.model.LatLng last = new CoordinateConverter().coord(new com.baidu.mapapi.model.LatLng(points[3][0], points[3][1])).convert();
		Screens.waitFor("replay reaches the end", () -> {
			List<Overlay> o = map.getOverlays();
			if (o.size() < 4) return false;
			com.baidu.mapapi.model.LatLng p = ((com.baidu.mapapi.map.Marker) o.get(3)).getPosition();
			return Math.abs(p.latitude - last.latitude) < 2e-5 && Math.abs(p.longitude - last.longitude) < 2e-4;
		});

		System.out.println("T3 " + (System.currentTimeMillis() - t0));
		// back to the list, long-press the trip, confirm: the server no longer lists it
		track.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		rowOfTrip(list, tripID).performLongClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		confirm.findViewById(R.id.sure_textview).performClick();
		Screens.waitFor("trip deleted", () -> row("trips", "tripID", tripID).has("deleted"));
		Screens.waitFor("row gone", () -> rowOfTrip(list, tripID) == null);
	}

	private static View rowOfTrip(ListView list, int tripID) {
		for (int k = 0; k < list.getChildCount(); k++) {
			View v = list.getChildAt(k);
			if (v.getTag() instanceof com.brivino.sirui.model.entity.portal.Trip
					&& String.valueOf(tripID).equals(String.valueOf(((com.brivino.sirui.model.entity.portal.Trip) v.getTag()).getTripID())))
				return v;
		}
		return null;
	}

	@Test
	public void obdFaultsListedAndMaintenanceBooked() {
		MainTabActivity main = middleTab("13800000000", "123456");
		OBDActivity obd = open(main, R.id.buttonOBD, OBDActivity.class);
		assertEquals("1", obd.getIntent().getStringExtra("isObdOpened"));
		Screens.click(obd, R.id.buttonOBDCheck);
		TextView text = (TextView) obd.findViewById(R.id.textView);
		Screens.waitFor("faults listed", () -> text.getText().toString().contains("P0301"));
		assertEquals("P0301 发动机系统\n", text.getText().toString());
		assertEquals(View.VISIBLE, obd.findViewById(R.id.bottomLayout).getVisibility());
		Screens.click(obd, R.id.buttonCall);
		Intent call = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:400-800-0001", call.getDataString());
		Screens.click(obd, R.id.buttonApply);
		assertEquals(View.VISIBLE, obd.findViewById(R.id.slidingDrawer).getVisibility());
		int before = com.google.gson.JsonParser.parseString(Screens.server().table("reservations")).getAsJsonArray().size();
		Screens.click(obd, R.id.buttonDatePick);
		DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.settle(100);
		Screens.type(obd, R.id.edit_memo, "发动机故障灯亮");
		Screens.click(obd, R.id.buttonSubmit);
		Screens.waitFor("booking stored", () -> JsonParser.parseString(Screens.server().table("reservations")).getAsJsonArray().size() == before + 1);
		Screens.waitFor("drawer closed", () -> obd.findViewById(R.id.slidingDrawer).getVisibility() == View.INVISIBLE);
	}

	@Test
	public void cloudPoliceFenceRadiusStoredAndShownOnPosition() {
		MainTabActivity main = middleTab("13600000000", "123456");
		assertEquals("云警", ((TextView) main.findViewById(R.id.rb_tab_nearby)).getText().toString());
		TextView state = (TextView) main.findViewById(R.id.tv_cloud_police_state);
		Screens.waitFor("car info tiles", () -> "停止".equals(state.getText().toString()));
		EnclosureSetActivity fence = open(main, R.id.iv_cloud_police_shefang, EnclosureSetActivity.class);
		SeekBar bar = (SeekBar) fence.findViewById(R.id.sb_enclosure);
		Screens.settle(500);
		bar.setProgress(70);
		fence.seekListener.onStopTrackingTouch(bar);
		assertEquals(66, bar.getProgress());
		Screens.waitFor("radius stored", () -> row("vehicles", "vehicleID", 4).has("fence")
				&& row("vehicles", "vehicleID", 4).getAsJsonObject("fence").get("radius").getAsInt() == 1000);
		Screens.waitFor("step saved", () -> "66".equals(PrefUtil.instance().getPref("enclosureProgress")));
		fence.finish();

		PositionActivity position = open(main, R.id.iv_cloud_police_position, PositionActivity.class);
		Screens.settle(300);
		AMap map = ((MapView) position.findViewById(R.id.mapView)).getMap();
		Screens.waitFor("fence circle", () -> !map.circles.isEmpty());
		Circle circle = map.circles.get(0);
		assertEquals(200, circle.getRadius(), 1e-9);
		assertEquals(View.VISIBLE, position.findViewById(R.id.iv_cloud_police_back).getVisibility());
	}

	@Test
	public void fuelStatisticsShown() {
		SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		utc.setTimeZone(TimeZone.getTimeZone("UTC"));
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 8);
		String start = utc.format(c.getTime());
		c.add(Calendar.MINUTE, 30);
		Screens.server().addTrip(4, start, utc.format(c.getTime()), 2.0, new double[][]{{39.90, 116.30, 0}, {39.99, 116.30, 0}});
		MainTabActivity main = middleTab("13600000000", "123456");
		PositionActivity position = open(main, R.id.iv_cloud_police_position, PositionActivity.class);
		Screens.settle(300);
		FuelStatisticsActivity fuel = open(position, R.id.buttonFuelStatistics, FuelStatisticsActivity.class);
		TextView mileage = (TextView) fuel.findViewById(R.id.textTotalMileage);
		Screens.waitFor("month statistics", () -> mileage.getText().length() > 0);
		System.out.println("fuel " + mileage.getText() + " " + ((TextView) fuel.findViewById(R.id.textTotalFuel)).getText()
				+ " " + ((TextView) fuel.findViewById(R.id.textTotalFee)).getText() + " " + ((TextView) fuel.findViewById(R.id.textMileage)).getText());
	}
}
