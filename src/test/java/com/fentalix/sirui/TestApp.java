package com.fentalix.sirui;

import java.io.IOException;

import org.robolectric.util.ReflectionHelpers;

import com.brivino.sirui.util.http.HTTPUtil;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.util.Constant;

import de.greenrobot.event.EventBus;
import butterknife.internal.DebouncingOnClickListener;
import standin.StandInServer;

/**
 * The app as tests and the start run it: the stand-in server is started once, and the app's own
 * `sirui` settings point every base at it before SiRuiApplication reads them.
 */
public class TestApp extends SiRuiApplication {
	private static StandInServer server;

	public static synchronized StandInServer server() {
		if (server == null) {
			try {
				server = StandInServer.start(0, 0);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return server;
	}

	@Override
	public void onCreate() {
		// Each test starts as a new process would: ButterKnife's shared click flag on, no loading dialog open.
		ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
		ReflectionHelpers.setStaticField(HTTPUtil.class, "_proDialog", null);
		StandInServer s = server();
		String base = s.getBaseUrl();
		getSharedPreferences("sirui", MODE_PRIVATE).edit()
				.putString("KEY_SLB", base)
				.putString(Constant.SHAREDPREFERENCES_URL, base)
				.putString("KEY_instruction", base)
				.putString("KEY_4SOnline", base)
				.putString("KEY_TCP", "127.0.0.1:" + s.getTcpPort())
				.commit();
		resetMainThreadEvents();
		super.onCreate();
	}

	/**
	 * EventBus's default instance lives for the whole JVM. A main-thread delivery still queued when a test
	 * ends is dropped with that test's looper queue but leaves the bus's main-thread poster "active", and
	 * then no onEventMainThread runs in any later test. Each test starts with that poster empty and idle.
	 */
	private static void resetMainThreadEvents() {
		Object poster = ReflectionHelpers.getField(EventBus.getDefault(), "mainThreadPoster");
		synchronized (poster) {
			Object queue = ReflectionHelpers.getField(poster, "queue");
			while (ReflectionHelpers.callInstanceMethod(queue, "poll") != null) {
			}
			ReflectionHelpers.setField(poster, "handlerActive", false);
		}
	}
}
