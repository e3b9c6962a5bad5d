/*
 * Checks the brand picker, the About screen and its update download, and several small screens
 * under Robolectric, each test starting from a fresh login. Screens are opened with Screens.start
 * and tapped by view ID, and Screens.waitFor covers work that finishes off the main thread, such
 * as the brand and series lists loaded from the server. BrandActivity is checked in both of its
 * return modes. When AddCar starts it for a result it hands back a model with BACK_REGIST, and
 * when it starts with no intent it hands back a brand with RESULT_OK. The About tests put the
 * version and update URL into preferences before opening the screen, since its update line is
 * asserted right after start.
 */
package com.fentalix.sirui.vehicle;

import static com.fentalix.sirui.vehicle.Cars.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivino.sirui.model.entity.portal.VehicleSerial;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.AboutActivity;
import com.fentalix.sirui.ui.activity.AddCarActivity;
import com.fentalix.sirui.ui.activity.AgreementActivity;
import com.fentalix.sirui.ui.activity.BrandActivity;
import com.fentalix.sirui.ui.activity.CarSelectActivity;
import com.fentalix.sirui.ui.activity.GradeActivity;
import com.fentalix.sirui.ui.activity.HelpActivity;
import com.fentalix.sirui.ui.activity.TerminalInfoActivity;
import com.fentalix.sirui.ui.activity.TerminalManageActivity;
import com.fentalix.sirui.ui.downloader.DownloadNotificationService;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.character.SideBar;
import com.fentalix.sirui.ui.widget.character.SortModel;

/** BrandActivity's return modes, the About screen and its update download, and the small screens. */
@RunWith(RobolectricTestRunner.class)
public class BrandAndAboutTest {

	/**
	 * Runs before every test, so each one starts logged in. The vehicle list used in smallScreens
	 * is read for this customer's uid.
	 */
	@Before
	public void logIn() {
		Screens.login("13800000000", "123456");
	}

	/**
	 * The brands load asynchronously and the adapter is null until they arrive. This waits for at
	 * least one row, so callers may index into the list only after it returns.
	 */
	private static ListView brands(BrandActivity b) {
		ListView list = b.findViewById(R.id.list);
		Screens.waitFor("the brands", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/**
	 * Clicks the first row whose SortModel has type 0 and the given name, skipping rows of any
	 * other type even when their name matches. If no row matches, the test fails with an
	 * AssertionError instead of clicking nothing.
	 */
	private static void pickBrand(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			SortModel m = (SortModel) list.getAdapter().getItem(i);
			if (m.type == 0 && name.equals(m.getName())) {
				shadowOf(list).performItemClick(i);
				return;
			}
		}
		throw new AssertionError("no brand " + name);
	}

	/** AddCar's mode: brand, then series and model from the server; done gives code 100 with the model. */
	@Test
	public void modelPickedAndReturned() {
		// AddCar's scan button starts BrandActivity for a result. Starting BrandActivity with that
		// same intent puts it in the mode that returns a model rather than only a brand.
		AddCarActivity add = Screens.start(AddCarActivity.class, null);
		Screens.click(add, R.id.scan);
		BrandActivity b = Screens.start(BrandActivity.class, shadowOf(add).getNextStartedActivityForResult().intent);
		ListView list = brands(b);
		// pinyin sections 别克 B, 大众 D, 丰田 F, each letter on the side bar once
		SideBar bar = b.findViewById(R.id.sidrbar);
		// The side bar's b array holds each section letter once, in list order.
		assertArrayEquals(new String[] { "B", "D", "F" }, bar.b);
		assertEquals("F", ((SortModel) list.getAdapter().getItem(4)).getSortLetters());
		long now = SystemClock.uptimeMillis();
		// A press on the bar's bottom pixel (height - 1) lands in its last letter slot, F. The
		// list should then select that section's first row, which the line above shows is position
		// 4.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, bar.getHeight() - 1, 0));
		Screens.settle(100);
		assertEquals(4, list.getSelectedItemPosition());

		pickBrand(list, "别克");
		ExpandableListView series = b.findViewById(R.id.list1);
		Screens.waitFor("the series", () -> series.getExpandableListAdapter() != null);
		assertEquals("君威", ((VehicleSerial) series.getExpandableListAdapter().getGroup(0)).getSeriesname());
		Screens.click(b, R.id.buttonDone);
		assertEquals("请选择车型", ShadowToast.getTextOfLatestToast());
		// Flat position 0 is the first series group, and clicking it expands the group. Flat
		// position 1 then becomes that group's first model, which the next click picks.
		series.performItemClick(null, 0, 0);
		assertTrue(series.isGroupExpanded(0));
		series.performItemClick(null, 1, 0);
		Screens.click(b, R.id.buttonDone);
		assertTrue(b.isFinishing());
		// In model mode the result code is BACK_REGIST. The extras carry the model ID 5 and the
		// brand and model name joined with 、.
		assertEquals(BrandActivity.BACK_REGIST, shadowOf(b).getResultCode());
		Intent result = shadowOf(b).getResultIntent();
		assertEquals(5, result.getIntExtra(BrandActivity.VEHICLEMODELID, 0));
		assertEquals("别克、2017款 1.5T 精英型", result.getStringExtra(BrandActivity.VEHICLEMODELNAME));
	}

	/** The used-car and rent-car filters' mode: a brand only, RESULT_OK with its ID; cancel means all brands (-1). */
	@Test
	public void brandOnlyAndCancel() {
		// Started with no intent, BrandActivity runs in brand-only mode, and Done before a pick
		// only shows a toast.
		BrandActivity b = Screens.start(BrandActivity.class, null);
		ListView list = brands(b);
		Screens.click(b, R.id.buttonDone);
		assertEquals("请选择品牌", ShadowToast.getTextOfLatestToast());
		pickBrand(list, "丰田");
		Screens.click(b, R.id.buttonDone);
		assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
		assertEquals(2, shadowOf(b).getResultIntent().getIntExtra(BrandActivity.BRAND_ID, 0));
		assertEquals("丰田", shadowOf(b).getResultIntent().getStringExtra(BrandActivity.BRAND_NAME));

		// Cancel is checked on a second instance. It still reports RESULT_OK, with the ID -1 and
		// the name 全部.
		BrandActivity all = Screens.start(BrandActivity.class, null);
		Screens.click(all, R.id.buttonCancel);
		assertEquals(Activity.RESULT_OK, shadowOf(all).getResultCode());
		assertEquals(-1, shadowOf(all).getResultIntent().getIntExtra(BrandActivity.BRAND_ID, 0));
		assertEquals("全部", shadowOf(all).getResultIntent().getStringExtra(BrandActivity.BRAND_NAME));
	}

	/** Versions compare part by part as numbers: a cached 3.0.10 is newer than the installed 3.0.8. */
	@Test
	public void twoDigitVersionPartIsNewer() {
		// Compared as whole strings, "3.0.10" sorts before "3.0.8" because '1' < '8'. Compared
		// part by part as numbers, 10 > 8, so the update line appears only under the numeric
		// compare.
		PrefUtil.instance().setPref("version", "3.0.10");
		AboutActivity about = Screens.start(AboutActivity.class, null);
		assertEquals("有新版本可供升级:V3.0.10", text(about, R.id.tv_updateversion));
	}

	/** Login cached a newer version; About downloads it from the stand-in with a notification, then offers to install. */
	@Test
	public void updateDownloaded() throws Exception {
		Screens.server().putFile("sirui-3.1.0.apk", "APK 3.1.0".getBytes());
		PrefUtil.instance().setPref("version", "3.1.0");
		PrefUtil.instance().setPref("updateURL", Screens.server().getBaseUrl() + "/files/sirui-3.1.0.apk");
		AboutActivity about = Screens.start(AboutActivity.class, null);
		assertEquals("V3.0.8", text(about, R.id.tv_version));
		assertEquals("有新版本可供升级:V3.1.0", text(about, R.id.tv_updateversion));
		Screens.click(about, R.id.layout_update);
		// The update tap may start other services first. Started services are drained until the
		// download service's intent turns up.
		Intent service;
		do {
			service = shadowOf(about).getNextStartedService();
		} while (!DownloadNotificationService.class.getName().equals(service.getComponent().getClassName()));
		// the system runs the IntentService on its worker: here, on this thread
		Robolectric.buildIntentService(DownloadNotificationService.class, service).create().handleIntent();

		// The service records where it saved the file under updatePath, and the saved bytes must
		// equal what the server served.
		File apk = new File(PrefUtil.instance().getPref("updatePath"));
		assertEquals("APK 3.1.0", new String(Files.readAllBytes(apk.toPath())));
		NotificationManager nm = (NotificationManager) about.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// The install screen is started from the application context, so it is read from the
		// application's shadow rather than the activity's.
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(apk.getAbsolutePath(), install.getData().getPath());

		// On a second tap the file is already downloaded, so About asks whether to install it
		// instead of downloading again.
		Screens.click(about, R.id.layout_update);
		assertEquals("检测已下载新版本，是否立即安装？", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tip_textview));
	}

