package com.fentalix.sirui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brivino.sirui.util.push.PushService;
import com.brivino.sirui.util.push.PushUtil;
import com.fentalix.sirui.ui.activity.LoginActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.StandInServer;

/** Shared steps for the screen tests: run the main looper while the stand-in answers, and log in. */
public final class Screens {
	private Screens() {
	}

	public static StandInServer server() {
		return TestApp.server();
	}

	/** Runs the main looper (and its timers) until the condition holds; fails after 15 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	/** Lets pending work (requests in flight, posted runnables) finish for about the given time. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	public static <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
		return c.setup().get();
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertTrue("view not clickable: " + a.getResources().getResourceEntryName(id), v.performClick());
		// ButterKnife's click listeners ignore taps until a runnable they post has run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in through LoginActivity as a person would; returns the intent it starts next (MainTab on success). */
	public static Intent login(String account, String password) {
		LoginActivity a = start(LoginActivity.class, null);
		type(a, R.id.textAccount, account);
		type(a, R.id.textPassword, password);
		click(a, R.id.buttonLogin);
		Intent[] next = new Intent[1];
		waitFor("login to finish", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The visible, non-empty texts of a row, each followed by "|". */
	public static String text(View v) {
		if (v.getVisibility() != View.VISIBLE) return "";
		if (v instanceof TextView) return ((TextView) v).length() == 0 ? "" : ((TextView) v).getText() + "|";
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) b.append(text(((ViewGroup) v).getChildAt(k)));
		return b.toString();
	}

	/** The stand-in's rows of a table whose field has this value. */
	public static List<JsonObject> where(String table, String field, Object value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : JsonParser.parseString(Screens.server().table(table)).getAsJsonArray()) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && !o.get(field).isJsonNull() && String.valueOf(value).equals(o.get(field).getAsString())) out.add(o);
		}
		return out;
	}

	private static PushService push;
	private static int startId;

	/** Delivers the service starts the app asked for; PushService runs for real, the others are not needed here. */
	public static void runServices() {
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (PushService.class.getName().equals(i.getComponent().getClassName())) {
				if (push == null) push = Robolectric.buildService(PushService.class, i).create().get();
				push.onStartCommand(i, 0, ++startId);
			}
	}

	/** Opens the TCP session as the app does after login, and waits until the stand-in has the customer logged in. */
	public static void connectPush(int customerID) {
		waitFor("TCP session of customer " + customerID, () -> {
			runServices();
			return server().isOnline(customerID);
		});
	}

	/** Closes the TCP session through the app's own stop, so no later test gets this one's pushes. */
	public static void disconnectPush() {
		if (push != null) {
			PushUtil.stopPushService();
			runServices();
			push.onDestroy();
			push = null;
		}
	}
}
