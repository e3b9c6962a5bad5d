package com.fentalix.sirui.vehicle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.*;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.*;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
	@Test
	public void probe() {
		Intent next = Screens.login("13800000000", "123456");
		VehicleInfoActivity vi = Screens.start(VehicleInfoActivity.class, null);
		Screens.click(vi, R.id.iv_append_car);
		Intent addIntent = shadowOf(vi).getNextStartedActivity();
		System.out.println("ADD " + addIntent);
		AddCarActivity add = Screens.start(AddCarActivity.class, addIntent);
		Screens.type(add, R.id.terminalNumber, "860000000000004");
		Screens.click(add, R.id.scan);
		Intent bi = shadowOf(add).getNextStartedActivityForResult().intent;
		System.out.println("BRAND " + bi + bi.getExtras());
		BrandActivity b = Screens.start(BrandActivity.class, bi);
		ListView list = b.findViewById(R.id.list);
		Screens.waitFor("brands", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) System.out.println("ITEM " + i + " " + list.getAdapter().getItem(i));
		shadowOf(list).performItemClick(1);
		ExpandableListView ex = b.findViewById(R.id.list1);
		Screens.waitFor("series", () -> ex.getExpandableListAdapter() != null);
		System.out.println("GROUPS " + ex.getExpandableListAdapter().getGroupCount());
		long t0=System.currentTimeMillis();
		ex.performItemClick(null, 0, 0);
		Screens.settle(100);
		System.out.println("EXPANDED " + ex.isGroupExpanded(0) + " count " + ex.getCount());
		ex.performItemClick(null, 1, 0);
		Screens.click(b, R.id.buttonDone);
		System.out.println("RESULT " + shadowOf(b).getResultCode() + " " + shadowOf(b).getResultIntent().getExtras());
		shadowOf(add).receiveResult(bi, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
		System.out.println("BRANDTEXT " + ((EditText) add.findViewById(R.id.brand)).getText());
		Screens.click(add, R.id.finish);
		Screens.waitFor("bound", () -> add.isFinishing());
		Screens.settle(1000);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		VehicleInfoActivity vi2 = Screens.start(VehicleInfoActivity.class, null);
		android.support.v4.view.ViewPager p = vi2.findViewById(R.id.viewpager);
		System.out.println("PAGES " + p.getAdapter().getCount()+" "+(System.currentTimeMillis()-t0));
		p.setCurrentItem(1);
		Screens.settle(200);
		View root = page(p, "860000000000004");
		((EditText) root.findViewById(R.id.plateNumber)).setText("京Z99999");
		assertTrue(root.findViewById(R.id.save).performClick());
		Screens.settle(1000);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		System.out.println("VEH " + Screens.server().table("vehicles").replaceAll(".*(\\{\"vehicleID\":4[^}]*).*", "$1"));
		assertTrue(root.findViewById(R.id.iv_replace).performClick());
		Intent ci = shadowOf(vi2).getNextStartedActivity();
		System.out.println("CHG " + ci + ci.getExtras());
		TerminalAddOrChangeActivity ch = Screens.start(TerminalAddOrChangeActivity.class, ci);
		System.out.println("CHGPLATE " + ((TextView) ch.findViewById(R.id.plateNumber)).getText());
		Screens.type(ch, R.id.terminalNumber, "860000000000005");
		Screens.click(ch, R.id.iv_finish);
		Screens.waitFor("changed", () -> ch.isFinishing());
		Screens.settle(500);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		System.out.println("VDB " + com.fentalix.sirui.db.VehicleDB.getVehicleListByCustomerId("1").size());
		VehicleInfoActivity vi3 = Screens.start(VehicleInfoActivity.class, null);
		((android.support.v4.view.ViewPager) vi3.findViewById(R.id.viewpager)).setCurrentItem(1);
		Screens.settle(200);
		assertTrue(page((android.support.v4.view.ViewPager) vi3.findViewById(R.id.viewpager), "860000000000005").findViewById(R.id.buttonSecretary).performClick());
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.inputPopUp)).setText("123456");
		assertTrue(d.findViewById(R.id.sure_textview).performClick());
		Screens.waitFor("removed", () -> vi3.isFinishing());
		System.out.println("VDB " + com.fentalix.sirui.db.VehicleDB.getVehicleListByCustomerId("1").size());
		System.out.println("VEHS " + Screens.server().table("vehicles").length());
	}

	static View page(android.support.v4.view.ViewPager p, String sn) {
		for (int k = 0; k < p.getChildCount(); k++) {
			View r = p.getChildAt(k);
			String t = ((TextView) r.findViewById(R.id.serialNumber)).getText().toString();
			System.out.println("FRAG " + t + " plate " + ((TextView) r.findViewById(R.id.plateNumber)).getText()+" barcode "+((TextView) r.findViewById(R.id.barcode)).getText());
			if (t.equals(sn)) return r;
		}
		return null;
	}
}
