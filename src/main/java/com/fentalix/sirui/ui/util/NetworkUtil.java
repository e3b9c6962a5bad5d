/*
 * Reports connectivity of the active network: getNetworkState maps it to 0, 1 or 2, and the other
 * methods test that code, the no-argument form using the application instance as context.
 */
package com.fentalix.sirui.ui.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brivino.sirui.util.BaseApplication;

/**
 * Network state.
 */
public class NetworkUtil {

	public static boolean isNetworkAvailable() {
		return isNetworkAvailable(BaseApplication.getInstance());
	}

	public static boolean isNetworkAvailable(Context context) {
		return getNetworkState(context) != 0;
	}

	public static boolean isWifi(Context context) {
		return getNetworkState(context) == 1;
	}

	/** 0 no network, 1 Wi-Fi, 2 another (mobile) network. */
	public static int getNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not connected counts as none.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than Wi-Fi gives 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
