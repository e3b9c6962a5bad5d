package com.fentalix.sirui;

import java.io.IOException;

import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.util.Constant;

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
		StandInServer s = server();
		String base = s.getBaseUrl();
		getSharedPreferences("sirui", 0).edit()
				.putString("KEY_SLB", base)
				.putString(Constant.SHAREDPREFERENCES_URL, base)
				.putString("KEY_instruction", base)
				.putString("KEY_4SOnline", base)
				.putString("KEY_TCP", "127.0.0.1:" + s.getTcpPort())
				.commit();
		super.onCreate();
	}
}
