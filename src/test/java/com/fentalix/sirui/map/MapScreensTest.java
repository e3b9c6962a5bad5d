package com.fentalix.sirui.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.MainTabActivity;

@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {
	@Test
	public void carShownWhereServerSays() {
		long t0 = System.currentTimeMillis();
		Intent next = Screens.login("demo", "123456");
		System.out.println("T login " + (System.currentTimeMillis() - t0));
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		System.out.println("T main " + (System.currentTimeMillis() - t0));
		Screens.settle(500);
		main.findViewById(R.id.rb_tab_nearby).performClick();
		Screens.settle(1000);
		System.out.println("T near " + (System.currentTimeMillis() - t0));
		MapView map = (MapView) main.findViewById(R.id.mapView);
		AMap amap = map.getMap();
		System.out.println("cam " + amap.getCameraPosition().target + " bt " + com.fentalix.sirui.ui.CommonModel.isSignalBt);
		for (Marker m : amap.markers) System.out.println("marker " + m.getPosition() + " " + m.getTitle());
	}
}
