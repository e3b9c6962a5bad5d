package com.fentalix.sirui.dealer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.Screens;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.activity.OnlineMainActivity;
import com.fentalix.sirui.ui.activity.PolicyActivity;
import com.fentalix.sirui.ui.web.SharingWebActivity;
import com.fentalix.sirui.ui.web.WebActivity;


/** Web pages: the policy portal page from the My tab, the 4S online page, and the web apps fetched at login, unpacked and opened. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/** Logs in and taps a My-tab row; gives the started screen of this class. */
	private static <T extends Activity> T fromMyTab(String account, int rowId, Class<T> cls) {
		// The intent Screens.login returns is the one that starts the tabs.
		MainTabActivity main = Screens.start(MainTabActivity.class, Screens.login(account, "123456"));
		main.findViewById(R.id.rb_tab_my).performClick();
		Screens.settle(300);
		Screens.click(main, rowId);
		Intent i;
		// Intents queued before the tap, and any naming other classes or no component, are popped
		// and dropped until the wanted one is found.
		while ((i = shadowOf(main).getNextStartedActivity()) != null)
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return Screens.start(cls, i);
		// The queue ran dry without the wanted screen, which fails the test.
		throw new AssertionError(cls.getSimpleName() + " not started");
	}

	@Test
	public void portalPageOpened() throws Exception {
		PolicyActivity policy = fromMyTab("13800000000", R.id.ll_terminal_manage, PolicyActivity.class);
		WebView web = policy.findViewById(R.id.webView);
		// The page URL is loaded only after an asynchronous step, so the test polls for it.
		Screens.waitFor("the policy page", () -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		// Only the prefix is pinned; the value of input1 is not checked.
		assertTrue(url, url.startsWith(Screens.server().getBaseUrl() + "/basic/policy/query?input1="));

		OnlineMainActivity online = Screens.start(OnlineMainActivity.class, null);
		assertEquals(Screens.server().getBaseUrl() + "/4sOnline", shadowOf((WebView) online.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	@Test
	public void webAppUnpackedAndOpened() throws Exception {
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "webapp");
		WebActivity info = fromMyTab("13800000000", R.id.me_zixun, WebActivity.class);
		// Both web apps must be unpacked, info and wzcx, before their files are read.
		Screens.waitFor("the web apps unpacked", () -> new File(dir, "info/1/detail.html").exists() && new File(dir, "wzcx/1/bg.jpg").exists());
		assertTrue(new String(Files.readAllBytes(new File(dir, "info/1/index.html").toPath()), "UTF-8").contains("siruiInitJSContext"));
		// No .zip may remain in the folder once unpacking ends.
		assertEquals(0, dir.listFiles((d, n) -> n.endsWith(".zip")).length);

		// opened before the download finished, the screen is built again as a person reopens it
		info = Screens.start(WebActivity.class, info.getIntent());
		// The WebView has no id here; it is the first child of the content view.
		WebView web = (WebView) ((ViewGroup) info.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("file:" + dir + "/info/1/index.html", shadowOf(web).getLastLoadedUrl());
		// Robolectric's WebView loads nothing and fires no callbacks, so onPageFinished is called
		// by hand.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		// The init script must carry the account's vehicle ids, with "1" first.
		assertTrue(info.buildIniJS(), info.buildIniJS().contains("\"vehicleIds\":[\"1\""));

		// the page's openView goes through the bridge to the shared article page
		Object bridge = shadowOf(web).getJavascriptInterface("srobj");
		Method open = bridge.getClass().getMethod("SiRui_openView", String.class);
		// setAccessible lets the method be invoked even when the bridge's class is not public.
		open.setAccessible(true);
		// The argument is JSON whose paras field is itself a JSON string, plus a url relative to
		// the web app and the page title.
		open.invoke(bridge, "{\"paras\":\"{\\\"id\\\":1}\",\"url\":\"/info/detail.html\",\"title\":\"新闻详情\"}");
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		SharingWebActivity article = Screens.start(SharingWebActivity.class, next);
		assertEquals("新闻详情", ((TextView) article.findViewById(R.id.tv_share_web)).getText().toString());
		WebView shared = article.findViewById(R.id.web_share_view);
		// The relative /info/detail.html resolves into the unpacked app's folder,
		// info/1/detail.html.
		assertEquals("file:" + dir + "/info/1/detail.html", shadowOf(shared).getLastLoadedUrl());
		Screens.click(article, R.id.ll_ll_share);
		assertTrue(article.isFinishing());
	}
}
