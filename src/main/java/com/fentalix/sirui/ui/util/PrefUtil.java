package com.fentalix.sirui.ui.util;

import com.brivino.sirui.util.sharedpreferences.PrefInstance;

/**
 * The app's settings store "sirui" (also read directly by SiRuiApplication and ConfigActivity).
 * Unset strings read as "", numbers as 0, booleans as false.
 */
public class PrefUtil extends PrefInstance {
	private static PrefUtil instance = new PrefUtil();

	private PrefUtil() {
		super("sirui");
	}

	public static PrefUtil instance() {
		return instance;
	}

	/** Id of the logged-in customer, 0 when nobody is logged in. */
	public static int getUid() {
		return instance.getIntPref("customerId");
	}

	/** A guest: nobody is logged in. */
	public static boolean isYouKe() {
		return getUid() == 0;
	}

	public String getPref(String key) {
		return getPref(key, "");
	}

	public int getIntPref(String key) {
		return getIntPref(key, 0);
	}

	public long getLongPref(String key) {
		return getLongPref(key, 0);
	}

	public Boolean getBooleanPref(String key) {
		return getBooleanPref(key, false);
	}

	/** Login-screen options such as "auto_login". */
	public boolean getLoginBoolean(String key) {
		return getBooleanPref(key, false);
	}

	public void setLoginBoolean(String key, boolean value) {
		setBooleanPref(key, value);
	}
}
