package com.brivino.sirui.util.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivino.sirui.util.BaseApplication;

/**
 * One named SharedPreferences store. It opens on initial() or on first use once the application
 * exists; reads made before that give the default.
 */
public class PrefInstance {
	private String name;
	private SharedPreferences pref;

	public PrefInstance(String name) {
		this.name = name;
	}

	public void initial() {
		pref = BaseApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private BaseApplication app;

	private SharedPreferences pref() {
		// Reopened when the application is another one (a new process, or the next test under Robolectric).
		if ((pref == null || app != BaseApplication.getInstance()) && BaseApplication.getInstance() != null) {
			app = BaseApplication.getInstance();
			initial();
		}
		return pref;
	}

	public String getPref(String key, String defValue) {
		return pref() == null ? defValue : pref().getString(key, defValue);
	}

	public void setPref(String key, String value) {
		pref().edit().putString(key, value).commit();
	}

	public boolean getBooleanPref(String key, boolean defValue) {
		return pref() == null ? defValue : pref().getBoolean(key, defValue);
	}

	public void setBooleanPref(String key, boolean value) {
		pref().edit().putBoolean(key, value).commit();
	}

	public int getIntPref(String key, int defValue) {
		return pref() == null ? defValue : pref().getInt(key, defValue);
	}

	public void setIntPref(String key, int value) {
		pref().edit().putInt(key, value).commit();
	}

	public long getLongPref(String key, long defValue) {
		return pref() == null ? defValue : pref().getLong(key, defValue);
	}

	public void setLongPref(String key, long value) {
		pref().edit().putLong(key, value).commit();
	}

	public void clear() {
		pref().edit().clear().commit();
	}
}
