/*
 * Robolectric tests of what every screen shares: opened without a session it sends the user to
 * login, leaving and returning to the app is reported to the test server, a password-change push
 * forces a new login, and an account whose name equals its terminal number must pick a new
 * username. Each test registers its own account through Accounts.newUser, then loginInto drives
 * the real login screen and hands the intent it produces to the screen under test. Robolectric
 * records service starts without running them, so push tests call runPush to deliver them, and
 * user reads the server's users table as JSON to check what the app reported.
 */
package com.fentalix.sirui.start;

import static com.fentalix.sirui.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.activity.ForceChangeActivity;
import com.fentalix.sirui.ui.activity.GestureLoginActivity;
import com.fentalix.sirui.ui.activity.LoginActivity;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.brivino.sirui.util.push.TagConstant;
import com.brivino.sirui.util.push.PushService;
import com.renvoza.model.event.BleDebuggingToTerminalEvent;
import com.star.lockpattern.util.ACache;

/** What every screen does through BaseActivity, the forced new username among them. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreenTest {

	/** Logs in on the login screen, closes it as the app does, and opens the screen it leads to. */
	static <T extends android.app.Activity> ActivityController<T> loginInto(String account, String password, Class<T> screen, Intent extras) {
		ActivityController<LoginActivity> lc = Robolectric.buildActivity(LoginActivity.class).setup();
		type(lc.get(), R.id.textAccount, account);
		type(lc.get(), R.id.textPassword, password);
		click(lc.get(), R.id.buttonLogin);
		// The next intent is queued only once the login is answered, so this waits for one; peek
		// leaves it queued for the get on the next line.
		waitFor("login", () -> shadowOf(lc.get()).peekNextStartedActivity() != null);
		Intent next = shadowOf(lc.get()).getNextStartedActivity();
		// The login screen is paused, stopped and destroyed before the target screen is built, so
		// the target starts with the login screen already gone, as in the app.
		lc.pause().stop().destroy();
		// With extras, the login's intent is redirected to `screen` and carries them; without
		// extras the intent goes to buildActivity unchanged.
		if (extras != null)
			next.setClass(lc.get(), screen).putExtras(extras);
		return Robolectric.buildActivity(screen, next).setup();
	}


	/**
	 * The latest dialog may be another kind or not yet showing, so this waits until it is a
	 * showing SRDialog before casting it.
	 */
	private static SRDialog shownDialog() {
		waitFor("a dialog", () -> ShadowDialog.getLatestDialog() instanceof SRDialog && ShadowDialog.getLatestDialog().isShowing());
		return (SRDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void screensNeedALogin() {
		// Opened with no login done first, the screen is expected to start LoginActivity with
		// clear=1 and show the not-logged-in tip.
		ForceChangeActivity screen = Robolectric.buildActivity(ForceChangeActivity.class).setup().get();
		Intent toLogin = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// getIntExtra falls back to 0, so this fails both when the extra is missing and when it
		// holds another value.
		assertEquals(1, toLogin.getIntExtra("clear", 0));
		assertEquals(screen.getString(R.string.nologin_tips), shownDialog().tipTextView.getText().toString());
	}

	@Test
	public void backgroundAndForegroundAreReported() throws Exception {
		String account = Accounts.newUser();
		ActivityController<MainTabActivity> main = loginInto(account, Accounts.PASSWORD, MainTabActivity.class, null);
		settle(300);
		// the Home key with a gesture lock set: coming back asks for the gesture first
		ACache.get(main.get()).put("GesturePassword", "0124");
		PrefUtil.instance().setBooleanPref("gestureLock", true);
		// A close-system-dialogs broadcast with reason "homekey" is how the Home key reaches the
		// app, so the pause and stop that follow count as going to the background.
		main.get().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		settle(100);
		main.pause().stop();
		// isBackground reads the user's record on the server: 1 after the app reports background,
		// 0 after it reports foreground, -1 while the field is absent.
		waitFor("background reported", () -> isBackground(account) == 1);
		main.restart().start().resume();
		waitFor("foreground reported", () -> isBackground(account) == 0);
		// the silent re-login on coming back is accepted: its broadcast goes out
		waitFor("the re-login's broadcast", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> i.hasExtra("comeBackFromBackground")));
		// Returning with a gesture lock set starts GestureLoginActivity for result; answering
		// RESULT_OK must leave the main tabs open.
		Intent gesture = shadowOf(main.get()).getNextStartedActivityForResult().intent;
		assertEquals(GestureLoginActivity.class.getName(), gesture.getComponent().getClassName());
		shadowOf(main.get()).receiveResult(gesture, Activity.RESULT_OK, null);
		assertFalse(main.get().isFinishing());
	}

	/** The user's record on the stand-in. */
	static JsonObject user(String account) {
		// Parses the whole users table on each call and returns the first record whose
		// customerUserName equals the account, or null; isBackground reads its result without a
		// null check, so the account must exist.
		for (JsonElement u : JsonParser.parseString(server().table("users")).getAsJsonArray())
			if (account.equals(u.getAsJsonObject().get("customerUserName").getAsString()))
				return u.getAsJsonObject();
		return null;
	}

	private static int isBackground(String account) {
		JsonElement b = user(account).get("isBackground");
		return b == null ? -1 : b.getAsInt();
	}

	@Test
	public void aPasswordChangedElsewhereIsPushedAndAsksForANewLogin() throws Exception {
		String account = Accounts.newUser();
		MainTabActivity main = loginInto(account, Accounts.PASSWORD, MainTabActivity.class, null).get();
		// the app's own broadcasts (this logout, the auth notices, the BLE debug bridge) reach receivers that other apps cannot
		int own = 0;
		// Every receiver registered for the app's own action or the BLE debug event must carry
		// RECEIVER_NOT_EXPORTED, and at least four such receivers are expected.
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
			if (w.intentFilter.hasAction("com.fentalix.com") || w.intentFilter.hasAction(BleDebuggingToTerminalEvent.class.getName())) {
				own++;
				assertTrue(w.broadcastReceiver.toString(), (w.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
			}
		assertTrue(own >= 4);
		int uid = PrefUtil.getUid();
		PushService[] push = new PushService[1];
		// Each poll delivers any queued push-service starts, creating the service on the first,
		// and stops once the server reports the uid online; the one-element array carries the
		// service out of the lambda.
		waitFor("the push session", () -> (push[0] = runPush(push[0])) != null && server().isOnline(uid));
		// After this push the exact message must appear in a dialog, and the saved password must
		// already be blank before the user confirms.
		server().push(uid, 0, TagConstant.N_UPDATEUSER, "您的密码已修改，请重新登录");
		SRDialog d = shownDialog();
		assertEquals("您的密码已修改，请重新登录", d.tipTextView.getText().toString());
		assertEquals("", PrefUtil.instance().getPref("Password"));
		// Confirming must start LoginActivity with logout=true and finish the main tabs.
		d.sureTextView.performClick();
		settle(100);
		Intent toLogin = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		assertTrue(toLogin.getBooleanExtra("logout", false));
		assertTrue(main.isFinishing());
		// Starts queued since the last poll are delivered first, then the service is destroyed to
		// end its session.
		runPush(push[0]).onDestroy();
	}

	@Test
	public void anAccountNamedByItsTerminalMustTakeANewUsername() throws Exception {
		String account = Accounts.newUser();
		// The IMEI extra is set to the account itself, so typing the account as the new name is
		// refused as equal to the terminal number.
		ForceChangeActivity f = loginInto(account, Accounts.PASSWORD, ForceChangeActivity.class, new Intent().putExtra("IMEI", account)).get();
		assertEquals("设置用户名", ((TextView) f.findViewById(R.id.common_tv_title)).getText().toString());
		type(f, R.id.editUserName, account);
		click(f, R.id.buttonModify);
		assertEquals("新用户名不能与终端号相同", shownDialog().tipTextView.getText().toString());
		// For account 13508000007 the name is "car0007", "car" plus the digits after the seventh;
		// it differs from the IMEI, so the change is accepted.
		String name = "car" + account.substring(7);
		type(f, R.id.editUserName, name);
		click(f, R.id.buttonModify);
		// A successful change leads on to the main tabs, saves the name as Account and renames the
		// user on the server.
		waitFor("the change", () -> shadowOf(f).peekNextStartedActivity() != null);
		assertEquals(MainTabActivity.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		assertEquals(name, PrefUtil.instance().getPref("Account"));
		assertTrue(server().table("users").contains("\"customerUserName\":\"" + name + "\""));
	}

	/** Runs the push service as Android would on the app's own start requests (Robolectric only records them). */
	private static PushService runPush(PushService push) {
		// Drains every recorded service start, not only push ones; push starts go to
		// onStartCommand, the service being created on first use and reused after, so repeated
		// calls keep one instance.
		Intent i;
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
			if (PushService.class.getName().equals(i.getComponent().getClassName())) {
				if (push == null)
					push = Robolectric.buildService(PushService.class, i).create().get();
				push.onStartCommand(i, 0, 1);
			}
		return push;
	}
}
