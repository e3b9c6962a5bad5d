/*
 * Exercises the map screens under Robolectric: car and user positions on the AMap and Baidu maps,
 * place search, and trip lists with drawn and replayed tracks. Tests seed the static last-fix
 * fields of the location classes and the static PLACES lists of both search classes, then read
 * what the map objects recorded (markers, overlays, camera) and compare it with server rows.
 * Because that state is static, the @After method clears it after every test. Trip rows are found
 * through the Trip tag on the list's children. Expected Baidu points come from passing raw points
 * through CoordinateConverter.
 */
package com.fentalix.sirui.map;

import static com.fentalix.sirui.map.MapSteps.fix;
import static com.fentalix.sirui.map.MapSteps.middleTab;
import static com.fentalix.sirui.map.MapSteps.open;
import static com.fentalix.sirui.map.MapSteps.row;
import static com.fentalix.sirui.map.MapSteps.utc;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiSearch;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.brivino.sirui.model.entity.portal.Trip;
import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.LBSActivity;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.activity.TrackActivity;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** The "安全" tab: the car and the user on the map, nearby search, and trip history with replay. */
@RunWith(RobolectricTestRunner.class)
public class SafetyMapTest {
	/** The location and search stand-ins are static: leave no fix or place behind for other tests. */
	@After
	public void forgetPlacesAndFixes() {
		LocationManagerProxy.setLastLocation(null);
		LocationClient.setLastLocation(null);
		// The two search classes keep separate lists, so each one must be cleared.
		PoiSearch.PLACES.clear();
		com.baidu.mapapi.search.poi.PoiSearch.PLACES.clear();
	}

