/*
 * Drives LoginActivity against the test server: a seed login and the three main tabs, a login
 * after the only car was removed elsewhere, empty fields and a wrong password, the switch to an
 * SMS code after repeated failures, the demo login, logout and the hotline call, and the hidden
 * config screen that repoints the app at a second server. Tests that change an account register
 * their own through Accounts.newUser; loginWith only fills in and submits the form and leaves the
 * outcome to each test.
 */
package com.fentalix.sirui.start;

import static com.fentalix.sirui.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.ConfigActivity;
import com.fentalix.sirui.ui.activity.LoginActivity;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.fragment.HomeFragment;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.brivino.sirui.imp.URILocatorHelper;

import standin.StandInServer;

/** Login and its error paths, SMS-code login, demo, logout, hotline, config, main tabs. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private static LoginActivity loginWith(String account, String password) {
		LoginActivity a = start(LoginActivity.class, null);
		type(a, R.id.textAccount, account);
		type(a, R.id.textPassword, password);
		click(a, R.id.buttonLogin);
		return a;
	}

	@Test
	public void loginOpensTheMainTabs() {
		Intent next = login("13800000000", "123456");
		assertEquals("13800000000", PrefUtil.instance().getPref("Account"));
		// The seed account is expected to have uid 1; the demo account below has uid 2.
		assertEquals(1, PrefUtil.getUid());
		MainTabActivity main = start(MainTabActivity.class, next);
		settle(300);
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.tab_content) instanceof HomeFragment);
		assertTrue(shown(main, R.id.home_content));
		assertEquals("安全", ((android.widget.TextView) main.findViewById(R.id.rb_tab_nearby)).getText().toString());
		// Each tab switch is followed by settle so the fragment change runs before visibility is
		// checked, and the previous tab's content must then be hidden.
		main.findViewById(R.id.rb_tab_nearby).performClick();
		settle(300);
		assertTrue(shown(main, R.id.layout_map));
		assertFalse(shown(main, R.id.home_content));
		main.findViewById(R.id.rb_tab_my).performClick();
		settle(300);
		assertTrue(shown(main, R.id.ly_xufei));
		assertFalse(shown(main, R.id.layout_map));
	}

	/** A customer whose only car was removed on another phone logs in: the login completes, fetching the web apps, and the home tab opens without a car. */
	@Test
	public void loginAfterTheOnlyCarWasRemovedElsewhere() throws Exception {
		String account = Accounts.newUser();
		login(account, Accounts.PASSWORD);
		// The first login downloads web apps under files/webapp; info/1/index.html serves as the
		// sign that they arrived.
		File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "webapp/info/1/index.html");
		waitFor("the web apps of the first login", page::exists);
		// The webapp tree is deleted in reverse path order, which puts each file before its
		// directory, so the second login has to fetch the apps again.
		try (java.util.stream.Stream<Path> app = Files.walk(page.getParentFile().getParentFile().toPath())) {
			app.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		}
		// The car is removed on the server after the first login stored it locally, so the app
		// still holds a car the server no longer has.
		Accounts.removeCar(account, VehicleDB.getVehicleList().get(0).getVehicleID());
		MainTabActivity main = start(MainTabActivity.class, login(account, Accounts.PASSWORD));
		waitFor("the web apps fetched again", page::exists);
		// With no car left, getVehicleList is expected to return null rather than an empty list.
		assertNull(VehicleDB.getVehicleList());
		assertTrue(shown(main, R.id.home_content));
	}

	private static boolean shown(MainTabActivity main, int id) {
		// A tab's views may not exist until its fragment is shown, so a missing view counts as not
		// shown.
		View v = main.findViewById(id);
		return v != null && v.isShown();
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndEmptyFieldsAreCaught() throws Exception {
		String account = Accounts.newUser();
		// Empty password and empty account are refused by toast without starting any screen.
		LoginActivity a = loginWith(account, "");
		assertEquals(a.getString(R.string.password_empty_tips), ShadowToast.getTextOfLatestToast());
		a = loginWith("", "123456");
		assertEquals(a.getString(R.string.account_empty_tips), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		LoginActivity b = loginWith(account, "999999");
		// The wrong password is refused with the server's own message; nothing is saved, so
		// Account stays empty and uid stays 0.
		waitFor("refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(b).getNextStartedActivity());
		assertEquals("", PrefUtil.instance().getPref("Account"));
		assertEquals(0, PrefUtil.getUid());
	}

	@Test
	public void smsCodeLoginAfterTheServerAsksForIt() throws Exception {
		String phone = Accounts.newUser();
		LoginActivity s = start(LoginActivity.class, null);
		// Three wrong passwords in a row make the server ask for an SMS code; each round waits for
		// exactly k toasts so the next attempt starts only after the previous reply.
		for (int k = 1; k <= 3; k++) {
			type(s, R.id.textAccount, phone);
			type(s, R.id.textPassword, "000000");
			click(s, R.id.buttonLogin);
			// Copied into an effectively final local so the lambda can capture this round's count.
			int shown = k;
			waitFor("refusal " + k, () -> ShadowToast.shownToastCount() == shown);
		}
		waitFor("the code field", () -> s.findViewById(R.id.rl_verify_code).isShown());
		assertEquals("密码错误次数过多，请输入短信验证码", ShadowToast.getTextOfLatestToast());
		type(s, R.id.textPassword, Accounts.PASSWORD);
		click(s, R.id.buttonLogin);
		// Once the code field shows, a login without a code is refused on the spot.
		assertEquals(s.getString(R.string.verify_empty_tips), ShadowToast.getTextOfLatestToast());
		click(s, R.id.btn_verify);
		waitFor("code sent", () -> "短信已发送，请查看短信".equals(ShadowToast.getTextOfLatestToast()));
		// The send button turns disabled for its countdown, which marks the code request as
		// answered before the code is read from the server.
		waitFor("the countdown", () -> !s.findViewById(R.id.btn_verify).isEnabled());
		type(s, R.id.authCode, server().getLastCode());
		click(s, R.id.buttonLogin);
		Intent[] next = new Intent[1];
		waitFor("login", () -> (next[0] = shadowOf(s).getNextStartedActivity()) != null);
		assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void demoLoginLogoutAndHotline() {
		LoginActivity a = start(LoginActivity.class, null);
		click(a, R.id.bt_visitor);
		Intent[] next = new Intent[1];
		waitFor("demo login", () -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(MainTabActivity.class.getName(), next[0].getComponent().getClassName());
		assertEquals("demo", PrefUtil.instance().getPref("Account"));
		assertEquals(2, PrefUtil.getUid());
		// logout: the screen is opened with "logout"
		LoginActivity out = start(LoginActivity.class, new Intent().putExtra("logout", true));
		// Opening login with logout=true clears the saved uid and account; the wait allows for the
		// clearing to finish after the screen starts.
		waitFor("logout", () -> PrefUtil.getUid() == 0 && "".equals(PrefUtil.instance().getPref("Account")));
		// hotline: a confirm dialog, then a call
		click(out, R.id.tv_telnumber);
		SRDialog d = (SRDialog) ShadowDialog.getLatestDialog();
		assertTrue(d.tipTextView.getText().toString().contains("010-12345678"));
		d.sureTextView.performClick();
		Intent call = shadowOf(out).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-12345678", call.getDataString());
	}

	@Test
	public void configScreenRepointsTheApp() throws Exception {
		// A second server is started for the app to be repointed to; finally stops it even when an
		// assertion fails.
		StandInServer other = StandInServer.start(0, 0);
		try {
			LoginActivity a = start(LoginActivity.class, null);
			settle(600); // the logo counts taps within 500 ms of uptime
			// Three logo taps 50 ms apart fall inside that window and open ConfigActivity.
			for (int k = 0; k < 3; k++) {
				click(a, R.id.imageLogo);
				SystemClock.sleep(50);
			}
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(ConfigActivity.class.getName(), i.getComponent().getClassName());
			ConfigActivity c = start(ConfigActivity.class, i);
			// The portal field starts with the current server's base URL.
			assertEquals(server().getBaseUrl(), text(c, R.id.editProtal));
			String base = other.getBaseUrl();
			type(c, R.id.editProtal, base);
			type(c, R.id.et_control, base);
			type(c, R.id.et_online, base);
			type(c, R.id.et_slb, base);
			// The TCP field takes host:port rather than a URL.
			type(c, R.id.et_tcp, "127.0.0.1:" + other.getTcpPort());
			click(c, R.id.buttonDone);
			assertTrue(c.isFinishing());
			assertEquals(base, PrefUtil.instance().getPref("KEY_SLB"));
			assertEquals("127.0.0.1:" + other.getTcpPort(), PrefUtil.instance().getPref("KEY_TCP"));
			assertEquals(base, URILocatorHelper.getURL_4SPortal().getBaseURI());
			// No user on the second server has lastPhoneID before this login, so finding it
			// afterwards shows the login went there and not to the first server.
			assertFalse(other.table("users").contains("lastPhoneID"));
			assertNotNull(login("13800000000", "123456"));
			assertTrue("the login reached the other server", other.table("users").contains("lastPhoneID"));
		} finally {
			other.stop();
		}
	}

	private static String text(android.app.Activity a, int id) {
		return ((android.widget.TextView) a.findViewById(id)).getText().toString();
	}
}
