/*
 * Application subclass that serves as the app-wide hub. onCreate publishes the instance through
 * getInstance and counts started activities to decide foreground state, while static setters let
 * other code register the activity classes that shared screens are opened with. Handlers created
 * with the class post work, toasts and progress-dialog changes to the looper of the thread that
 * loaded it. A single ProgressDialog reference is shared by the show, check and dismiss methods.
 * Login state, a view refresh manager and a Timer live on the instance, and static helpers such as
 * toast and BroadcastVehicleChanged depend on onCreate having set that instance.
 */
package com.brivino.sirui.util;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.fentalix.sirui.ui.framework.ActivityManager;
import com.fentalix.sirui.ui.framework.ViewRefreshManager;
import com.fentalix.sirui.ui.framework.ViewRefreshWork;

import java.util.Timer;

public class BaseApplication extends Application {
	/**
	 * Public static flag that starts true; nothing in this class reads or writes it.
	 */
	public static boolean hasBle = true;

    /**
     * Set in onCreate and returned by getInstance; null before the application object is created.
     */
    private static BaseApplication instance = null;
    /**
     * Created during class initialization, so it posts to the looper of the thread that loaded
     * BaseApplication; runOnUIThread is its only user.
     */
    private static Handler mhandr = new Handler();

    /**
     * Activity classes registered through the static setters below; each stays null until its
     * setter is called, and the getters hand back whatever was stored.
     */
    private static Class<?> brandActivity = null;
    private static Class<?> aboutActivity = null;
    private static Class<?> feedBackActivity = null;
    private static Class<?> loginActivity = null;
    private static Class<?> recordsActivity = null;
    private static Class<?> settingActivity = null;
    private static Class<?> vehicleDetailActivity = null;
    private static Class<?> securityActivity = null;
    private static Class<?> alarmActivity = null;
    private static Class<?> mainActivity = null;
    private static Class<?> forgetActivity = null;
    private static Class<?> forceChgUserNameActivity = null;
    private static Class<?> registActivity = null;
    private static Class<?> onlineActivity = null;
    private static Class<?> orderStartActivity=null;

    public void setIsAppOnForeground(boolean isOnForeground){
    }
    public void checkIsAppOnForeground() {
     }
    /**
     * Returns the flag kept by the lifecycle callbacks registered in onCreate; it stays false
     * until the first activity starts.
     */
    public boolean isAppOnForeground() {
        return isAppOnForeground;
    }

    /**
     * Login state is only this in-memory flag and is not persisted here; it starts true, as set on
     * the field.
     */
    public void setLogined() {
        isLogin = true;
    }
    public void setLogout() {
        isLogin = false;
    }

    public boolean isLogin() {
        return isLogin;
    }

    /**
     * Hands the work to the ViewRefreshManager and returns this, so several applyRefresh calls can
     * be chained before doRefresh.
     */
    public BaseApplication applyRefresh(ViewRefreshWork r) {
        viewManager.apply(r);
        return this;
    }

    public void doRefresh(){
        viewManager.doRefresh();
    }
    
    /**
     * The Timer is created with the instance and shared by every caller; java.util.Timer runs all
     * its tasks in turn on one background thread, so a slow task delays the rest.
     */
    public Timer getTimer(){
    	return timer;
    }
    
	/**
	 * mhandr and mHandler are both static fields created in the same class initialization, so they
	 * share a looper; this method differs from runOnMainThread only in being static.
	 */
	public static void runOnUIThread(Runnable run) {
		mhandr.post(run);
	}

