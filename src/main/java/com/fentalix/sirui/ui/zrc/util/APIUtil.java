/*
 * Reports whether the device's API level is at least apiNo, inclusive.
 */
package com.fentalix.sirui.ui.zrc.util;

import android.os.Build;

/**
 * API 版本管理
 */
public class APIUtil {
    public static boolean isSupport(int apiNo) {
        if (Build.VERSION.SDK_INT >= apiNo) {
            return true;
        } else {
            return false;
        }
    }
}
