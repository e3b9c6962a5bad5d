package com.brivino.sirui.util.log;

import android.util.Log;

/**
 * App log. Debug-only work (extra reports to debug servers) checks isDebugEnable, which is off.
 */
public class FLog {
	private static boolean debugEnable = false;

	public static boolean isDebugEnable() {
		return debugEnable;
	}

	public static void e(String tag, Object msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}
}
