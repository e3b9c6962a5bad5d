package com.fentalix.sirui.my;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.MainTabActivity;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
	static void dump(View v, String ind) {
		String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
		String id = "";
		try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) {}
		if (v.getVisibility() == View.VISIBLE) System.out.println(ind + v.getClass().getSimpleName() + " " + id + t);
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
	}

	@Test
	public void probe() {
		Intent next = Screens.login("13800000000", "123456");
		System.out.println("NEXT " + next);
		long t0=System.currentTimeMillis();
		android.support.v4.app.FragmentActivity main = org.robolectric.Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
		android.widget.FrameLayout fl = new android.widget.FrameLayout(main); fl.setId(4242); main.setContentView(fl);
		main.getSupportFragmentManager().beginTransaction().add(4242, new com.fentalix.sirui.ui.fragment.MyFragment()).commit(); main.getSupportFragmentManager().executePendingTransactions();
		Screens.settle(2000);
		System.out.println("T "+(System.currentTimeMillis()-t0));
		dump(main.getWindow().getDecorView(), "");
		int[] rows = {R.id.ll_msg, R.id.ll_support, R.id.ll_book, R.id.ll_about, R.id.ll_car_info, R.id.ll_terminal_manage, R.id.ll_account_security, R.id.me_weizhang, R.id.me_zixun};
		for (int id : rows) {
			Screens.click(main, id);
			Intent i = shadowOf(main).getNextStartedActivity();
			System.out.println("ROW " + main.getResources().getResourceEntryName(id) + " -> " + i);
			try {
				Activity a = Screens.start((Class<Activity>) Class.forName(i.getComponent().getClassName()), i);
				Screens.settle(1500);
				System.out.println("  started " + a.getClass().getSimpleName());
				dump(a.getWindow().getDecorView(), "    ");
			} catch (Throwable e) {
				System.out.println("  FAILED " + e);
				e.printStackTrace(System.out);
			}
		}
	}
}
