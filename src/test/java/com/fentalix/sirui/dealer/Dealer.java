package com.fentalix.sirui.dealer;

import java.util.ArrayList;
import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

/** Steps the dealer tests share: a customer of their own, the pages of a pager screen, list rows as text, the stand-in's rows. */
final class Dealer {
	private static int seq;

	private Dealer() {
	}

	/** A new customer with one car of its own, logged in; gives its customerID. */
	static int login() {
		String phone = String.format("135%05d%03d", (System.currentTimeMillis() / 1000) % 100000, ++seq);
		int id = Screens.server().addCustomer(phone, phone, "123456");
		Screens.login(phone, "123456");
		return id;
	}

	/** The page fragments a Secretary/Mall screen put in its pager. */
	@SuppressWarnings("unchecked")
	static List<Fragment> pages(FragmentActivity a) {
		try {
			java.lang.reflect.Field f = a.getClass().getDeclaredField("fragmentsList");
			f.setAccessible(true);
			return (List<Fragment>) f.get(a);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Opens the slide menu and taps the page's button there, as a person would; gives the page's view once it shows. */
	static View open(FragmentActivity a, int button, int index) {
		Screens.click(a, R.id.buttonMenu);
		Screens.click(a, button);
		Fragment f = pages(a).get(index);
		Screens.waitFor("page " + index, () -> f.getView() != null);
		return f.getView();
	}

	/** The non-empty rows of the page's pull-to-refresh list, each as its visible texts. */
	static List<String> rows(View page) {
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.listView)).getRefreshableView();
		List<String> out = new ArrayList<>();
		ListAdapter ad = list.getAdapter();
		for (int p = 0; ad != null && p < ad.getCount(); p++) {
			String t = Screens.text(ad.getView(p, null, list));
			if (!t.isEmpty()) out.add(t);
		}
		return out;
	}
}
