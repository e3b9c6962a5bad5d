/*
 * Runs a timed trial session that is measured in whole minutes. actionStart and actionStop send
 * START and STOP intents through startService, and the inherited onStartCommand passes each one to
 * onStart. On START, onStart stores a start timestamp in preferences and registers a repeating
 * one-minute alarm that sends KEEP_ALIVE back to this service. Each KEEP_ALIVE recomputes the
 * elapsed minutes from that timestamp and saves them. It broadcasts 0 one minute before the
 * configured length, and -1 once the length is reached if the app is in the foreground. STOP
 * cancels the alarm, clears the timestamp and the elapsed count, and stops the service.
 */
package com.fentalix.sirui.ui.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.util.log.FLog;

public class ExhibitionService extends Service {
    private static final String TAG = "ExhibitionService";
    private static final String ACTION_START = "ExhibitionService.START";
    private static final String ACTION_STOP = "ExhibitionService.STOP";
    private static final String ACTION_KEEPALIVE = "ExhibitionService.KEEP_ALIVE";
    /**
     * One minute in milliseconds. It is both the alarm period and the divisor that turns elapsed
     * milliseconds into whole minutes.
     */
    private static final long KEEP_ALIVE_INTERVAL = 1000 * 60;

    /**
     * Trial length in minutes, reread on START and on every tick. A value of zero or less means
     * START schedules nothing.
     */
    int exhibitionTime = 0;
    /**
     * Minutes elapsed as of the last tick. Only KEEP_ALIVE sets it, so it is 0 in a fresh
     * instance, which lets START go ahead.
     */
    int elapsedTime = 0;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        FLog.v(TAG, "create");
        super.onCreate();
    }

	@Override
	public void onDestroy() {
		FLog.v(TAG, "destroy");
		super.onDestroy();
	}


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The inherited implementation forwards the intent to onStart, where every action is
        // handled.
        return super.onStartCommand(intent, flags, startId);
    }

    /**************************************************
     * 描述：启动情景模式体验定时服务
     * **************************************************
     */
    public static void actionStart(Context mContext) {
        Intent sintent = new Intent(mContext, ExhibitionService.class);
        sintent.setAction(ACTION_START);
        mContext.startService(sintent);
        FLog.e(TAG, "----------------ExhibitionService开启-----------------");

    }

    /**************************************************
     * 描述：关闭情景模式体验定时服务
     * **************************************************
     */
    public static void actionStop(Context mContext) {
        Intent sintent = new Intent(mContext, ExhibitionService.class);
        sintent.setAction(ACTION_STOP);
        // Stop is also sent through startService, so onStart can cancel the alarm and clear
        // preferences before stopSelf ends the service.
        mContext.startService(sintent);
        FLog.e(TAG, "----------------ExhibitionService关闭-----------------");
    }

    /**************************************************
     * 描述：接收数据，解析数据
     * **************************************************
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            if (intent.getAction().equals(ACTION_START)) {

                // 读取体验时长
                exhibitionTime = PrefUtil.instance().getIntPref(
                        "exhibitionExperienceTime");
                // This is skipped once ticks have counted minutes, so a repeated START during a
                // running trial keeps the existing timestamp and alarm.
                if (elapsedTime <= 0 && exhibitionTime > 0) {
                    // The window opens at the first start after a login; stopping resets it to 0.
                    if (PrefUtil.instance().getLongPref("exhibitionExperienceStartTime") <= 0) {
                        PrefUtil.instance().setLongPref("exhibitionExperienceStartTime", System.currentTimeMillis());
                        PrefUtil.instance().setIntPref("experienceFirstPrompted", 1);
                        PrefUtil.instance().setIntPref("experienceLastPrompted", 1);
                    }
                    startKeepAlives();
                }
            } else if (intent.getAction().equals(ACTION_STOP)) {
                if (exhibitionTime > 0) {
                    stopKeepAlives();
                }
                PrefUtil.instance().setIntPref("elapsedTime", 0);
                PrefUtil.instance().setLongPref("exhibitionExperienceStartTime", 0L);
				stopSelf();
            } else if (intent.getAction().equals(ACTION_KEEPALIVE)) {
                exhibitionTime = PrefUtil.instance().getIntPref(
                        "exhibitionExperienceTime");
                long exhibitionExperienceStartTime = PrefUtil.instance()
                        .getLongPref("exhibitionExperienceStartTime");
                // Integer division floors to whole minutes; for example, a start 150,000 ms ago
                // gives 2. The long quotient is narrowed to int by way of its decimal string.
                elapsedTime = Integer.parseInt(String.valueOf((System
                        .currentTimeMillis() - exhibitionExperienceStartTime)
                        / KEEP_ALIVE_INTERVAL));

                PrefUtil.instance().setIntPref("elapsedTime", elapsedTime);

                FLog.e(TAG, "分钟：" + elapsedTime + "/" + exhibitionTime);
                // With a 30-minute length, this fires only at minute 29. From minute 30 on, the
                // next branch runs on every tick until STOP cancels the alarm.
                if (elapsedTime + 1 == exhibitionTime) {// 发送即将结束广播
                    Intent broadIntent = new Intent();
                    broadIntent.setAction("com.fentalix.com");
                    broadIntent.putExtra("exhibition", 0);
                    sendBroadcast(broadIntent);
                } else if (elapsedTime >= exhibitionTime) {// 发送结束广播
                    boolean isForeground = CommonUtil
                            .isAppOnForeground(getApplicationContext());
                    if (isForeground) {
                        Intent broadIntent = new Intent();
                        broadIntent.setAction("com.fentalix.com");
                        broadIntent.putExtra("exhibition", -1);
                        sendBroadcast(broadIntent);
                    }
                }

            }
        }
    }

    // 开启轮询
    private void startKeepAlives() {
        Intent i = new Intent();
        i.setClass(this, ExhibitionService.class);
        i.setAction(ACTION_KEEPALIVE);
        // Request code 0 plus the same component and action make this equal to the PendingIntent
        // in stopKeepAlives, so cancel matches it. A repeated setRepeating replaces the alarm
        // rather than adding another.
        PendingIntent pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                KEEP_ALIVE_INTERVAL, pi);
    }

    // 暂停轮询
    private void stopKeepAlives() {
        Intent i = new Intent();
        i.setClass(this, ExhibitionService.class);
        i.setAction(ACTION_KEEPALIVE);
        PendingIntent pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(pi);
    }

}
