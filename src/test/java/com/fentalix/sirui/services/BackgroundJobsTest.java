/*
 * Runs the app's screenless jobs under Robolectric: the SLB lookup service, the exhibition timer,
 * the main screen's polling, the crash handler and the boot receiver. Robolectric records service
 * starts but does not run them. started() therefore drains the recorded starts until it finds one
 * with a given class and action, and the test builds and drives that service itself with
 * ServiceController. Alarms are read from the shadowed AlarmManager, and newCustomer makes a new
 * account so data from one test doesn't show in another.
 */
package com.fentalix.sirui.services;

import static com.fentalix.sirui.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brivino.sirui.imp.URILocatorHelper;
import com.brivino.sirui.util.log.CrashHandler;
import com.brivino.sirui.util.push.PushService;
import com.brivino.sirui.util.slb.SLBService;
import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.LoginActivity;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.service.ExhibitionService;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.SRDialog;

/** The parts that run without a screen, each started by its own caller and run against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
	/**
	 * Shared by all tests in the JVM, so every name and phone it makes gets its own suffix.
	 */
	private static final AtomicInteger next = new AtomicInteger();

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** A customer of this test's own (with one car) on the stand-in; gives its account. */
	private static String newCustomer(int[] id) {
		// The phone is "1390016" plus n padded to four digits: n = 3 gives "13900160003".
		int n = next.incrementAndGet();
		String name = "bg" + System.nanoTime() % 1000000 + n;
		id[0] = server().addCustomer(name, String.format("1390016%04d", n), "123456");
		return name;
	}

	/** Logs in on the login screen and closes it as the app does; gives the main tabs, resumed. */
	private static ActivityController<MainTabActivity> loginToMain(String account) {
		ActivityController<LoginActivity> lc = Robolectric.buildActivity(LoginActivity.class).setup();
		type(lc.get(), R.id.textAccount, account);
		type(lc.get(), R.id.textPassword, "123456");
		click(lc.get(), R.id.buttonLogin);
		// peek does not consume the started intent, so getNextStartedActivity below still finds
		// it.
		waitFor("login", () -> shadowOf(lc.get()).peekNextStartedActivity() != null);
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, shadowOf(lc.get()).getNextStartedActivity()).setup();
		// The login screen is closed as the app would close it, leaving only the main tabs alive.
		lc.pause().stop().destroy();
		return main;
	}

	/** The next service start the app asked for of this class and action (Robolectric records starts, it does not run them). */
	private static Intent started(Class<?> service, String action) {
		// A one-element array lets the lambda pass out the intent it found.
		Intent[] found = new Intent[1];
		waitFor(service.getSimpleName() + " " + action, () -> {
			// Each start it reads is consumed, including ones that don't match, so a later call
			// can't find a start that was passed over here.
			for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null;)
				if (service.getName().equals(i.getComponent().getClassName()) && action.equals(i.getAction()))
					return (found[0] = i) != null;
			// Returning false keeps waitFor polling while no matching start has been recorded yet.
			return false;
		});
		return found[0];
	}

	private static ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void theSlbReplyRepointsTheBasesOnForeground() {
		String account = newCustomer(new int[1]);
		ActivityController<MainTabActivity> main = loginToMain(account);
		settle(300);
		// Going to the background records an SLB STOP start, which is kept here and delivered at
		// the end.
		main.pause().stop();
		Intent stop = started(SLBService.class, "SLBService.STOP");
		// bases somewhere else, reachable: the reply must put them back where the stand-in says
		String elsewhere = "http://localhost:" + server().getPort();
		URILocatorHelper.initial4SPortal(elsewhere);
		URILocatorHelper.setURL_PhoneApp(elsewhere);
		// Coming back to the foreground records an SLB START, which is then used to build the
		// service.
		main.restart().start().resume();
		ServiceController<SLBService> slb = Robolectric.buildService(SLBService.class, started(SLBService.class, "SLBService.START")).create().startCommand(0, 1);
		waitFor("the SLB reply", () -> server().getBaseUrl().equals(URILocatorHelper.getURL_4SPortal().getBaseURI()));
		assertEquals(server().getBaseUrl(), URILocatorHelper.getURL_PhoneApp().getBaseURI());
		assertEquals("127.0.0.1:" + server().getTcpPort(), URILocatorHelper.getURL_TCP().getBaseURI());
		// the 10-minute keep-alive is set, and going to the background takes it away
		assertEquals(600000L, alarms().peekNextScheduledAlarm().interval);
		slb.withIntent(stop).startCommand(0, 2);
		// Handling STOP removes the keep-alive alarm.
		assertNull(alarms().peekNextScheduledAlarm());
	}

	@Test
	public void anExhibitionAccountsTimeOverEndsTheSession() {
		int[] id = new int[1];
		String account = newCustomer(id);
		// The checks below expect this account's window to be over after two minutes.
		server().makeExhibition(id[0], 2);
		Intent toMain = login(account, "123456");
		ServiceController<ExhibitionService> timer = Robolectric.buildService(ExhibitionService.class,
				started(ExhibitionService.class, "ExhibitionService.START")).create().startCommand(0, 1);
		ActivityController<MainTabActivity> main = Robolectric.buildActivity(MainTabActivity.class, toMain).setup();
		assertTrue(ShadowToast.showedToast(main.get().getString(R.string.str_exhibition_begin_x)));
		// The tick is the intent inside the scheduled alarm's PendingIntent, so each startCommand
		// below replays what the alarm would deliver.
		Intent tick = shadowOf(alarms().peekNextScheduledAlarm().operation).getSavedIntent();
		// at once: the window has just begun, nothing ends
		timer.withIntent(tick).startCommand(0, 2);
		settle(100);
		assertFalse(ShadowDialog.getLatestDialog() instanceof SRDialog && ShadowDialog.getLatestDialog().isShowing());
		// a minute on (the app reads the wall clock, so the window's start is moved back): one minute left
		PrefUtil p = PrefUtil.instance();
		// Moving the start back 61 s means 61 s have passed.
		p.setLongPref("exhibitionExperienceStartTime", p.getLongPref("exhibitionExperienceStartTime") - 61000);
		timer.withIntent(tick).startCommand(0, 3);
		settle(100);
		assertEquals(main.get().getString(R.string.str_exhibition_end), ShadowToast.getTextOfLatestToast());
		// two minutes on: over, and confirming logs out
		p.setLongPref("exhibitionExperienceStartTime", p.getLongPref("exhibitionExperienceStartTime") - 60000);
		timer.withIntent(tick).startCommand(0, 4);
		waitFor("the time-over dialog", () -> ShadowDialog.getLatestDialog() instanceof SRDialog && ShadowDialog.getLatestDialog().isShowing());
		SRDialog over = (SRDialog) ShadowDialog.getLatestDialog();
		assertEquals(main.get().getString(R.string.str_exhibition_over), over.tipTextView.getText().toString());
		over.sureTextView.performClick();
		settle(100);
		Intent toLogin = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// The login screen is started with the logout extra set.
		assertTrue(toLogin.getBooleanExtra("logout", false));
		// Logging out recorded an ExhibitionService STOP; delivering it cancels the tick alarm and
		// resets the saved start to 0.
		timer.withIntent(started(ExhibitionService.class, "ExhibitionService.STOP")).startCommand(0, 5);
		assertNull(alarms().peekNextScheduledAlarm());
		assertEquals(0L, p.getLongPref("exhibitionExperienceStartTime"));
	}

	@Test
	public void pollingFetchesWhileResumedAndStopsWhenPaused() {
		int[] id = new int[1];
		ActivityController<MainTabActivity> main = loginToMain(newCustomer(id));
		settle(500);
		int vid = VehicleDB.getCurrent().getVehicleID();
		server().raiseAlarm(vid, 1, 1, "震动报警");
		settle(300);
		// Just after the alarm is raised, before any 5 s tick, the flag must not yet be 1.
		assertNotEquals("no fetch before the 5 s tick", 1, alarmFlag(vid));
		// Moves the main looper's clock on by 5 s, which runs the poll scheduled for then.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor("a poll to fetch the alarm", () -> alarmFlag(vid) == 1);
		main.pause();
		// Set while paused: if polling were still running, the next 11 s would set the flag back
		// to 1 rather than leave it at 2.
		VehicleDB.updateVehicleHasAlarm(vid, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		settle(500);
		assertEquals(2, alarmFlag(vid));
	}

	private static int alarmFlag(int vid) {
		// Reads the vehicle's unconfirmed-alarm flag from the local database, not from the server.
		return VehicleDB.getVehicleInfo(vid).getVehicleStatus().getHasNotConfirmAlarm();
	}

	@Test
	public void aCrashIsWrittenToTheLogDirectory() throws Exception {
		// the directory FileUploadService zips and uploads
		File dir = new File(CrashHandler.getInstance().getDir());
		// The crash directory is CrashLogFiles under the app's files directory.
		assertEquals(new File(app().getFilesDir(), "CrashLogFiles"), dir);
		// The thread dies with an uncaught exception, which the app's handler writes to a file;
		// join waits until that has happened.
		Thread t = new Thread(() -> {
			throw new IllegalStateException("test crash");
		});
		t.start();
		t.join();
		File[] logs = dir.listFiles();
		// Exactly one file, so the directory must hold no other logs when the test starts.
		assertEquals(1, logs.length);
		assertTrue(new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8).contains("IllegalStateException: test crash"));
	}

	@Test
	public void bootStartsPushOnlyForASavedUser() {
		// Drains the START the application records at launch, so the check below sees only what
		// the boot broadcast starts.
		started(SLBService.class, "SLBService.START"); // the application's own, at start
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		settle(50);
		// With no saved customer, the boot broadcast starts no service.
		assertNull(shadowOf(app()).getNextStartedService());
		PrefUtil.instance().setIntPref("customerId", 1);
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		settle(50);
		// Once a customerId is saved, the same broadcast starts PushService.
		assertEquals(PushService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
	}
}
