/*
 * Drives the app from its launch intent through each screen under Robolectric, then draws the main
 * tab screen into a PNG. Each activity is built from the intent the previous one started.
 * Robolectric records those intents instead of running them, so each step must follow the action
 * that triggers it. Every screen reached has its visible texts printed. The screenshot path comes
 * from the startapp.png property, which StartApp sets before running this class.
 */
package com.fentalix.sirui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalix.sirui.ui.activity.GuideActivity;
import com.fentalix.sirui.ui.activity.LoadingActivity;
import com.fentalix.sirui.ui.activity.LoginActivity;
import com.fentalix.sirui.ui.activity.MainTabActivity;

/** The start command's walk (run by StartApp, not by surefire): launcher → guide → login → main tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartWalk {
	/**
	 * Read once when the class loads, so the property must be set before JUnit loads StartWalk;
	 * StartApp sets it from its first argument before calling JUnitCore.run.
	 */
	static String screenshot = System.getProperty("startapp.png", "target/start-screen.png");

	@Test
	public void walk() throws Exception {
		// the launcher's intent, as the manifest declares it
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.fentalix.sirui");
		// Fails here if the manifest's launcher entry points at another activity, so the walk
		// begins where a tapped icon would.
		assertEquals(LoadingActivity.class.getName(), launch.getComponent().getClassName());
		// setup() runs create, start, resume and visible, so the loading screen has run its start
		// logic and started its next activity before next() looks.
		Activity loading = Robolectric.buildActivity(LoadingActivity.class, launch).setup().get();
		show(loading);
		Activity guide = next(loading, GuideActivity.class);
		show(guide);
		ViewPager pager = guide.findViewById(R.id.viewPager);
		// Page 0 already shows after setup; each later page is selected without animation and
		// given time to lay out before its texts are printed, so a three-page guide prints two
		// more screens.
		for (int page = 1; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page, false);
			Screens.settle(100);
			show(guide);
		}
		View start = null;
		// Each page child is searched for a buttonStart; only the one on the page now showing
		// passes isShown, and if several did, the last child's would be kept.
		for (int c = 0; c < pager.getChildCount(); c++) {
			View b = pager.getChildAt(c).findViewById(R.id.buttonStart);
			if (b.isShown())
				start = b;
		}
		assertNotNull("guide start button", start);
		// performClick returns true only when a click listener ran, so a button with no listener
		// fails here.
		assertTrue(start.performClick());
		LoginActivity login = next(guide, LoginActivity.class);
		Screens.type(login, R.id.textAccount, "13800000000");
		Screens.type(login, R.id.textPassword, "123456");
		show(login);
		// The login answer comes back asynchronously, so no activity has been started yet when the
		// click returns; the condition below is retried until one has.
		Screens.click(login, R.id.buttonLogin);
		// A one-slot array lets the lambda hand back the intent it found, since a lambda cannot
		// assign a local variable.
		Intent[] out = new Intent[1];
		Screens.waitFor("login", () -> (out[0] = shadowOf(login).getNextStartedActivity()) != null);
		assertEquals(MainTabActivity.class.getName(), out[0].getComponent().getClassName());
		// Built directly rather than through next(), because the wait above has already taken this
		// intent from the shadow's queue.
		MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, out[0]).setup().get();
		Screens.settle(1500);
		show(main);
		save(main, new File(screenshot));
	}

	/**
	 * Takes the oldest started intent not yet consumed, checks it targets cls, and builds that
	 * activity fully set up; a missing intent fails with the source screen's name.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent i = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started nothing", i);
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static void show(Activity a) {
		List<String> texts = new ArrayList<>();
		collect(a.getWindow().getDecorView(), texts);
		System.out.println("[screen] " + a.getClass().getName() + " " + texts);
	}

	/**
	 * Depth first; a view that is not shown or has no visible area is skipped with its whole
	 * subtree, a password field gives one bullet per character, and blank texts are dropped after
	 * trimming.
	 */
	private static void collect(View v, List<String> out) {
		if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect()))
			return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (((TextView) v).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod)
				t = t.toString().replaceAll(".", "•");
			if (t != null && t.toString().trim().length() > 0)
				out.add(t.toString().trim());
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

	static void save(Activity a, File png) throws Exception {
		View root = a.getWindow().getDecorView();
		// Before layout the decor view can report zero size, and createBitmap rejects a zero
		// dimension, so 480x800 is used instead.
		int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
		Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		// Resolving to an absolute file first gives a relative path such as
		// target/start-screen.png a parent to create; mkdirs does nothing if it exists.
		png.getAbsoluteFile().getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Only NATIVE mode draws real pixels; in any other case the message warns that the PNG
		// holds just the images.
		boolean pixels = "NATIVE".equals(System.getProperty("robolectric.graphicsMode"));
		System.out.println("[screenshot] " + png.getAbsolutePath() + " (" + w + "x" + h + ")"
				+ (pixels ? "" : ": Robolectric's legacy graphics draw images only, untransformed; its native graphics are not shipped for this platform"));
	}
}
