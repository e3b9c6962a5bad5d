/*
 * Reacts to system broadcasts: after boot it starts the push service unless PrefUtil.isYouKe() is
 * true, and it ignores shutdown. Screen-off is re-posted as a SystemEvent on the event bus, the
 * same event SiRuiApplication posts from its screen listener.
 */
package com.fentalix.sirui.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.brivino.sirui.util.log.FLog;
import com.brivino.sirui.util.push.PushUtil;
import com.lidroid.xutils.util.LogUtils;
import com.renvoza.model.event.SystemEvent;

/**
 * 系统广播接收者 此类可以捕获系统事件进行对应的响应
 */

public class SystemBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i("检测到系统事件:" + intent.getAction());
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            FLog.e("开机", "---------------------开机启动成功----------------------");

            if (!PrefUtil.isYouKe()) {
                PushUtil.startPushService();
            }
        } else if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
            // 关机事件不做处理
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {

            // Subscribers get screen-off as one event type, whichever path detected it.
            EventBusUtil.post(new SystemEvent(Intent.ACTION_SCREEN_OFF));
        }

    }

}
