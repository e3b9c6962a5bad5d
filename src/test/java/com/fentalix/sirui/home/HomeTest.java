package com.fentalix.sirui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivino.sirui.util.push.TagConstant;
import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.activity.PayActivity;
import com.fentalix.sirui.ui.widget.BuickCarInfoView;
import com.fentalix.sirui.ui.widget.SRDialog;

import standin.StandInServer;

/** The home tab: the current car and its status, the SOS overlay, sharing, and a car whose service ran out. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private final StandInServer server = Screens.server();

	/**
	 * Door lock status 1 shows the locked icon; any other value shows the unlocked one.
	 */
	private static int lockIconFor(int doorLock) {
		return doorLock == 1 ? R.drawable.icon_lock_on : R.drawable.icon_lock_off;
	}

	@Test
	public void showsTheStandInCarAndFollowsItsStatus() {
		MainTabActivity a = Home.open();
		assertEquals("京A12345", ((TextView) a.findViewById(R.id.tv_car_no)).getText().toString());
		assertEquals("12.6v", ((TextView) a.findViewById(R.id.textElectric)).getText().toString());
		ImageView lock = a.findViewById(R.id.iconLock);
		int doorLock = server.getStatus(1, "doorLock");
		// The icon must first match whatever state the server holds when the test starts.
		Screens.waitFor("the lock icon of the stored status", () -> Home.icon(lock) == lockIconFor(doorLock));

		// the car reports the other lock state; the tab's status refresh shows it
		server.setStatus(1, "doorLock", TagConstant.SLOCK, 3 - doorLock);
		// The server now holds the opposite state (3 minus 1 or 2), and the icon must follow it.
		Screens.waitFor("the lock icon after the refresh", () -> Home.icon(lock) == lockIconFor(3 - doorLock));
	}

	@Test
	public void sosOverlayCallsTheDealerAndShareReportsFailure() {
		MainTabActivity a = Home.open();
		assertTrue(a.findViewById(R.id.buttonSOS).performClick());
		View rescue = a.findViewById(R.id.buttonDanger);
		assertTrue("the SOS overlay is on screen", rescue != null && rescue.isShown());
		assertTrue(rescue.performClick());
		// Intents started before the call are popped and skipped; if the queue runs dry, call is
		// null and the loop condition fails the test.
		Intent call;
		do
			call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (!Intent.ACTION_CALL.equals(call.getAction()));
		assertEquals("tel:010-80000002", call.getDataString()); // the dealer's assist phone
		// Dialing closes the SOS overlay.
		assertFalse(rescue.isShown());

		assertTrue(a.findViewById(R.id.buttonShare).performClick());
		// Picks the first platform in the share list.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Screens.settle(300);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast()); // the ShareSDK stand-in reaches no platform
	}

	@Test
	public void expiredBuickCarAsksForRenewalInsteadOfControl() {
		Intent next = Screens.login("13700000000", "654321"); // vehicle 3: customized "buick", service ended
		MainTabActivity a = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		Screens.settle(800);
		// For the customized car, the first page of the view pager is a BuickCarInfoView.
		assertTrue(((android.view.ViewGroup) a.findViewById(R.id.viewPager)).getChildAt(0) instanceof BuickCarInfoView);
		// The control row of this layout is layout_control, not the normal one pressed in the
		// control tests.
		assertTrue(a.findViewById(R.id.layout_control).findViewById(R.id.buttonEngineOn).performClick());
		SRDialog d = (SRDialog) ShadowDialog.getLatestDialog();
		assertEquals("当前账户已欠费", d.tipTextView.getText().toString());
		assertTrue(d.sureTextView.performClick()); // 立即续费
		// A one-element array lets the lambda hand the started intent out.
		Intent[] pay = new Intent[1];
		Screens.waitFor("the renewal screen", () -> (pay[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(PayActivity.class.getName(), pay[0].getComponent().getClassName());
		// The renewal screen receives the car as JSON in the data extra.
		assertTrue(pay[0].getStringExtra("data"), pay[0].getStringExtra("data").contains("\"vehicleID\":3"));
		// Engine status 2 at the server is unchanged, so the command never reached the car.
		assertEquals("no command reached the car", 2, server.getStatus(3, "engineStatus"));
	}
}
