package com.fentalix.sirui.map;

import static com.fentalix.sirui.map.MapSteps.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.view.View;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.MainTabActivity;

@RunWith(RobolectricTestRunner.class)
public class ProbeW12Test {
	@Test
	public void probeNear() {
		LocationManagerProxy.setLastLocation(fix(39.95, 116.35));
		com.amap.api.services.geocoder.GeocodeSearch.ADDRESSES.clear();
		MainTabActivity main = middleTab("demo", "123456");
		AMap map = ((MapView) main.findViewById(R.id.mapView)).getMap();
		Screens.waitFor("car", () -> !map.markers.isEmpty());
		com.amap.api.maps2d.model.Marker car = map.markers.get(0);
		System.out.println("P snippet " + car.getSnippet());
		View info = map.infoWindowOf(car);
		System.out.println("P info " + ((TextView) info.findViewById(R.id.title)).getText() + " / " + ((TextView) info.findViewById(R.id.snippetTime)).getText() + " / " + ((TextView) info.findViewById(R.id.snippetAddress)).getText());
		info.findViewById(R.id.navigation_ic).performClick();
		Screens.settle(500);
		System.out.println("P dialog " + ShadowDialog.getLatestDialog() + " toast " + ShadowToast.getTextOfLatestToast());
		info.findViewById(R.id.icon).performClick();
		Screens.settle(1500);
		System.out.println("P share dialog " + ShadowDialog.getLatestDialog() + " toast " + ShadowToast.getTextOfLatestToast());
		Screens.click(main, R.id.buttonMapSwitch);
		Screens.settle(1500);
		com.baidu.mapapi.map.MapView bv = (com.baidu.mapapi.map.MapView) main.findViewById(R.id.bmapView);
		System.out.println("P baidu " + bv + " overlays " + (bv == null ? null : bv.getMap().getOverlays().size()));
		if (bv != null) for (com.baidu.mapapi.map.Overlay o : bv.getMap().getOverlays()) System.out.println("P ov " + (o instanceof com.baidu.mapapi.map.Marker ? ((com.baidu.mapapi.map.Marker) o).getPosition() + " " + ((com.baidu.mapapi.map.Marker) o).getTitle() : o));
		Screens.click(main, R.id.buttonCarLocation);
		Screens.click(main, R.id.buttonUserLocation);
		Screens.settle(500);
		System.out.println("P toast " + ShadowToast.getTextOfLatestToast());
		Screens.click(main, R.id.buttonMapSwitch);
		Screens.settle(1500);
		System.out.println("P amap back markers " + map.markers.size() + " layout children " + ((android.view.ViewGroup) main.findViewById(R.id.layout_map)).getChildCount());
		main.findViewById(R.id.rb_tab_home).performClick();
		Screens.settle(300);
		main.findViewById(R.id.rb_tab_nearby).performClick();
		Screens.settle(300);
	}

	@Test
	public void probeCloud() {
		MainTabActivity main = middleTab("13600000000", "123456");
		Screens.settle(1000);
		Screens.server().raiseAlarm(4, 1, 1, "车辆震动告警");
		Screens.settle(8000);
		TextView msg = (TextView) main.findViewById(R.id.tv_cloud_police_message_content);
		System.out.println("P alarm " + msg.getVisibility() + " " + msg.getText());
		Screens.click(main, R.id.iv_cloud_police_sos);
		System.out.println("P sos " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Screens.click(main, R.id.iv_cloud_police_skin);
		System.out.println("P skin " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() + " " + shadowOf(main).getNextStartedActivity());
		Screens.click(main, R.id.iv_cloud_police_warning);
		System.out.println("P warn " + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() + " " + shadowOf(main).getNextStartedActivity());
		System.out.println("P tiles " + ((TextView) main.findViewById(R.id.tv_cloud_police_source)).getText() + " " + ((TextView) main.findViewById(R.id.tv_cloud_police_temperature)).getText());
	}
}
