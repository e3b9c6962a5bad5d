/*
 * Relays events between the in-process EventBusUtil bus and broadcasts limited to the app's
 * package. The single instance is created when the class loads. Its constructor registers it on
 * the bus and installs a receiver for BleDebuggingToTerminalEvent. BleConnectEvent and
 * BleReadStrEvent objects passed to its onEvent methods go out as broadcasts. Both directions use
 * the event's full class name as the action and its simple name as the extras key, so sender and
 * receiver must agree on the class.
 */
package com.brivino.sirui.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;

import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.lidroid.xutils.util.LogUtils;
import com.renvoza.model.event.BleConnectEvent;
import com.renvoza.model.event.BleDebuggingToTerminalEvent;
import com.renvoza.model.event.BleReadStrEvent;

/**
 * 改类存在于单例Application,对外桥接关应用到 广播和EventBus
 */
public class AppEventBridge {
    static private AppEventBridge instance = new AppEventBridge();

    static public AppEventBridge getInstance() {
        return instance;
    }

    private AppEventBridge() {
        LogUtils.e("PID=" + android.os.Process.myPid());
        //注册自己到 Bus
        EventBusUtil.reg(this);
        //注册广播接管
        regWantedEvent(BleDebuggingToTerminalEvent.class);
    }

    /**
     * Calling this through getInstance loads the class, which runs the constructor's registrations
     * once.
     */
    public void initial() {
        //前面有初始化，这里为空
    }

    public void onEvent(BleConnectEvent e) {
        sendBroadcast(e);
    }

    public void onEvent(BleReadStrEvent e) {
        sendBroadcast(e);
    }

    //注册接受需要用总线转发'的事件
    private void regWantedEvent(final Class<? extends Parcelable> clazz) {
        IntentFilter intentFilter = new IntentFilter(clazz.getName());
        BroadcastReceiver b = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent i) {
                // Reads the Parcelable back under the simple-name key that createBroadCastIntent
                // sets. A matching broadcast with no extras throws here.
                Object obj = i.getExtras().get(clazz.getSimpleName());
                EventBusUtil.post(obj);
                LogUtils.i("App接收到广播" + obj.toString());
            }
        };
        BaseApplication.registerAppReceiver(BaseApplication.getInstance(), b, intentFilter);
        LogUtils.i("注册接收广播:" + clazz.getName());
    }

    static public void sendBroadcast(Parcelable obj){
      Intent intent = createBroadCastIntent(obj);
      // setPackage limits delivery to receivers inside this app.
      intent.setPackage(BaseApplication.getInstance().getPackageName());
      BaseApplication.getInstance().sendBroadcast(intent);
    }

    static  public Intent  createBroadCastIntent(Parcelable obj){
        Intent intent=new Intent();
        intent.setAction(obj.getClass().getName());

        Bundle extras = new Bundle();
        extras.putParcelable(obj.getClass().getSimpleName(),obj);
        intent.putExtras(extras);
        LogUtils.i("广播消息:"+obj.toString());
        return intent;
    }

}
