/*
 * Keeps one TCP link to the gateway alive in a started Android service, driven by start intents,
 * alarms, connectivity broadcasts and event-bus events. Static action methods wrap an action
 * string in an Intent, and onStart dispatches on it to start, stop, restart, send a heartbeat,
 * check status or send a control command. Two AlarmManager schedules run side by side: request
 * code 0 repeats keep-alive intents that mHandler turns into heartbeats, and request code 1
 * repeats status intents until a matching sync response cancels it. Incoming messages are
 * acknowledged when one-way or broadcast, then routed by function ID.
 */
package com.brivino.sirui.util.push;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.fentalix.sirui.ui.activity.LoginActivity;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.gateway.message.Body;
import com.brivino.sirui.gateway.message.Head;
import com.brivino.sirui.gateway.message.InstructionReq;
import com.brivino.sirui.gateway.message.SiRuiMessage;
import com.brivino.sirui.gateway.message.TLV;
import com.brivino.sirui.gateway.socket.SiRuiMessageClient;
import com.brivino.sirui.imp.URILocatorHelper;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.brivino.sirui.util.log.FLog;
import com.lidroid.xutils.util.LogUtils;
import com.renvoza.model.event.BleConnectEvent;
import com.renvoza.model.event.BleDebuggingToTerminalEvent;
import com.renvoza.model.event.BleReadStrEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PushService extends Service {
	public static final String TAG = "PushService";

    /**
     * Action strings that onStart dispatches on; the alarm PendingIntents reuse ACTION_KEEPALIVE
     * and ACTION_SEND_STATUS, so cancelling with the same action matches the schedule.
     */
    private static final String ACTION_START = "pushService.START";
    private static final String ACTION_STOP = "pushService.STOP";
    private static final String ACTION_RESTART = "pushService.RESTART";
    private static final String ACTION_KEEPALIVE = "pushService.KEEP_ALIVE";
    private static final String ACTION_STATUS = "pushService.STATUS";//发送前后台状态
    private static final String ACTION_SEND_STATUS = "pushService.SENDSTATUS";//发送前后台状态
    private static final String ACTION_CONTROL = "pushService.CONTROL";//发送控制命令
    private ConnectivityManager mConnMan;
    private NotificationManager mNotifMan;
    // Default keepalive time: 2 minutes
    private static final long KEEP_ALIVE_INTERVAL = 1000 * 60 * 2;
    /**
     * Repeat period of the status alarm, 10 000 ms; that alarm fires at once and then every 10 s
     * until it is cancelled.
     */
    private static final long KEEP_STATUS_ALIVE_INTERVAL = 1000 * 10;//发送前后台状态
    private static final long DELAY = 1000 * 30;

    private ActivityManager activityManager;
    private String packageName = null;

    /**
     * Filled by resetHost from the TCP base URI; these stay empty and 0 until a URI in host:port
     * form is read.
     */
    private String hostNormal = "";
    private int portNormal = 0;

    private String host = hostNormal;
    private int port = portNormal;
    private String username = "";
    private String password = "";
    /**
     * Evaluated once, when the service object is constructed, from the application instance.
     */
    private String imei = CommonUtil.getImei(SiRuiApplication.getInstance());
    private String softwareVersion = CommonUtil.getSoftWareVersion(SiRuiApplication.getInstance());
    private String hardwareVersion = CommonUtil.getHardWareVersion();
    private String protocolVersion = "3.0.1";
    /**
     * Created in onCreate; its constructor also reschedules the keep-alive alarm, and start()
     * recreates it only when it is null.
     */
    private TcpClientConnection tcpClientConnection = null;
    /**
     * Last incoming message that carried a non-empty Bluetooth debug tag 28691, stored by
     * onMessage.
     */
    SiRuiMessage deBugSiRuiMessage;
    private HashMap<Integer, Integer> serialMap = null;
    /**
     * Last control command built in onStart; sendControlCommand writes it, and onMessage pairs an
     * INSTRUCTION reply with it by serial number.
     */
    private SiRuiMessage commandMessage = null;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service start-only: it is reached through startService with an
        // action and never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The connection exists before the connectivity receiver is registered, so the receiver
        // can call start on it as soon as the network comes up.
        tcpClientConnection = new TcpClientConnection();
        FLog.v("-----", "PushService onCreate");
        mConnMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        mNotifMan = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Handle connectivity changes
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mConnectivityChanged, mFilter);
        // Cancels any status alarm left by an earlier instance, so status intents begin only after
        // a successful login response.
        stopBackgroundStatusAlives();
        LogUtils.i("PID=" + android.os.Process.myPid());
        // Registers the onEvent methods with the event bus; onDestroy removes them.
        EventBusUtil.reg(this);
    }

    public void onEvent(BleConnectEvent bleConnectEvent) {
    }

    /**
     * Forwards a Bluetooth reply to the server: the reply text goes in TLV tag 28692 of a
     * SiRuiMessage(6, 11), whose body entity ID is the car ID from the event.
     */
    public void onEvent(BleReadStrEvent bleReadStrEvent) {
        LogUtils.e("tcp:收到蓝牙回应1：" + bleReadStrEvent.getBleReadStr());
        String value = bleReadStrEvent.getBleReadStr();
        int carId = bleReadStrEvent.getCarId();
        SiRuiMessage msg = new SiRuiMessage(6, 11);
        TLV tlv = new TLV((short) 28692, value);

        Body bd1 = new Body();
        bd1.setClientType(0);
        bd1.setEntityID(carId);
        List<TLV> tlvs1 = new ArrayList<>();
        tlvs1.add(tlv);
        bd1.setParameters(tlvs1);
        msg.setBody(bd1);
        tcpClientConnection.write(msg);
    }

    /**
     * Reads the stored account and password: if either is empty, the service stops itself.
     * Otherwise both are encoded with AndroidCoder, and the host and port come from the TCP base
     * URI.
     */
    private void resetHost() {
        if ("".equals(PrefUtil.instance().getPref("Account")) || "".equals(PrefUtil.instance().getPref("Password"))) {
            FLog.e("-----", "用户名或密码为空,PushService将关闭");
            stopSelf();
        } else {
            String[] tcps = URILocatorHelper.getURL_TCP().getBaseURI().split(":");
            try {
                username = AndroidCoder.encode(PrefUtil.instance().getPref("Account"));
                password = AndroidCoder.encode(PrefUtil.instance().getPref("Password"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (tcps.length > 1) {
                hostNormal = tcps[0];
                host = hostNormal;
                portNormal = Integer.parseInt(tcps[1]);
                port = portNormal;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister the connectivity receiver
        unregisterReceiver(mConnectivityChanged);
        // Cancels the status alarm, so it stops delivering intents once the service is gone.
        stopBackgroundStatusAlives();
        FLog.v("-----", "PushService onDestroy");
        EventBusUtil.unreg(this);
    }

    /**
     * Each action method delivers its request through startService with an action string; the
     * service, created if needed, handles it in onStart.
     */
    public static void actionStart(Context mContext) {
        Intent i = new Intent(mContext, PushService.class);
        i.setAction(ACTION_START);
        mContext.startService(i);
        Log.e(TAG, "----------------PushService开启-----------------");
    }
    /**
     * Uses startService rather than stopService, so onStart first stops the TCP connection and
     * then calls stopSelf.
     */
    public static void actionStop(Context mContext) {
		Intent i = new Intent(mContext, PushService.class);
		i.setAction(ACTION_STOP);
		mContext.startService(i);
		FLog.v(TAG, "----------------PushService关闭-----------------");
	}

    public static void actionRestart(Context mContext) {
        Intent i = new Intent(mContext, PushService.class);
        i.setAction(ACTION_RESTART);
        mContext.startService(i);
        FLog.v(TAG, "----------------重启tcp-----------------");
    }

    public static void actionSendBackgroundStatus(Context mContext) {
        Intent i = new Intent(mContext, PushService.class);
        i.setAction(ACTION_STATUS);
        mContext.startService(i);
        FLog.v(TAG, "----------------发送前后台状态-----------------");
    }

    /**
     * The extras are read back in onStart's ACTION_CONTROL branch, where serialNumber is narrowed
     * to short.
     */
    public static void actionControlCommand(Context mContext,int type,int serialNumber,int vehicleID,String app) {
        Intent i = new Intent(mContext, PushService.class);
        i.setAction(ACTION_CONTROL);
        i.putExtra("commandType", type);
        i.putExtra("serialNumber",serialNumber);
        i.putExtra("vehicleID",vehicleID);
        i.putExtra("app",app);
        mContext.startService(i);
        FLog.v(TAG, "----------------发送控制指令-----------------"+type);
    }
    /**
	 * Sends a Keep Alive message to the server.
	 */
    private synchronized void keepAlive() {
        // Posts message code 1 to mHandler, which writes a heartbeat on the handler's thread if a
        // connection exists.
        Message msg = new Message();
        msg.what=1;
        mHandler.sendMessage(msg);
	}

	/**
	 * Schedules keep alives via a PendingIntent in the Alarm Manager.
	 */
	private void startKeepAlives() {
		Intent i = new Intent();
		i.setClass(this, PushService.class);
		i.setAction(ACTION_KEEPALIVE);
		// Request code 0 with ACTION_KEEPALIVE identifies this alarm; stopKeepAlives builds an
		// equal PendingIntent, so its cancel matches.
		PendingIntent pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		// First fire is one interval from now, then every 120 000 ms; RTC_WAKEUP wakes the device
		// for each one.
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + KEEP_ALIVE_INTERVAL, KEEP_ALIVE_INTERVAL, pi);
	}

	/**
	 * Cancels the Pending Intent in the Alarm Manager.
	 */
	private void stopKeepAlives() {
		Intent i = new Intent();
		i.setClass(this, PushService.class);
		i.setAction(ACTION_KEEPALIVE);
		PendingIntent pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmMgr.cancel(pi);
	}

    private void startBackgroundStatusAlives() {
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(ACTION_SEND_STATUS);
        // Request code 1 keeps this schedule separate from the keep-alive alarm, although both
        // target this service.
        PendingIntent pi = PendingIntent.getService(this, 1, i, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Fires immediately and repeats every 10 s until stopBackgroundStatusAlives runs, which
        // onMessage calls when a sync response carries statusSerialNumber.
        alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), KEEP_STATUS_ALIVE_INTERVAL, pi);
    }

    private void stopBackgroundStatusAlives() {
        Intent i = new Intent();
        i.setClass(this, PushService.class);
        i.setAction(ACTION_SEND_STATUS);
        PendingIntent pi = PendingIntent.getService(this, 1, i, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmMgr = (AlarmManager) getSystemService(ALARM_SERVICE);
        alarmMgr.cancel(pi);
    }

    /**
     * Receiver that listens for connectivity changes
     * via ConnectivityManager
     */
    NetWorkReCord record = null;
    private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // Acts only when an account and a password are both stored, so without stored
                // credentials this receiver never reconnects.
                if (!"".equals(PrefUtil.instance().getPref("Account")) && !"".equals(PrefUtil.instance().getPref("Password"))) {
                    NetworkInfo info = (NetworkInfo)
                            intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
                    boolean hasConnectivity = (info != null && info.isConnected()) ? true : false;
                    int netType = NetworkUtil.getNetworkState(context);
                    String netStr;
                    // Maps the NetworkUtil code: 0 means no network, 1 means Wi-Fi, and any other
                    // value means mobile.
                    if (netType == 0) {
                        netStr = "没可用网络";
                    } else if (1 == netType) {
                        netStr = "wifi";
                    } else {
                        netStr = "MOBILE";
                    }
                    FLog.e("---", "网络发生改变,网络连接状态：" + hasConnectivity + "，当前网络:" + netStr);
                    if (!hasConnectivity) {
                        // On loss, clears the record so the next connect is never taken for a
                        // duplicate, cancels the keep-alive alarm and stops the connection.
                        record = null;
                        stopKeepAlives();
                        if (tcpClientConnection != null) {
                            tcpClientConnection.stop();
                        }
                    } else {
                        if(record==null){
                            record = new NetWorkReCord();
                            record.setRecordTime(new Date().getTime());
                            record.setNetWorkStatus(hasConnectivity);
                            record.setNetWorkType(netStr);
                        }else if(record.getNetWorkType()==netStr&&record.isNetWorkStatus()==hasConnectivity&&(new Date().getTime()-record.getRecordTime())<=1000){
                            return;
                        }else{
                            record = new NetWorkReCord();
                            record.setRecordTime(new Date().getTime());
                            record.setNetWorkStatus(hasConnectivity);
                            record.setNetWorkType(netStr);
                        }
                        if (hasConnectivity) {
                            tcpClientConnection.start();
                        }
                    }
                }
            }

        }
    };

    /**
     * Snapshot of one connectivity broadcast (time in ms, connected flag, network label), kept in
     * record for the debounce check.
     */
    class NetWorkReCord {
        private long recordTime;
        private boolean netWorkStatus;
        private String netWorkType;

        public long getRecordTime() {
            return recordTime;
        }

        public void setRecordTime(long recordTime) {
            this.recordTime = recordTime;
        }

        public boolean isNetWorkStatus() {
            return netWorkStatus;
        }

        public void setNetWorkStatus(boolean netWorkStatus) {
            this.netWorkStatus = netWorkStatus;
        }

        public String getNetWorkType() {
            return netWorkType;
        }

        public void setNetWorkType(String netWorkType) {
            this.netWorkType = netWorkType;
        }
    }

    /**
     * Reached through the default onStartCommand, which calls this method; a null intent is
     * ignored, and any other intent is dispatched on its action.
     */
    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent != null) {
            if (intent.getAction().equals(ACTION_STOP) == true) {
                // Stop the TcpClientConnection
                stop();
                stopSelf();
            } else if (intent.getAction().equals(ACTION_START) == true) {
                // Start the TcpClientConnection
                resetHost();
                start();
            } else if (intent.getAction().equals(ACTION_RESTART) == true) {
                // Restart the TcpClientConnection
                restart();
            } else if (intent.getAction().equals(ACTION_KEEPALIVE) == true) {
                // Keep the TcpClientConnection alive
                keepAlive();
            } else if (intent.getAction().equals(ACTION_STATUS) == true) {
                // Restart the connection if nothing was received for too long, otherwise send the status
                resetHost();
                // Restarts when more than 150 000 ms (2.5 min) have passed since the client's
                // lastReceiveTime, which is longer than one 2-minute keep-alive period; otherwise
                // it schedules the status alarm again.
                if (System.currentTimeMillis() - tcpClientConnection.lastReceiveTime > 150000) {
                    restart();
                }else {
                    startBackgroundStatusAlives();
                }
            } else if (intent.getAction().equals(ACTION_CONTROL) == true) {
                int type = intent.getIntExtra("commandType",0);
                int vehicleID = intent.getIntExtra("vehicleID",0);
                // Narrowed to short to fit the head, so 40000 becomes -25536; the reply's serial
                // number must equal this narrowed value for onMessage to match it.
                short serialNumber = (short) intent.getIntExtra("serialNumber",0);
                intent.getStringExtra("app");
                commandMessage = new SiRuiMessage(DirectConstant.REQUEST, FunctionIDConstant.INSTRUCTION);
                commandMessage.getHead().setSerialNumber(serialNumber);
                InstructionReq body = new InstructionReq();
                body.setInstructionID(type);
                // A vehicle ID of 0 means none was given, so the stored vehicleId preference is
                // used instead.
                if(vehicleID==0){
                    vehicleID = PrefUtil.instance().getIntPref("vehicleId");
                }
                body.setVehicleID(vehicleID);
                // The message stays in commandMessage after sending so onMessage can pair the
                // reply; the next control command replaces it.
                commandMessage.setBody(body);
                tcpClientConnection.sendControlCommand();
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before super, whose default implementation calls onStart, so these fields are set
        // before the action is dispatched.
        activityManager = (ActivityManager) this
                .getSystemService(Context.ACTIVITY_SERVICE);
        packageName = this.getPackageName();
        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressWarnings("ResourceType")
    private synchronized void start() {
        // Resets the stored retry counter to 0 on each explicit start.
        PrefUtil.instance().setIntPref("retryConncount", 0);
        // Recreating the connection also reschedules the keep-alive alarm through the
        // TcpClientConnection constructor.
        if (tcpClientConnection == null) {
            tcpClientConnection = new TcpClientConnection();
        }
        tcpClientConnection.start();
    }

	/**
	 * Restarts the TcpClientConnection.
	 */
    private synchronized void restart() {
        // Reloads the credentials and address first, so the reconnect uses the account and TCP
        // base URI stored now.
        resetHost();
        if (tcpClientConnection != null) {
            tcpClientConnection.restart();
        }
	}

	/**
	 * Stops the TcpClientConnection.
	 */
    public synchronized void stop() {
        if (tcpClientConnection != null)
			tcpClientConnection.stop();
	}

    /**
     * Gateway client for this service; its callbacks apply the rules for acknowledgements, login
     * results, push de-duplication and command replies.
     */
    private class TcpClientConnection extends SiRuiMessageClient {
        /**
         * Serial number of the last sync push handled, or -1 until one arrives.
         */
        short reSerialNumber = -1;
        /**
         * Serial number a status sync response must carry to cancel the status alarm; -1 means
         * none is pending.
         */
        short statusSerialNumber = -1;

        public TcpClientConnection() {
            // Cancels before scheduling, so the keep-alive alarm restarts with a first fire two
            // minutes after construction.
            stopKeepAlives();
            startKeepAlives();
        }

        public void sendHeart() {
            write(SiRuiMessage.getHeart());
        }

        @Override
        protected void onMessage(SiRuiMessage msg) {
            // Drops every message while the isUserOrPwdUpdated preference is 1.
            if (msg == null||1==PrefUtil.instance().getIntPref("isUserOrPwdUpdated")) {
                return;
            } else {
                int functionId = msg.getHead().getFunctionID();
                // One-way requests and broadcasts are answered at once, before any other handling,
                // with the same head switched to the matching ACK direction and the same body.
                if(msg.getHead().getDirection() == DirectConstant.REQUEST_ONEWAY||msg.getHead().getDirection() == DirectConstant.BROADCAST){
                    SiRuiMessage reqParam = new SiRuiMessage();
                    Head head = msg.getHead();
                    head.setDirection(head.getDirection() == DirectConstant.REQUEST_ONEWAY ? DirectConstant.REQUEST_ONEWAY_ACK : DirectConstant.BROADCAST_ACK);
                    reqParam.setHead(head);
                    reqParam.setBody(msg.getBody());
                    write(reqParam);

                    //处理调试蓝牙

                    String btDebug = msg.getTagValue((short) 28691);
                    if (!StringUtils.isEmpty(btDebug)) {
                        LogUtils.e("tcp：调试蓝牙·················btDebug:" + btDebug);
                        deBugSiRuiMessage = msg;
                        EventBusUtil.post(new BleDebuggingToTerminalEvent(((Body) msg.getBody()).getEntityID(), btDebug));
                    }
                }

                if (FunctionIDConstant.LOGIN == functionId) {//收到登录回应消息
                    if (msg.getHead().isInvokeSucc()) {//用户名密码正确，发送前后台状态
                        startBackgroundStatusAlives();
                    } else {//用户名密码失效
                        FLog.e("-----响应tcp登录------", msg.getHead().getInvokeResult().getErrorMessage());
                        // In the foreground, the UI is told by a broadcast with the
                        // PUSH_UPDATEUSER extra. In the background, when PrefUtil.isYouKe() is
                        // false, a notification opening LoginActivity is shown, customerId is
                        // reset to 0 and the service is stopped. When it is true, neither happens.
                        if (CommonUtil.isAppOnForeground(getApplicationContext())) {//app在前台，用户名和密码已被其他用户修改
                            Intent intent = new Intent();
                            intent.setAction("com.fentalix.com");
                            intent.putExtra(PushParam.PUSH_UPDATEUSER, "您的用户名或密码在其他手机上已修改，请重新登录");
                            getApplicationContext().sendBroadcast(intent);
                        } else if (!PrefUtil.isYouKe()) {//显示消息通知，跳转到登录界面
                            Intent intent = new Intent();
                            intent.setClass(getApplicationContext(), LoginActivity.class);
                            HandlePushMessage.showNotification(mNotifMan, getApplicationContext(), "思锐", "您的用户名或密码在其他手机上已修改，请重新登录", intent);
                            PrefUtil.instance().setIntPref("customerId",0);
                            PushUtil.stopPushService();
                        }
                    }
                } else if (FunctionIDConstant.SYNCHRONOUS == functionId && DirectConstant.RESPONSE != msg.getHead().getDirection()) {//同步数据，接收后台推送信息，根据序列号是否重复进行处理
                    // Only the last serial number is remembered, so back-to-back duplicates are
                    // dropped but older ones are not: serials 5, 5, 6, 5 give handle, skip,
                    // handle, handle.
                    if (msg.getHead().getSerialNumber() != reSerialNumber) {
                        reSerialNumber = msg.getHead().getSerialNumber();
                        HandlePushMessage handlePushMsg = new HandlePushMessage(CommonUtil.isAppOnForeground(getApplicationContext()), getApplicationContext(), mNotifMan, msg);
                        handlePushMsg.createAll();
                    }
                }else if (FunctionIDConstant.SYNCHRONOUS == functionId && DirectConstant.RESPONSE == msg.getHead().getDirection()) {//前后台状态发送成功，停闹钟
                    FLog.e("PushService","---接收前后台状态");
                    // Only a response whose serial number equals statusSerialNumber stops the
                    // alarm and resets the pending value to -1.
                    if (statusSerialNumber == msg.getHead().getSerialNumber()) {
                        statusSerialNumber = -1;
                        stopBackgroundStatusAlives();
                    }
                }else if(FunctionIDConstant.INSTRUCTION == functionId&&commandMessage!=null&&msg.getHead().getSerialNumber()==commandMessage.getHead().getSerialNumber()){
                    FLog.e("PushService","----控制成功！");
                    new Body();
                    InstructionReq iq = (InstructionReq) commandMessage.getBody();
                    msg.setBody(iq);
                    HandlePushMessage handlePushMsg = new HandlePushMessage(CommonUtil.isAppOnForeground(getApplicationContext()), getApplicationContext(), mNotifMan, msg);
                    handlePushMsg.createAll();
                }
            }
        }

        public void sendControlCommand() {
            if(commandMessage!=null){
                // A link silent for more than 150 000 ms is treated as dead: the service is
                // restarted and this command is not written, though commandMessage stays set.
                if (System.currentTimeMillis() - lastReceiveTime > 150000) {
                    PushUtil.restartPushService();
                }else{
                    write(commandMessage);
                }
            }
        }
    }
    /**
     * Built when the service object is constructed on the main thread, so messages run on that
     * thread's looper; code 1 from keepAlive writes a heartbeat.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    if (tcpClientConnection != null) {
                        tcpClientConnection.sendHeart();
                    }
                    break;
            }
        }
    };
}