	@Test
	public void carShownWhereServerSaysAndUserFromLocation() {
		// The fix is set before login so the main screen reads it on start; it stores it as the
		// string preference "latitude".
		LocationManagerProxy.setLastLocation(fix(39.95, 116.35));
		MainTabActivity main = middleTab("demo", "123456");
		Screens.waitFor("fix saved by the main screen", () -> "39.95".equals(PrefUtil.instance().getPref("latitude")));
		AMap map = ((MapView) main.findViewById(R.id.mapView)).getMap();
		JsonObject status = row("vehicles", "vehicleID", 2).getAsJsonObject("status");
		// The first marker to appear is the car, placed at the lat and lng of its status row.
		Screens.waitFor("car marker", () -> !map.markers.isEmpty());
		Marker car = map.markers.get(0);
		assertEquals(status.get("lat").getAsDouble(), car.getPosition().latitude, 1e-9);
		assertEquals(status.get("lng").getAsDouble(), car.getPosition().longitude, 1e-9);
		assertTrue(car.getTitle().endsWith("京B88888"));
		// On start the camera is centred on the car.
		assertEquals(car.getPosition().latitude, map.getCameraPosition().target.latitude, 1e-9);

		Screens.click(main, R.id.buttonUserLocation);
		// The user-location button moves the camera to the device fix.
		assertEquals(39.95, map.getCameraPosition().target.latitude, 1e-9);
		LocationManagerProxy.setLastLocation(fix(39.951, 116.351));
		Screens.settle(100);
		// A newer fix reaches the map's own location after a short settle, without another click.
		assertEquals(39.951, map.getMyLocation().getLatitude(), 1e-9);

		// this car has neither OBD nor precise fuel consumption
		assertEquals(View.GONE, main.findViewById(R.id.buttonFuelStatistics).getVisibility());
		Screens.click(main, R.id.buttonOBD);
		// For this car, OBD shows a tip dialog and starts no activity.
		assertEquals("暂不支持该功能", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip_textview)).getText().toString());
		assertNull(shadowOf(main).getNextStartedActivity());

		LBSActivity lbs = open(main, R.id.buttonLBS, LBSActivity.class);
		// The LBS screen receives the latest fix, 39.951, not the first one, as double extras.
		assertEquals(39.951, lbs.getIntent().getDoubleExtra("userLat", 0), 1e-9);
		assertEquals(116.351, lbs.getIntent().getDoubleExtra("userLng", 0), 1e-9);

		// the other map: the same car on Baidu, in Baidu's coordinates
		Screens.click(main, R.id.buttonMapSwitch);
		BaiduMap bmap = ((com.baidu.mapapi.map.MapView) main.findViewById(R.id.bmapView)).getMap();
		// The expected position is the car's raw status point run through the converter.
		LatLng want = baidu(new double[]{status.get("lat").getAsDouble(), status.get("lng").getAsDouble()});
		// Exactly one overlay, the car marker, is expected on the Baidu map.
		Screens.waitFor("car on Baidu", () -> bmap.getOverlays().size() == 1);
		assertEquals(want.latitude, ((com.baidu.mapapi.map.Marker) bmap.getOverlays().get(0)).getPosition().latitude, 1e-9);
		assertEquals(want.latitude, bmap.getMapStatus().target.latitude, 1e-9);
	}

	@Test
	public void poiSearchAnswersFromGivenPlaces() {
		// The gas-station search below expects only items 1 and 2, so the distant third item and
		// the car park must both be left out.
		PoiSearch.PLACES.add(new PoiItem("1", new LatLonPoint(39.951, 116.351), "中石化加油站(西直门)", "西直门外大街1号"));
		PoiSearch.PLACES.add(new PoiItem("2", new LatLonPoint(39.960, 116.340), "中石油加油站", "学院路8号"));
		PoiSearch.PLACES.add(new PoiItem("3", new LatLonPoint(40.300, 116.600), "怀柔加油站", "怀柔区"));
		PoiSearch.PLACES.add(new PoiItem("4", new LatLonPoint(39.952, 116.352), "西直门停车场", "西直门北大街"));
		LocationManagerProxy.setLastLocation(fix(39.95, 116.35));
		Screens.login("demo", "123456");
		Intent in = new Intent().putExtra("userLat", 39.95).putExtra("userLng", 116.35);
		LBSActivity lbs = Screens.start(LBSActivity.class, in);
		AMap map = ((MapView) lbs.findViewById(R.id.mapView)).getMap();
		Screens.click(lbs, R.id.buttonSearck);
		// Searching with an empty box only raises a toast.
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		Screens.click(lbs, R.id.buttonGasStation);
		Screens.waitFor("poi markers", () -> map.markers.size() == 2);
		List<String> found = new ArrayList<>();
		for (Marker m : map.markers) found.add(m.getTitle() + "|" + m.getSnippet());
		// Markers are compared in insertion order, each as title|snippet.
		assertEquals(List.of("中石化加油站(西直门)|西直门外大街1号", "中石油加油站|学院路8号"), found);
		Screens.click(lbs, R.id.buttonWash);
		// A search with no matching place ends in the "未找到结果" toast.
		Screens.waitFor("nothing found", () -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()));

		// Baidu when the preference says so: a typed keyword around the Baidu fix
		PoiInfo park = new PoiInfo();
		park.name = "西直门停车场";
		park.address = "西直门北大街";
		park.location = new LatLng(39.958, 116.357);
		com.baidu.mapapi.search.poi.PoiSearch.PLACES.add(park);
		BDLocation me = new BDLocation();
		me.setLatitude(39.956);
		me.setLongitude(116.356);
		me.setLocType(161);
		LocationClient.setLastLocation(me);
		// With isBMap set to 1, a fresh LBS screen built from the same intent uses the Baidu map.
		PrefUtil.instance().setIntPref("isBMap", 1);
		LBSActivity blbs = Screens.start(LBSActivity.class, in);
		BaiduMap bmap = ((com.baidu.mapapi.map.MapView) blbs.findViewById(R.id.bmapView)).getMap();
		// The Baidu fix counts as shown once the map holds location data.
		Screens.waitFor("baidu fix shown", () -> bmap.getLocationData() != null);
		Screens.type(blbs, R.id.searchEdit, "停车");
		Screens.click(blbs, R.id.buttonSearck);
		Screens.waitFor("baidu poi", () -> bmap.getOverlays().size() == 1);
		// A Baidu place marker's title joins the name and the address with a newline.
		assertEquals("西直门停车场\n西直门北大街", ((com.baidu.mapapi.map.Marker) bmap.getOverlays().get(0)).getTitle());
	}

	@Test
	public void tripPointsDrawnInOrderReplayedAndDeleted() {
		double[][] points = {{39.9000, 116.3000, 0}, {39.9040, 116.3020, 20}, {39.9080, 116.3060, 45}, {39.9060, 116.3120, 100}};
		// A trip for car 1 from 00:05 to 00:30 today, with 0.9 litres and the four points above in
		// order.
		int tripID = Screens.server().addTrip(1, utc(0, 0, 5), utc(0, 0, 30), 0.9, points);
		MainTabActivity main = middleTab("13800000000", "123456");
		TrackActivity track = open(main, R.id.buttonTrace, TrackActivity.class);
		ListView list = ((PullToRefreshListView) track.findViewById(R.id.trackListView)).getRefreshableView();
		// A one-slot array lets the lambda pass the found row out.
		View[] found = new View[1];
		Screens.waitFor("trip listed", () -> (found[0] = rowOfTrip(list, tripID)) != null);
		// The row shows the trip's stored mileage at one decimal.
		assertEquals(String.format("%.1f公里", row("trips", "tripID", tripID).get("mileage").getAsDouble()),
				((TextView) found[0].findViewById(R.id.textMileage)).getText().toString());
		// The day-total row reads "0分" until the totals load; today's group is labelled "今天".
		Screens.waitFor("day totals", () -> !"0分".equals(((TextView) totals(list).findViewById(R.id.tripTime)).getText().toString()));
		assertEquals("今天", ((TextView) totals(list).findViewById(R.id.tv_day)).getText().toString());

		found[0].performClick();
		BaiduMap map = ((com.baidu.mapapi.map.MapView) track.findViewById(R.id.bmapView)).getMap();
		// Three overlays are awaited; the first is the polyline checked below.
		Screens.waitFor("track drawn", () -> map.getOverlays().size() == 3);
		List<LatLng> line = ((PolylineOptions) map.getOverlays().get(0).getOptions()).getPoints();
		// Every raw point must appear in the line, converted and in the original order.
		assertEquals(points.length, line.size());
		for (int k = 0; k < points.length; k++) {
			LatLng want = baidu(points[k]);
			assertEquals(want.latitude, line.get(k).latitude, 1e-9);
			assertEquals(want.longitude, line.get(k).longitude, 1e-9);
		}
		// Drawing a track switches the flipper from the list (child 0) to the map (child 1).
		assertEquals(1, ((ViewAnimator) track.findViewById(R.id.viewFlipper)).getDisplayedChild());

		// Replay adds a fourth overlay, a marker that moves along the track.
		Screens.click(track, R.id.buttonPlayBack);
		LatLng end = baidu(points[points.length - 1]);
		Screens.waitFor("replay reaches the end", () -> {
			List<Overlay> o = map.getOverlays();
			if (o.size() < 4) return false;
			LatLng p = ((com.baidu.mapapi.map.Marker) o.get(3)).getPosition();
			// The looser tolerances accept a marker that stops near the converted end point rather
			// than exactly on it.
			return Math.abs(p.latitude - end.latitude) < 2e-5 && Math.abs(p.longitude - end.longitude) < 1e-4;
		});

		// back to the list, long-press the trip and confirm: the server drops it
		track.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The back key returns the flipper to the list; a long press on the trip asks for
		// deletion.
		rowOfTrip(list, tripID).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.sure_textview).performClick();
		// The server keeps the row and marks it "deleted"; it does not remove it.
		Screens.waitFor("trip deleted", () -> row("trips", "tripID", tripID).has("deleted"));
		// The list drops the row once it refreshes.
		Screens.waitFor("row gone", () -> rowOfTrip(list, tripID) == null);
	}

	@Test
	public void trackDaysStepAndTripWithoutPoints() {
		// A trip from 00:40 to 00:50 today with no points at all.
		int empty = Screens.server().addTrip(1, utc(0, 0, 40), utc(0, 0, 50), 0.1, new double[0][]);
		// A trip yesterday from 09:00 to 09:20 with two points.
		int before = Screens.server().addTrip(1, utc(-1, 9, 0), utc(-1, 9, 20), 0.5, new double[][]{{39.90, 116.30, 0}, {39.91, 116.31, 0}});
		Screens.login("13800000000", "123456");
		TrackActivity track = Screens.start(TrackActivity.class, null);
		ListView list = ((PullToRefreshListView) track.findViewById(R.id.trackListView)).getRefreshableView();
		TextView date = track.findViewById(R.id.textDate);
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(Calendar.getInstance().getTime()), date.getText().toString());
		Screens.click(track, R.id.iv_next);
		// Stepping forward from today is refused with a toast.
		assertEquals("请选择有效时间", ShadowToast.getTextOfLatestToast());

		View[] found = new View[1];
		Screens.waitFor("trip listed", () -> (found[0] = rowOfTrip(list, empty)) != null);
		found[0].performClick();
		Screens.waitFor("no points", () -> "该时间段内无有效轨迹".equals(ShadowToast.getTextOfLatestToast()));
		// A trip without points shows a toast, and the flipper stays on the list.
		assertEquals(0, ((ViewAnimator) track.findViewById(R.id.viewFlipper)).getDisplayedChild());

		// one day back: that day alone, its trips under one total row
		Screens.click(track, R.id.iv_pre);
		Calendar y = Calendar.getInstance();
		y.add(Calendar.DATE, -1);
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(y.getTime()), date.getText().toString());
		// Yesterday's list holds only yesterday's trip, so today's empty trip is gone.
		Screens.waitFor("yesterday listed", () -> rowOfTrip(list, before) != null && rowOfTrip(list, empty) == null);
		// With one day shown, the day label in the total row is hidden.
		assertEquals(View.GONE, totals(list).findViewById(R.id.tv_day).getVisibility());
	}

	/**
	 * Converts a raw lat/lng with a default CoordinateConverter; any third value in the point is
	 * ignored.
	 */
	private static LatLng baidu(double[] point) {
		return new CoordinateConverter().coord(new LatLng(point[0], point[1])).convert();
	}

	/** The first day-total row shown. */
	private static View totals(ListView list) {
		// Day-total rows are told apart by holding a tripTime view. Only the laid-out children are
		// searched, so a total that is not currently laid out is not found.
		for (int k = 0; k < list.getChildCount(); k++)
			if (list.getChildAt(k).findViewById(R.id.tripTime) != null) return list.getChildAt(k);
		throw new AssertionError("no day total shown");
	}

	/**
	 * Trip rows carry their Trip as the view tag. IDs are compared as strings, whatever type
	 * getTripID returns.
	 */
	private static View rowOfTrip(ListView list, int tripID) {
		for (int k = 0; k < list.getChildCount(); k++) {
			View v = list.getChildAt(k);
			if (v.getTag() instanceof Trip && String.valueOf(tripID).equals(String.valueOf(((Trip) v.getTag()).getTripID()))) return v;
		}
		// Null when the trip is not among the laid-out children; the waits use this both for
		// "listed" and for "gone".
		return null;
	}
}
