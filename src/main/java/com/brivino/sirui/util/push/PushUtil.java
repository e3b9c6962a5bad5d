/*
 * Static entry points that forward start, stop, restart, status and control requests to
 * PushService through the application instance, so callers need no Context. Each call becomes a
 * startService intent handled in PushService.onStart.
 */
package com.brivino.sirui.util.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fentalix.sirui.ui.base.SiRuiApplication;

/**
 * 关于Push的一些工具
 */
public class PushUtil {
    public static void startPushService() {
        Log.v("PushUtil", "startPushService");
        // Commits an editor with no changes to the "PushService" preferences before starting.
        SharedPreferences settings = SiRuiApplication.getInstance().getSharedPreferences("PushService", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.commit();

        PushService.actionStart(SiRuiApplication.getInstance());
    }

    public static void stopPushService() {
        PushService.actionStop(SiRuiApplication.getInstance());
    }

    public static void restartPushService() {
        PushService.actionRestart(SiRuiApplication.getInstance());
    }

    public static void sendBackgroundStatus() {
        PushService.actionSendBackgroundStatus(SiRuiApplication.getInstance());
    }

    public static void sendControlCommand(int type,int serialNumber,int vehicleID,String app) {
        PushService.actionControlCommand(SiRuiApplication.getInstance(),type,serialNumber,vehicleID,app);
    }
}
