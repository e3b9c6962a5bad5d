package com.fentalix.sirui.home;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.MainTabActivity;

@RunWith(RobolectricTestRunner.class)
public class ProbeHomeTest {
	@Test
	public void probe() {
		long t0=System.currentTimeMillis();System.out.println("T start");
		Intent next = Screens.login("13800000000", "123456");
		System.out.println("NEXT " + next+" T "+(System.currentTimeMillis()-t0));
		Intent svc;
		while ((svc = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			System.out.println("SERVICE " + svc + " " + svc.getAction());
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		System.out.println("T main "+(System.currentTimeMillis()-t0));Screens.settle(2000);System.out.println("T settled "+(System.currentTimeMillis()-t0));
		dump(a.getWindow().getDecorView(), "");
	}

	static void dump(View v, String ind) {
		String id = v.getId() > 0 ? safe(v) : "";
		System.out.println(ind + v.getClass().getSimpleName() + " " + id + " vis=" + v.getVisibility()
				+ (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				dump(((ViewGroup) v).getChildAt(i), ind + " ");
	}

	static String safe(View v) {
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "#" + v.getId();
		}
	}
}
