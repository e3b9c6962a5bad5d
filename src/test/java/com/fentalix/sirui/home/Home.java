package com.fentalix.sirui.home;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.MainTabActivity;

/** Steps shared by the home tests: the main tabs after a login, and the push service run as the system runs it. */
final class Home {
	private static final List<Activity> shown = new ArrayList<>();

	private Home() {
	}

	/** Logs in as the seed owner of vehicle 1 and opens the main tabs it leads to. */
	static MainTabActivity open() {
		shown.clear();
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter());
		Intent next = Screens.login("13800000000", "123456");
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		Screens.settle(800);
		return a;
	}

	/** The Home key: every screen on show stops, so the app is in the background. */
	static void toBackground() {
		for (Activity a : new ArrayList<>(shown)) {
			InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
			InstrumentationRegistry.getInstrumentation().callActivityOnStop(a);
		}
	}

	private static class ActivityLifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
		public void onActivityStarted(Activity a) {
			shown.add(a);
		}

		public void onActivityStopped(Activity a) {
			shown.remove(a);
		}

		public void onActivityCreated(Activity a, Bundle b) {
		}

		public void onActivityResumed(Activity a) {
		}

		public void onActivityPaused(Activity a) {
		}

		public void onActivitySaveInstanceState(Activity a, Bundle b) {
		}

		public void onActivityDestroyed(Activity a) {
		}
	}

	static int icon(ImageView v) {
		return v.getDrawable() == null ? 0 : shadowOf(v.getDrawable()).getCreatedFromResId();
	}
}
