package com.fentalix.sirui.vehicle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.*;
import com.fentalix.sirui.ui.downloader.DownloadNotificationService;
import com.fentalix.sirui.ui.util.PrefUtil;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
	@Test
	public void probe() throws Exception {
		Screens.login("13800000000", "123456");
		TerminalManageActivity tm = Screens.start(TerminalManageActivity.class, null);
		Screens.click(tm, R.id.terminal_add_new);
		System.out.println("TM1 " + shadowOf(tm).getNextStartedActivity());
		Screens.click(tm, R.id.terminal_add_change);
		Intent ti = shadowOf(tm).getNextStartedActivity();
		System.out.println("TM2 " + ti);
		TerminalAddOrChangeActivity tc = Screens.start(TerminalAddOrChangeActivity.class, ti);
		Screens.click(tc, R.id.selectCar);
		System.out.println("PICK " + org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog());
		TerminalInfoActivity tinfo = Screens.start(TerminalInfoActivity.class, null);
		android.support.v4.view.ViewPager p = tinfo.findViewById(R.id.viewpager);
		Screens.settle(300);
		System.out.println("TI " + p.getAdapter().getCount() + " children " + p.getChildCount());
		HelpActivity h = Screens.start(HelpActivity.class, null);
		GradeActivity g = Screens.start(GradeActivity.class, null);
		Screens.click(g, R.id.buttonRating);
		System.out.println("GRADE " + shadowOf(g).getNextStartedActivity() + " " + ShadowToast.getTextOfLatestToast());
		CarSelectActivity cs = Screens.start(CarSelectActivity.class, null);
		ListView lv = cs.findViewById(R.id.lv_car_select);
		Screens.settle(100);
		System.out.println("CS " + lv.getChildCount());
		View row = lv.getChildAt(2);
		assertTrue(row.findViewById(R.id.rb_item_car_select).performClick());
		System.out.println("LOVE " + PrefUtil.instance().getPref("lovecarposition"));

		String base = Screens.server().getBaseUrl();
		Screens.server().putFile("sirui-3.1.0.apk", "APKDATA".getBytes());
		PrefUtil.instance().setPref("version", "3.1.0");
		PrefUtil.instance().setPref("updateURL", base + "/files/sirui-3.1.0.apk");
		AboutActivity ab = Screens.start(AboutActivity.class, null);
		System.out.println("ABOUT " + ((TextView) ab.findViewById(R.id.tv_version)).getText() + " " + ((TextView) ab.findViewById(R.id.tv_updateversion)).getText());
		Screens.click(ab, R.id.layout_update);
		Intent si;
		while (!(si = shadowOf(ab).getNextStartedService()).getComponent().getClassName().endsWith("DownloadNotificationService")) { }
		System.out.println("SVC " + si + " " + si.getExtras());
		Robolectric.buildIntentService(DownloadNotificationService.class, si).create().handleIntent();
		String path = PrefUtil.instance().getPref("updatePath");
		System.out.println("PATH " + path + " " + new String(java.nio.file.Files.readAllBytes(new java.io.File(path).toPath())));
		System.out.println("NEXT " + shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Screens.click(ab, R.id.layout_update);
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		System.out.println("DLG " + ((TextView) d.findViewById(R.id.tip_textview)).getText());
		Screens.click(ab, R.id.layout_help);
		System.out.println("HELP " + shadowOf(ab).getNextStartedActivity());
	}
}
