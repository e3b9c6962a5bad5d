// Stand-in for Tencent Bugly's CrashReport: reports nothing (Bugly uploads to the vendor's servers, unreachable here, and its native parts can't be checked on Arm here).
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }
}
