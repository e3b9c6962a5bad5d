package com.fentalix.sirui.settings;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.google.gson.JsonObject;
import com.star.lockpattern.widget.LockPatternView;

/** Steps the settings tests share: a customer of their own, moving from screen to screen, the password dialog, patterns. */
final class Steps {
	private static int seq;

	private Steps() {
	}

	/** A new customer (account changes must leave the seed accounts alone) logged in through LoginActivity; gives its phone. */
	static String freshLogin(String password) {
		String phone = String.format("135%04d%04d", (System.currentTimeMillis() / 1000) % 10000, ++seq);
		Screens.server().addCustomer(phone, phone, password);
		Screens.login(phone, password);
		return phone;
	}

	/** The stand-in's row of this table whose key field has this value. */
	static JsonObject row(String table, String key, Object value) {
		java.util.List<JsonObject> rows = Screens.where(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** The next activity of this class (null: one named by action, not class) that `from` started, others skipped; or null. */
	static Intent started(Activity from, Class<?> cls) {
		Intent i;
		while ((i = shadowOf(from).getNextStartedActivity()) != null)
			if (cls == null ? i.getComponent() == null : i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
		return null;
	}

	/** Taps the view and opens the screen of this class that the tap starts. */
	static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) {
		Screens.click(from, viewId);
		Intent i = started(from, cls);
		assertNotNull(cls.getSimpleName() + " not started", i);
		return Screens.start(cls, i);
	}

	/** Taps the view; the screen of this class it starts for result (with this request code) is opened. */
	static <T extends Activity> T openForResult(Activity from, int viewId, Class<T> cls, int requestCode) {
		if (viewId != 0) Screens.click(from, viewId);
		return forResult(from, cls, requestCode);
	}

	/** Opens the screen of this class that `from` has started for result with this request code. */
	static <T extends Activity> T forResult(Activity from, Class<T> cls, int requestCode) {
		org.robolectric.shadows.ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		assertNotNull(cls.getSimpleName() + " not started", r);
		org.junit.Assert.assertEquals(cls.getName(), r.intent.getComponent().getClassName());
		org.junit.Assert.assertEquals(requestCode, r.requestCode);
		T child = Screens.start(cls, r.intent);
		shadowOf(from).getNextStartedActivity();
		return child;
	}

	/** Hands the finished child's result back to the screen that started it. */
	static void giveBack(Activity from, Activity child) {
		org.junit.Assert.assertTrue(child.getClass().getSimpleName() + " still open", child.isFinishing());
		shadowOf(from).receiveResult(new Intent(from, child.getClass()), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Asks for an SMS code with this button, waits for its countdown (the button disabled) and types the code the stand-in sent. */
	static void smsCode(Activity a, int buttonId, int editId) {
		Screens.click(a, buttonId);
		Screens.waitFor("the SMS code", () -> !a.findViewById(buttonId).isEnabled());
		Screens.type(a, editId, Screens.server().getLastCode());
	}

	/** Answers the login-password dialog (SRPasswordDialog) shown last. */
	static void answerPassword(String password) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertNotNull("no password dialog", d);
		((EditText) d.findViewById(R.id.inputPopUp)).setText(password);
		d.findViewById(R.id.sure_textview).performClick();
	}


	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Draws a pattern through these cells (0..8, row by row) with one finger. */
	static void draw(LockPatternView v, int... cells) {
		float size = Math.min(v.getWidth(), v.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		for (int k = 0; k < cells.length; k++) {
			float x = size * (cells[k] % 3 + 0.5f), y = size * (cells[k] / 3 + 0.5f);
			int action = k == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + k, action, x, y, 0));
			if (k == cells.length - 1) v.dispatchTouchEvent(MotionEvent.obtain(t, t + k, MotionEvent.ACTION_UP, x, y, 0));
		}
	}
}
