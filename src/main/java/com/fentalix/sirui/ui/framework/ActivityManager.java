package com.fentalix.sirui.ui.framework;

import android.app.Activity;
import android.content.Intent;

import com.fentalix.sirui.ui.activity.LoginActivity;
import com.brivino.sirui.util.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Stack of the app's open activities (they add themselves in onCreate and leave in onDestroy); the
 * top one is the current activity.
 */
public class ActivityManager {
	private static ActivityManager instance = new ActivityManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static ActivityManager getActivityManager() {
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Takes the activity off the stack and finishes it. */
	public synchronized void finishActivity(Activity activity) {
		if (activity != null) {
			activities.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** The top activity, null when none is open. */
	public synchronized Activity currentActivity() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	public synchronized boolean isEmpty() {
		return activities.isEmpty();
	}

	/** Finishes every activity. */
	public synchronized void AppExit() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			finishActivity(activity);
		}
	}

	/** Finishes every activity but the login screen, and opens it when it is not open. */
	public synchronized void backToLoginActivity() {
		boolean hasLogin = false;
		for (Activity activity : new ArrayList<Activity>(activities)) {
			if (activity instanceof LoginActivity) {
				hasLogin = true;
			} else {
				finishActivity(activity);
			}
		}
		if (!hasLogin) {
			Intent intent = new Intent(BaseApplication.getInstance(), LoginActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplication.getInstance().startActivity(intent);
		}
	}
}
