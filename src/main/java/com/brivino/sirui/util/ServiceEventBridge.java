/*
 * Forwards Parcelable objects between processes as broadcasts and hands received ones to the event
 * bus. createBroadCastIntent uses the object's full class name as the intent action and its simple
 * class name as the extra key. regWantedEvent registers a receiver filtered on that same action,
 * which reads the extra back under that same key and posts it with EventBusUtil. The sender and
 * the receiver must therefore use the same class. The singleton is built when the class loads,
 * which logs the process id and registers it on the event bus.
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
import com.renvoza.model.event.BleDebuggingToTerminalEvent;

/**
 * 通过广播在进程间转发事件
 */
public class ServiceEventBridge {
        private static ServiceEventBridge instance = new ServiceEventBridge();
        public static ServiceEventBridge getInstance() {
                return instance;
        }

        private ServiceEventBridge() {
                LogUtils.e("PID=" + android.os.Process.myPid());
                EventBusUtil.reg(this);
        }

        public void regServiceWantedEvent(){
        }

        private void regWantedEvent(final Class<? extends Parcelable> entityClass){
                BaseApplication.registerAppReceiver(BaseApplication.getInstance(), new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                                // The extra is read under the simple class name, the same key
                                // createBroadCastIntent writes, so both sides depend only on the
                                // class.
                                Object event = intent.getExtras().get(entityClass.getSimpleName());
                                LogUtils.i("Service接受到广播事件" + event);
                                EventBusUtil.post(event);
                        }
                }, new IntentFilter(entityClass.getName()));
                LogUtils.i("注册接收广播:" + entityClass.getName());
        }

        public static void sendBroadcast(Parcelable p){
                BaseApplication.getInstance().sendBroadcast(createBroadCastIntent(p));
        }

        public static Intent createBroadCastIntent(Parcelable p){
                Intent i = new Intent();
                // For a class a.b.Foo the action is "a.b.Foo" and the bundle key is "Foo", which
                // is what a receiver registered for that class filters on and reads.
                i.setAction(p.getClass().getName());
                Bundle b = new Bundle();
                b.putParcelable(p.getClass().getSimpleName(), p);
                i.putExtras(b);
                LogUtils.i("广播消息:" + p.toString());
                return i;
        }

        public void onEvent(BleDebuggingToTerminalEvent event){
        }
}
