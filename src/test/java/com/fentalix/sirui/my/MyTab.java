package com.fentalix.sirui.my;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;


import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;


import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.MainTabActivity;

/** Steps the My-tab tests share: a customer of their own on the My tab, opening its rows, reading lists and the stand-in's tables. */
final class MyTab {
	private static int seq;
	static MainTabActivity main;

	private MyTab() {
	}

	/** A new customer with one car (so no other test's data shows), logged in and on the My tab; gives its customerID. */
	static int login() {
		String phone = String.format("136%05d%03d", (System.currentTimeMillis() / 1000) % 100000, ++seq);
		int id = Screens.server().addCustomer(phone, phone, "123456");
		login(phone, "123456");
		return id;
	}

	/** Logs in, opens the main tabs it leads to and shows the My tab. */
	static void login(String account, String password) {
		main = Screens.start(MainTabActivity.class, Screens.login(account, password));
		main.findViewById(R.id.rb_tab_my).performClick();
		Screens.settle(300);
	}

	/** Taps the My-tab row and starts the screen of this class that it opens. */
	static <T extends Activity> T open(int rowId, Class<T> cls) {
		return Screens.start(cls, tap(rowId, cls));
	}

	/** Taps a view of the My tab (letting the looper run what the tap posted) and gives the intent of the screen it starts. */
	static Intent tap(int id, Class<?> cls) {
		Screens.click(main, id);
		shadowOf(Looper.getMainLooper()).idle();
		return started(main, cls);
	}

	/** The next activity of this class that `from` started, others skipped. */
	static Intent started(Activity from, Class<?> cls) {
		Intent i;
		while ((i = shadowOf(from).getNextStartedActivity()) != null)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
		assertNotNull(cls.getSimpleName() + " not started", null);
		return null;
	}

	/** The data rows of a list (headers left out), each as built by its adapter. */
	static List<View> rows(ListView list) {
		List<View> rows = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		for (int p = list.getHeaderViewsCount(); a != null && p < a.getCount() - list.getFooterViewsCount(); p++)
			rows.add(a.getView(p, null, list));
		return rows;
	}
}
