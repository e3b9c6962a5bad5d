package com.brivino.sirui.util.eventbus;

import com.lidroid.xutils.util.LogUtils;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * @文件名 EventBusUtil.java
 * @包名  com.brivino.sirui.util.eventbus
 * @类描述 对利用githab开源的eventbus框架再封装
 */
public class EventBusUtil {

    /**
     * One delivery thread shared by every post in the app.
     */
    private static ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    public static void post(final Object o){
        if(o==null){
            return;
        }

        long l= System.currentTimeMillis();

        // Delivery happens on the delivery thread, so this returns before subscribers run.
        // Posts reach subscribers one after another, in the order in which they were posted.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(o);
            }
        });
    }

    /**
     * A failure to register or unregister is logged and swallowed, so callers never see it.
     */
    public static void reg(Object o){
        try{
            EventBus.getDefault().register(o);
        }
        catch(Exception e){
            LogUtils.e(null,e);
        }
    }
    public static void unreg(Object o){
        try{
            EventBus.getDefault().unregister(o);
        }
        catch(Exception e){
            LogUtils.e(null,e);
        }
    }
}