	/** The rows and pages with no server call of their own: TerminalManage, TerminalInfo, CarSelect, About's links, Grade. */
	@Test
	public void smallScreens() {
		TerminalManageActivity manage = Screens.start(TerminalManageActivity.class, null);
		Screens.click(manage, R.id.terminal_add_new);
		assertEquals(AddCarActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());

		TerminalInfoActivity terminals = Screens.start(TerminalInfoActivity.class, null);
		ViewPager pager = terminals.findViewById(R.id.viewpager);
		// TerminalInfo's pager must hold one page per car that VehicleDB lists for the logged-in
		// uid.
		int cars = VehicleDB.getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid())).size();
		assertTrue(cars > 0);
		assertEquals(cars, pager.getAdapter().getCount());
		assertEquals("爱车一", pager.getAdapter().getPageTitle(0).toString());

		CarSelectActivity select = Screens.start(CarSelectActivity.class, null);
		ListView rows = select.findViewById(R.id.lv_car_select);
		Screens.settle(100);
		// After the settle the list has laid out three rows. Picking the third one stores its
		// index, 2, as a string under lovecarposition.
		assertEquals(3, rows.getChildCount());
		assertTrue(rows.getChildAt(2).findViewById(R.id.rb_item_car_select).performClick());
		assertEquals("2", PrefUtil.instance().getPref("lovecarposition"));

		AboutActivity about = Screens.start(AboutActivity.class, null);
		// The two arrays run in parallel: tapping About's row i must start targets[i].
		Class<?>[] targets = { HelpActivity.class, GradeActivity.class, AgreementActivity.class };
		int[] rowsOfAbout = { R.id.layout_help, R.id.layout_grade, R.id.layout_agreement };
		for (int i = 0; i < targets.length; i++) {
			Screens.click(about, rowsOfAbout[i]);
			assertEquals(targets[i].getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
		}
		// Help is only started, which checks that it opens without throwing.
		Screens.start(HelpActivity.class, null);
		GradeActivity grade = Screens.start(GradeActivity.class, null);
		Screens.click(grade, R.id.buttonRating);
		// Under Robolectric nothing handles the rating intent, so the button shows a toast instead
		// of leaving the app.
		assertEquals("未找到应用市场", ShadowToast.getTextOfLatestToast());
	}
}
