/*
 * Static helpers that show a short toast. The one-argument form uses the application instance as
 * context, and the gravity form places the toast with zero offsets.
 */
package com.fentalix.sirui.ui.widget;

import android.content.Context;
import android.widget.Toast;

import com.brivino.sirui.util.BaseApplication;

/**
 * Short toasts, shown at once (call on the main thread).
 */
public class SRToast {

	public static void makeText(String text) {
		makeText(BaseApplication.getInstance(), text);
	}

	public static void makeText(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void makeText(Context context, int resId) {
		makeText(context, context.getString(resId));
	}

	public static void makeText(Context context, String text, int gravity) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
