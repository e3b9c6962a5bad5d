// Stand-in for xUtils 2's LogUtils: writes to android.util.Log, tagged "Class.method(L:line)" of the caller.
package com.lidroid.xutils.util;

import android.util.Log;

/**
 * Unlike xUtils, this stub honours no allowI or allowE switch, custom tag prefix or custom logger.
 */
public class LogUtils {

    private static String tag() {
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        String name = caller.getClassName();
        return String.format("%s.%s(L:%d)", name.substring(name.lastIndexOf('.') + 1),
                caller.getMethodName(), caller.getLineNumber());
    }

    public static void i(String content) {
        Log.i(tag(), String.valueOf(content));
    }

    public static void e(String content) {
        Log.e(tag(), String.valueOf(content));
    }

    public static void e(String content, Throwable tr) {
        Log.e(tag(), String.valueOf(content), tr);
    }
}
