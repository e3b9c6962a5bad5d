/*
 * Android Service that sends an EndPoint query to every address in the KEY_SLB preference. The
 * static action* helpers start it with an intent action that onStart dispatches: START registers a
 * repeating ten-minute alarm once and then refreshes, the alarm's KEEP_ALIVE refreshes, STOP
 * cancels the alarm and calls stopSelf, and COMMAND refreshes whenever the network is up. Each
 * refresh posts message 1 to mHandler, which runs getEndPoint. isWork records that the alarm is
 * running; while it is false, a successful query or an offline COMMAND sends STOP.
 */
package com.brivino.sirui.util.slb;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.util.SRAccInfo;
import com.fentalix.sirui.ui.util.SRAccountFile;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.online4s.EndPoint;
import com.brivino.sirui.util.log.FLog;

import java.util.Date;
import java.util.List;

/**
 * 负载均衡
 * 
 */
public class SLBService extends Service {

    private static final String TAG = "SLBService";
    // alarm action
    private static final String ACTION_START = "SLBService.START";
    private static final String ACTION_STOP = "SLBService.STOP";
    private static final String ACTION_KEEPALIVE = "SLBService.KEEP_ALIVE";
    private static final String ACTION_COMMAND = "SLBService.COMMAND";
    private ActivityManager activityManager;
    /**
     * 60 × 10 × 1000 = 600,000 ms, which is ten minutes.
     */
    private static final long KEEP_ALIVE_INTERVAL = 60 * 10 * 1000;
    public static Date reqTime = null;
    /**
     * Never set back to false here. Once the service is destroyed, a new instance starts with
     * false.
     */
    private boolean isWork = false;
    private String packageName = null;
    private IViewContext<EndPoint, IEntityService<EndPoint>> endPointContext = VF
            .get(EndPoint.class);

    /**
     * Created with no Looper argument while the service is constructed on the main thread, so
     * getEndPoint runs on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getEndPoint();
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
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
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageName = getPackageName();
        // The default onStartCommand calls onStart with the same intent, so the action handling
        // below runs from here.
        return super.onStartCommand(intent, flags, startId);
    }

    public static void actionStart(Context mContext) {
        Intent i = new Intent(mContext, SLBService.class);
        i.setAction(ACTION_START);
        mContext.startService(i);
        FLog.e(TAG, "----------------SLBService开启-----------------");
    }

    public static void actionCommand(Context mContext) {
        Intent i = new Intent(mContext, SLBService.class);
        i.setAction(ACTION_COMMAND);
        mContext.startService(i);
        FLog.e(TAG, "----------------寻址-----------------");
    }

    /**
     * STOP goes through onStart instead of stopService, so the alarm is cancelled before stopSelf.
     */
    public static void actionStop(Context mContext) {
        Intent i = new Intent(mContext, SLBService.class);
        i.setAction(ACTION_STOP);
        mContext.startService(i);
        FLog.e(TAG, "----------------SLBService关闭-----------------");
    }

    public static void actionKeepAlive(Context mContext) {
        Intent i = new Intent(mContext, SLBService.class);
        i.setAction(ACTION_KEEPALIVE);
        mContext.startService(i);
        FLog.e(TAG, "----------------SLBService寻址-----------------");
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            if (intent.getAction().equals(ACTION_START)) {
                // Without this guard, a second START would call setRepeating again with an equal
                // PendingIntent. That would replace the alarm and move its next firing to ten
                // minutes from now.
                if (!isWork) {
                    startKeepAlives();// 开启定时服务
                    isWork = true;
                }
                keepAlive();
            } else if (intent.getAction().equals(ACTION_KEEPALIVE)) {
                // Only the repeating alarm sends this action, so the periodic refresh is running.
                isWork = true;
                keepAlive();
            } else if (intent.getAction().equals(ACTION_STOP)) {
                stopKeepAlives();
                stopSelf();
            } else if (intent.getAction().equals(ACTION_COMMAND)) {

                // Unlike keepAlive, COMMAND does not require the app to be in the foreground.
                if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } else if (!isWork) {
                    actionStop(getApplicationContext());
                }
            }
        }
    }

    /**
     * Both checks must pass. A skipped refresh is not retried until the next alarm, ten minutes
     * later.
     */
    private synchronized void keepAlive() {
        if (NetworkUtil.isNetworkAvailable(getApplicationContext()) && CommonUtil.isAppOnForeground(SiRuiApplication.getInstance())) {
            Message msg = new Message();
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
    }

    private void startKeepAlives() {
        Intent i = new Intent();
        i.setClass(this, SLBService.class);
        i.setAction(ACTION_KEEPALIVE);
        // Request code 0, with the same class and action, makes this PendingIntent equal to the
        // one stopKeepAlives builds; that is how cancel finds the alarm.
        PendingIntent pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP uses wall-clock time and wakes the device; the first firing comes one
        // interval after now.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + KEEP_ALIVE_INTERVAL, KEEP_ALIVE_INTERVAL, pi);
    }

    private void stopKeepAlives() {
        Intent i = new Intent();
        i.setClass(this, SLBService.class);
        i.setAction(ACTION_KEEPALIVE);
        PendingIntent pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmMgr.cancel(pi);
    }

    @SuppressWarnings("unchecked")
    private void getEndPoint() {
        // 以首个账号的用户名向各slb地址查询
        List<SRAccInfo> infos = SRAccountFile.getDecryptAccInfoList();
        // With no stored account, the entity keeps the user name set by any earlier call, because
        // it is the same object each time.
        if (infos != null && infos.size() > 0) {
            SRAccInfo info = infos.get(0);
            endPointContext.getEntity().setUserName(info.a());
        }

        // The preference holds comma-separated base URLs, and the second argument is passed as the
        // fallback. "a,,b" splits into three parts and the empty middle one is skipped; split also
        // drops trailing empties, so "a,b," gives two parts.
        String[] urlSLBs = PrefUtil.instance()
                .getPref(
                        "KEY_SLB",
                        "http://203.0.113.10:8000,http://dns.carlink.example:8000").split(",");
        for (int i = 0; i < urlSLBs.length; i++) {
            if (!"".equals(urlSLBs[i])) {
                // Sends one asynchronous request per address, all sharing the same entity, with
                // "/slb" appended to each base URL.
                endPointContext.getService().asynFunctionByUrl(urlSLBs[i] + "/slb", "query", endPointContext.getEntity(), new AlertHandler<EndPoint>() {
                    @Override
                    public void onBusinessSuccess(EndPoint entity) throws Exception {
                        // Each successful reply sends STOP while no alarm runs, so with two
                        // addresses STOP may be sent twice. Once the alarm is running, the service
                        // stays up.
                        if (!isWork) {
                            actionStop(getApplicationContext());
                        }
                    }

                    @Override
                    public void onBusinessSuccessPage(PageResult<EndPoint> entity) throws Exception {
                    }
                });
            }
        }

    }
}
