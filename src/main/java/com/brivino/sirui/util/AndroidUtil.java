/*
 * Static, stateless helpers: check that external storage is mounted, open the Bluetooth settings
 * screen, and put colons into a bare hex MAC.
 */
package com.brivino.sirui.util;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;

/**
 * Device helpers.
 */
public class AndroidUtil {

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Opens the system Bluetooth settings. */
	public static void goBLESetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		// A context that is not an Activity can only start an activity with this flag.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** "aabbccddeeff" gives "AA:BB:CC:DD:EE:FF". */
	public static String convert2Mac(String mac) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mac.length(); i += 2) {
			if (i > 0) {
				sb.append(':');
			}
			// Math.min lets an odd length end on one digit: "abc" gives "AB:C".
			sb.append(mac.substring(i, Math.min(i + 2, mac.length())));
		}
		return sb.toString().toUpperCase();
	}
}
