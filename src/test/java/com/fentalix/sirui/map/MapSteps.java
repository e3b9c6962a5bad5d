package com.fentalix.sirui.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;

import com.amap.api.location.AMapLocation;
import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/** Steps shared by the map tests: the middle tab, the screen a button opens, a stand-in row, a device fix. */
final class MapSteps {
	private MapSteps() {
	}

	/** Logs in and opens the middle tab of the main screen. */
	static MainTabActivity middleTab(String account, String password) {
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, Screens.login(account, password)).setup().get();
		Screens.settle(200);
		main.findViewById(R.id.rb_tab_nearby).performClick();
		Screens.settle(200);
		return main;
	}

	/** Clicks a view and gives the activity it starts, created and shown. */
	static <T extends Activity> T open(Activity from, int button, Class<T> cls) {
		Screens.click(from, button);
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(cls, next).setup().get();
	}

	/** A row of a stand-in table, read afresh. */
	static JsonObject row(String table, String key, int id) {
		for (JsonElement e : JsonParser.parseString(Screens.server().table(table)).getAsJsonArray())
			if (e.getAsJsonObject().get(key).getAsInt() == id) return e.getAsJsonObject();
		return null;
	}

	static int rows(String table) {
		return JsonParser.parseString(Screens.server().table(table)).getAsJsonArray().size();
	}

	static AMapLocation fix(double lat, double lng) {
		AMapLocation l = new AMapLocation("lbs");
		l.setLatitude(lat);
		l.setLongitude(lng);
		return l;
	}

	/** UTC "yyyy-MM-dd HH:mm:ss" of a local time: days from today, hour, minute. */
	static String utc(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(c.getTime());
	}
}