	/**
	 * Registers a receiver for the app's own broadcasts, which other apps cannot reach: not
	 * exported from API 33, and below it guarded by the app's signature permission.
	 */
	public static Intent registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// The RECEIVER_NOT_EXPORTED flag exists only from API 33, so older releases take the
		// permission overload instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			return context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		}
		return context.registerReceiver(receiver, filter, context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
	}
	@Override
	public void onCreate() {
        // super.onCreate runs first, then the instance is published so getInstance and the static
        // helpers work from here on.
        super.onCreate();
        instance = this;

        // 通过已启动的Activity数量判断应用是否在前台
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                Log.v("viclee", activity + "onActivityStarted");
                // Only the step up from zero started activities marks foreground, so moving
                // between screens never flips the flag: A starts (0 to 1, foreground), B starts (1
                // to 2), A stops (2 to 1, still foreground).
                if(count == 0) {
                    Log.v("viclee",">>>>>>>>>>>>>>>>>>>切到前台  lifecycle");
                    isAppOnForeground = true;
                }
                count++;
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.v("viclee", activity + "onActivityStopped");
                count--;
                // Background is reached only when the last started activity stops, e.g. B stopping
                // takes the count from 1 to 0.
                if(count == 0) {
                    Log.v("viclee",">>>>>>>>>>>>>>>>>>>切到后台  lifecycle");
                    isAppOnForeground = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                Log.v("viclee", activity + "onActivitySaveInstanceState");
            }

            @Override
            public void onActivityResumed(Activity activity) {
                Log.v("viclee", activity + "onActivityResumed");
             }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.v("viclee", activity + "onActivityPaused");
             }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.v("viclee", activity + "onActivityDestroyed");
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Log.v("viclee", activity + "onActivityCreated");
             }

            // Count of activities started but not yet stopped, kept on the callback object;
            // lifecycle callbacks arrive on the main thread, so it is updated without locking.
            int count = 0;
        });
    }

    public static Class<?> getAlarmActivity() {
        return alarmActivity;
    }

    public static void setAlarmActivity(Class<?> alarmActivity) {
        BaseApplication.alarmActivity = alarmActivity;
    }

    public static Class<?> getSecurityActivity() {
        return securityActivity;
    }

    public static void setSecurityActivity(Class<?> securityActivity) {
        BaseApplication.securityActivity = securityActivity;
    }

    public static Class<?> getAboutActivity() {
        return aboutActivity;
    }

    public static void setAboutActivity(Class<?> aboutActivity) {
        BaseApplication.aboutActivity = aboutActivity;
    }

    public static Class<?> getFeedBackActivity() {
        return feedBackActivity;
    }

    public static void setFeedBackActivity(Class<?> feedBackActivity) {
        BaseApplication.feedBackActivity = feedBackActivity;
    }

    public static Class<?> getLoginActivity() {
        return loginActivity;
    }

    public static void setLoginActivity(Class<?> loginActivity) {
        BaseApplication.loginActivity = loginActivity;
    }

    public static Class<?> getRecordsActivity() {
        return recordsActivity;
    }

    public static void setRecordsActivity(Class<?> recordsActivity) {
        BaseApplication.recordsActivity = recordsActivity;
    }

    public static Class<?> getSettingActivity() {
        return settingActivity;
    }

    public static void setSettingActivity(Class<?> settingActivity) {
        BaseApplication.settingActivity = settingActivity;
    }

    public static Class<?> getVehicleDetailActivity() {
        return vehicleDetailActivity;
    }

    public static void setVehicleDetailActivity(Class<?> vehicleDetailActivity) {
        BaseApplication.vehicleDetailActivity = vehicleDetailActivity;
    }

    public static Class<?> getBrandActivity() {
        return brandActivity;
    }

    public static void setBrandActivity(Class<?> brandActivity) {
        BaseApplication.brandActivity = brandActivity;
    }

    public static Class<?> getOrderStartActivity() {
        return orderStartActivity;
    }

    public static void setOrderStartActivity(Class<?> orderStartActivity) {
        BaseApplication.orderStartActivity = orderStartActivity;
    }

    public static Class<?> getOnlineActivity() {
        return onlineActivity;
    }

    public static void setOnlineActivity(Class<?> onlineActivity) {
        BaseApplication.onlineActivity = onlineActivity;
    }

    /**
     * Returns null until onCreate has run.
     */
    public static BaseApplication getInstance() {
        return instance;
    }
    /**
     * Used by runOnMainThread and postDelay; like mhandr it is created at class initialization.
     */
    static Handler mHandler = new Handler();

    public void runOnMainThread(Runnable work){
        mHandler.post(work);
    }

    /**
     * delay is in milliseconds, as for Handler.postDelayed, and nothing in this class cancels the
     * posted work.
     */
    public void postDelay(Runnable work,long delay){
        mHandler.postDelayed(work,delay);
    }

    public static Class<?> getMainActivity() {
        return mainActivity;
    }

    public static void setMainActivity(Class<?> mainActivity) {
        BaseApplication.mainActivity = mainActivity;
    }

    public static Class<?> getForgetActivity() {
        return forgetActivity;
    }

    public static void setForgetActivity(Class<?> forgetActivity) {
        BaseApplication.forgetActivity = forgetActivity;
    }

    public static Class<?> getForceChgUserNameActivity() {
        return forceChgUserNameActivity;
    }

    public static void setForceChgUserNameActivity(Class<?> forceChgUserNameActivity) {
        BaseApplication.forceChgUserNameActivity = forceChgUserNameActivity;
    }

    public static Class<?> getRegistActivity() {
        return registActivity;
    }

    public static void setRegistActivity(Class<?> registActivity) {
        BaseApplication.registActivity = registActivity;
    }


    /**
     * Handler for toasts and for the dialog methods that post; they go through it so their UI work
     * runs on its looper whichever thread calls them.
     */
    private static Handler toastHandler = new Handler();
    public static void toast(final String content){

        toastHandler.post(new Runnable() {
            @Override
            public void run() {
                // Uses the application instance as the context, so this relies on onCreate having
                // set instance.
                Toast.makeText(instance, content, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The one dialog shared by every show, check and dismiss method; each show replaces it with a
     * new dialog bound to the activity currently in front.
     */
    private static ProgressDialog _proDialog;
    /**
     * Unlike the message overload, this runs directly on the caller's thread and always shows a
     * fixed message; any exception while building or showing, such as one caused by having no
     * current activity, is printed and swallowed.
     */
    public static void showProgressDialog() {
		try {
			Activity current = ActivityManager.getActivityManager()
					.currentActivity();
			// A dialog still on screen is dismissed and dropped before a new one is made for the
			// activity now in front.
			if ((_proDialog != null) && _proDialog.isShowing()) {
				_proDialog.dismiss();
				_proDialog = null;
			}
			// After the block above the reference is null or not showing, so this branch always
			// runs and every call builds a fresh, non-cancelable dialog.
			if ((_proDialog == null) || (!_proDialog.isShowing())) {
				_proDialog = new ProgressDialog(current);
				_proDialog.setCanceledOnTouchOutside(false);
				_proDialog.setCancelable(false);
				_proDialog.setTitle(null);
			}
			_proDialog.setMessage("正在发送请求...");

			// On a finishing activity the new dialog is kept in _proDialog but not shown.
			if (!current.isFinishing())
				_proDialog.show();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
    /**
     * Dismisses synchronously on the caller's thread and keeps the reference, so
     * isProgressDialogShowing turns false while the same object stays in _proDialog.
     */
    public static void closeProgressDialog(){
        if (_proDialog != null)
            _proDialog.dismiss();
    }
    /**
     * Start stamp of the latest timed dialog; each delayed check compares it with its own stamp to
     * tell whether a newer timed call has replaced it.
     */
    static long showTime=0;
    /**
     * timeout is in seconds: 10 schedules a check 10000 ms later that dismisses the dialog and
     * toasts timeOutMsg only if the dialog is still showing and no later timed call changed
     * showTime. Untimed show calls leave showTime alone, so a dialog they open within that window
     * can still be closed by this check.
     */
    public static void showProgressDialog(final String msg,int timeout,final String timeOutMsg){
  	  final long ct=System.currentTimeMillis();
        showTime=ct;
      showProgressDialog(msg);
  	  // Posted on the same handler after the show runnable, so the check runs after the dialog has
  	  // been created.
  	  toastHandler.postDelayed(new Runnable() {
		@Override
		public void run() {
	      	 if(showTime==ct&&BaseApplication.isProgressDialogShowing()){
	      		 dismissProgressDialog();
	      		 BaseApplication.toast(timeOutMsg);
	      	 }
		}
	}, timeout*1000);
      
    }
    /**
     * Same steps as the no-argument version but with the caller's message, and the work is posted
     * to toastHandler so it can be called from any thread.
     */
    public static void showProgressDialog(final String message) {

        toastHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Activity current = ActivityManager.getActivityManager().currentActivity();
                    if ((_proDialog != null) && _proDialog.isShowing()) {
                        _proDialog.dismiss();
                        _proDialog = null;
                    }
                    if ((_proDialog == null) || (!_proDialog.isShowing())) {
                        _proDialog = new ProgressDialog(current);
                        _proDialog.setCanceledOnTouchOutside(false);
                        _proDialog.setCancelable(false);
                        _proDialog.setTitle(null);
                    }
                    _proDialog.setMessage(message);

                    if (!current.isFinishing())
                        _proDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }   });
	}

    /**
     * Reads the shared reference directly on the caller's thread, so a dialog whose show is still
     * queued counts as not showing yet.
     */
    public static boolean isProgressDialogShowing(){
        try {
            if ((_proDialog != null) && _proDialog.isShowing()) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Posted like the show methods so it runs after any show already queued; the reference is
     * kept, so isProgressDialogShowing then reports false.
     */
    public static void dismissProgressDialog(){

        toastHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if ((_proDialog != null) && _proDialog.isShowing()) {
                        _proDialog.dismiss();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }     });
	}

    /**
     * Sends an app-wide broadcast with a fixed action string, carrying the id under "vehicleId";
     * it calls getInstance, so it can only be used after onCreate.
     */
    public static void BroadcastVehicleChanged(int vehicleID){
        Intent intent = new Intent();
        intent.setAction("com.fentalix.com");
        intent.putExtra("vehicleId", vehicleID);
        getInstance().sendBroadcast(intent);
    }

    /**
     * Starts true, so isLogin reports logged in until setLogout is called.
     */
    private boolean isLogin = true;
    /**
     * Written only by the lifecycle callbacks registered in onCreate.
     */
    private boolean isAppOnForeground = false;

    private ViewRefreshManager viewManager = new ViewRefreshManager();
	/**
	 * Created with the application and handed out by getTimer.
	 */
	Timer timer=new Timer();

}
