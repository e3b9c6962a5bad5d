package com.fentalix.sirui.home;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;

import com.brivino.sirui.util.push.PushService;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.MainTabActivity;

@RunWith(RobolectricTestRunner.class)
public class ProbeHomeTest {
	@Test
	public void probe() {
		Intent next = Screens.login("13800000000", "123456");
		PushService svc = null;
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			System.out.println("SERVICE " + i.getAction());
			if (i.getComponent().getClassName().equals(PushService.class.getName())) {
				if (svc == null) svc = Robolectric.buildService(PushService.class, i).create().get();
				svc.onStartCommand(i, 0, 1);
			}
		}
		Screens.waitFor("tcp login", () -> Screens.server().isOnline(1));
		System.out.println("ONLINE");
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		Screens.settle(1000);
		int now = Screens.server().getStatus(1, "engineStatus");
		System.out.println("ENGINE " + now + " DB " + VehicleDB.getVehicleInfo(1).getVehicleStatus().getEngineStatus());
		Screens.server().setStatus(1, "engineStatus", 12292, now == 1 ? 2 : 1);
		Screens.waitFor("db", () -> VehicleDB.getVehicleInfo(1).getVehicleStatus().getEngineStatus() != now);
		System.out.println("DB " + VehicleDB.getVehicleInfo(1).getVehicleStatus().getEngineStatus());
	}
}
