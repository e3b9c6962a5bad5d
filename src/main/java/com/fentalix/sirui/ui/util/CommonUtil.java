package com.fentalix.sirui.ui.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;

import com.brivino.sirui.model.entity.portal.SmsCommand;
import com.brivino.sirui.model.entity.portal.TLV;
import com.brivino.sirui.util.BaseApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Device, view, date and list helpers. Dates are "yyyy-MM-dd HH:mm:ss".
 */
public class CommonUtil {
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/** Calls the number at once. */
	public static void call(String phone) {
		call(phone, true);
	}

	/** Calls the number at once, or with direct false opens the dialer with it. */
	public static void call(String phone, boolean direct) {
		Intent intent = new Intent(direct ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BaseApplication.getInstance().startActivity(intent);
	}

	/** The device id (Android ID) used as the phone's IMEI; "" on a device without one. */
	public static String getImei(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id != null ? id : "";
	}

	public static boolean isEmulator() {
		return Build.FINGERPRINT.startsWith("generic") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK");
	}

	public static boolean isLessThanICS() {
		return Build.VERSION.SDK_INT < 14;
	}

	/** versionName of the app. */
	public static String getSoftWareVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	/** Compares dotted versions part by part, as numbers where both parts are numbers, so 3.0.10 comes after 3.0.9. */
	public static int compareVersion(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].trim() : "0";
			String q = i < y.length ? y[i].trim() : "0";
			int c;
			try {
				c = Long.compare(Long.parseLong(p), Long.parseLong(q));
			} catch (NumberFormatException e) {
				c = p.compareTo(q);
			}
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	public static String getHardWareVersion() {
		return Build.MODEL;
	}

	public static int getSDKVersionNumber() {
		return Build.VERSION.SDK_INT;
	}

	/** Whether an activity of the app is started. */
	public static boolean isAppOnForeground(Context context) {
		return ((BaseApplication) context.getApplicationContext()).isAppOnForeground();
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Deletes a file or a directory with everything in it. */
	public static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * getScale(context) + 0.5f);
	}

	public static float getScale(Context context) {
		return getDisplayMetrics(context).density;
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}

	/** The view's area on screen. */
	public static Rect getViewRect(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
	}

	/** Disables the view for the given seconds. */
	public static void enableButtonWithDelay(final View view, int seconds) {
		view.setEnabled(false);
		view.postDelayed(new Runnable() {
			@Override
			public void run() {
				view.setEnabled(true);
			}
		}, seconds * 1000L);
	}

	public static String checkEditText(EditText editText) {
		return editText.getText().toString().trim();
	}

	/** Opens the network settings. */
	public static void setNetWork(Context context) {
		Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Null when the text is not a date. */
	public static Date stringToDate(String text) {
		try {
			return new SimpleDateFormat(DATE_FORMAT).parse(text);
		} catch (Exception e) {
			return null;
		}
	}

	/** Null for a null date. */
	public static String dateToString(Date date) {
		return date == null ? null : new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	public static String changeUTCToLocal(String utc) {
		return convert(utc, TimeZone.getTimeZone("UTC"), TimeZone.getDefault());
	}

	public static String changeLocalToUTC(String local) {
		return convert(local, TimeZone.getDefault(), TimeZone.getTimeZone("UTC"));
	}

	/** Text that is not a date is given back as it is. */
	private static String convert(String time, TimeZone from, TimeZone to) {
		try {
			SimpleDateFormat in = new SimpleDateFormat(DATE_FORMAT);
			in.setTimeZone(from);
			SimpleDateFormat out = new SimpleDateFormat(DATE_FORMAT);
			out.setTimeZone(to);
			return out.format(in.parse(time));
		} catch (Exception e) {
			return time;
		}
	}

	/** Ability tag to value; empty for no list. */
	public static SparseIntArray listToSparseIntArray(List<TLV> list) {
		SparseIntArray array = new SparseIntArray();
		if (list != null) {
			for (TLV tlv : list) {
				array.put(tlv.getTag(), tlv.getValue());
			}
		}
		return array;
	}

	/** Command id to SMS text. */
	public static SparseArray<String> listToSparseStringArray(List<SmsCommand> list) {
		SparseArray<String> array = new SparseArray<String>();
		for (SmsCommand command : list) {
			array.put(command.getCommandID(), command.getContent());
		}
		return array;
	}
}
