/*
 * Runs a repeating refresh of vehicle data, fence radius and latest alarm for the current vehicle.
 * The work is done only while the user is logged in and the app is in the foreground. startPolling
 * creates one self-rescheduling Runnable on a shared static Handler, and a second call is ignored
 * until stopPolling removes it and clears the field. All of this state is static and shared by
 * every caller.
 */
package com.fentalix.sirui.ui.util;

import android.os.Handler;

import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.BaseActivity;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.web.HttpEasyQuestUtil;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.model.entity.portal.Alarm;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.model.service.ICustomerService;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.OKHttpUtil;
import com.brivino.sirui.util.RxUtil;
import com.brivino.sirui.util.json.JSONUtil;
import com.lidroid.xutils.util.LogUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 轮训查询数据
 */
public class PollingUtil {

    /**
     * Created at class load with no argument, so it runs callbacks on the Looper of the thread
     * that first loads the class.
     */
    private static Handler handler = new Handler();
    private static Runnable runnable;

    public static PollingUtil instance=new PollingUtil();
    public static String type="";
    public static IViewContext<LoginCustomer, ICustomerService> custContext = VF.get(LoginCustomer.class);
    public PollingUtil getInstance(){
        return instance;
    }
    public PollingUtil(){

    }
    public PollingUtil(String type){

    }

    public static void setType(String ty){
        type=ty;
    }

    /**
     * Clearing runnable is what allows the next startPolling call to build a new loop.
     */
    public static void stopPolling(){

        if(runnable!=null){
            LogUtils.i("轮循结束");
        }
        handler.removeCallbacks(runnable);
        runnable=null;
    }

    /**
     * seconds goes straight to postDelayed, which takes milliseconds, so 30000 gives a 30 s
     * period. Later calls made while a loop exists are ignored, including their seconds and
     * activity.
     */
    public static  void startPolling(final int seconds,final BaseActivity activity){
        // 生成一个可执行的对象
        if(runnable==null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    LogUtils.i("轮循开始"+seconds);
                    // When the user is logged out or the app is in the background, the tick does
                    // no work but still reschedules. The loop therefore keeps running until
                    // stopPolling.
                    if (SiRuiApplication.getInstance().isLogin() && SiRuiApplication.getInstance().isAppOnForeground())
                        try {
                            LogUtils.i("轮循执行"+seconds);
                            updateVehicle(activity);
                            update();
                            queryAlarm();
                        } catch (Exception e) {
                            LogUtils.e(null, e);
                        }
                    handler.postDelayed(this, seconds);
                }
            };
            handler.postDelayed(runnable, seconds);
        }
    }

    private static void update() {
        HttpEasyQuestUtil.getInstance().requestRadius("/basic/car/queryFenceRadius", VehicleDB.getCurrent().getVehicleID());
    }

    /**
     * Returns early when there is no current vehicle. The response is parsed on the UI thread, and
     * the vehicle's alarm flag is set true only when it parses to a non-null Alarm. Request errors
     * go to RxUtil.emptyErrAction.
     */
    public static void queryAlarm() {
        final Vehicle vehicle = VehicleDB.getCurrent();
        if (vehicle == null) {
            return;
        }
        OKHttpUtil.request("/basic/car/queryVehicleLatestAlarm", new String[]{"vehicleID", String.valueOf(vehicle.getVehicleID())})
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        BaseApplication.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                Alarm alarm = JSONUtil.entity(s, Alarm.class);
                                LogUtils.i("HTTP获取到告警信息" + (alarm != null));
                                VehicleDB.updateVehicleHasAlarm(vehicle.getVehicleID(), alarm != null);
                            }
                        });

                    }
                }, RxUtil.emptyErrAction);
    }

    /**
     * Sends the same fence request as update but catches and logs its own errors, so callers
     * outside the loop need no try block.
     */
    public static void queryFence() {
        try {
            HttpEasyQuestUtil.getInstance().requestRadius("/basic/car/queryFenceRadius", VehicleDB.getCurrent().getVehicleID());
        } catch (Exception e) {
            LogUtils.e(null, e);
        }
    }

    private static void updateVehicle(BaseActivity activity) {
        HttpEasyQuestUtil.getInstance().refresh(activity);
    }

}
