/*
 * Static helpers that act through the activity the app's ActivityManager reports as current. They
 * start and stop a background service with connection extras taken from the stored login customer,
 * and they post notifications. Both showNotification overloads pick a tap target from the from
 * tag, wrap it through contentIntent, build the notification (Notification.Builder on SDK 16 and
 * up, a legacy constructor with a RemoteViews layout below that), and post it under a clock-based
 * ID. Every helper needs a current activity, because it serves as the Context for intents,
 * services and the notification manager.
 */
package com.brivino.sirui.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.CustomerDB;
import com.fentalix.sirui.ui.activity.AlarmActivity;
import com.fentalix.sirui.ui.activity.LoginActivity;
import com.fentalix.sirui.ui.framework.ActivityManager;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.imp.URILocatorHelper;
import com.brivino.sirui.model.entity.portal.Alarm;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.model.entity.portal.Vehicle;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class ActivityUtil {
    //启动后台mqtt推送客户端monitor服务
    public static void StartService(Class s) {
        try {
            // The customer is looked up by the uid saved in preferences. Any exception from the
            // lookup or the intent setup is printed and swallowed, so a failure just leaves the
            // service not started.
            LoginCustomer loginCustomer = CustomerDB.getLoginCustomerInfo(String.valueOf(PrefUtil.getUid()));
            Intent i = new Intent(getCurrent(), s);
            // The service gets the MQTT server base URI, the customer's phone ID as client ID, and
            // its phone token, under these exact extra keys.
            i.putExtra("ServerURI", URILocatorHelper.getURL_MQTT().getBaseURI());
            i.putExtra("ClientID", loginCustomer.getPhoneID());
            i.putExtra("PhoneToken", loginCustomer.getPhoneToken());
            getCurrent().startService(i);
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    public static void StopService(Class s) {
        try {
            Intent i = new Intent(getCurrent(), s);
            // Stopping by class needs no extras; failures are printed and swallowed as in
            // StartService.
            getCurrent().stopService(i);
        } catch (Exception er) {
            er.printStackTrace();
        }
    }

    public static Activity getCurrent() {
        return ActivityManager.getActivityManager().currentActivity();
    }

    public static void showNotification(String title, String content, String from) {

        // ACTION_MAIN with the launcher category matches the intent an app launcher sends.
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Picks the tap target. "Veh.Ala" opens AlarmActivity. "reservertion_suc" reopens the
        // current activity's own class, but only while the activity manager is not empty. Any
        // other tag, including that one on an empty manager, goes to LoginActivity, which still
        // asks for the current activity as Context. from must be non-null because equals is called
        // on it.
        if (from.equals("Veh.Ala"))
            notificationIntent.setClass(getCurrent(), AlarmActivity.class);
        else if ("reservertion_suc".equals(from) && !ActivityManager.getActivityManager().isEmpty()) {
            Activity currentActivity = ActivityManager.getActivityManager().currentActivity();
            notificationIntent.setClass(currentActivity, currentActivity.getClass());
        } else
            notificationIntent.setClass(ActivityManager.getActivityManager().currentActivity(), LoginActivity.class);

        PendingIntent pi = contentIntent(notificationIntent);
        Notification notification;
        // Notification.Builder.build and BigTextStyle need API 16, hence the split. The builder
        // path sets both ongoing and auto-cancel and shows the full content text when expanded.
        if (CommonUtil.getSDKVersionNumber() >= 16)
            notification = new Notification.Builder(getCurrent())
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pi)
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setStyle(new Notification.BigTextStyle().bigText(content))
                    .setSmallIcon(R.drawable.app_icon)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .build();
        else {
            NotificationManager nm = (NotificationManager) getCurrent()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            notification = new Notification(R.drawable.app_icon, title,
                    System.currentTimeMillis());

            // The legacy path sets the same ongoing, no-clear and auto-cancel behaviour through
            // raw flag bits.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;


            notification.defaults = Notification.DEFAULT_SOUND
                    | Notification.DEFAULT_VIBRATE;

            // The legacy custom layout shows the posting time, formatted here as hours and
            // minutes, for example 14:05.
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            RemoteViews contentView = new RemoteViews(getCurrent().getPackageName(), R.layout.view_notification);
            contentView.setTextViewText(R.id.title, title);
            contentView.setTextViewText(R.id.content, content);
            contentView.setTextViewText(R.id.time, sdf.format(date));
            notification.contentView = contentView;
            notification.contentIntent = pi;
        }

        NotificationManager nm = (NotificationManager) getCurrent()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // The ID is the millisecond clock cast to int, which keeps its low 32 bits. Notifications
        // posted in different milliseconds therefore take separate slots instead of replacing each
        // other.
        nm.notify((int) System.currentTimeMillis(), notification);
    }

    public static void showNotification(String title, String content, String from, Vehicle vehicle, Alarm alarm) {
        Intent notificationIntent = new Intent(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        // Alarm taps carry the vehicle ID, plate and alarm message type for AlarmActivity. vehicle
        // and alarm must be non-null only in this branch; other tags ignore them and reopen the
        // current activity's class.
        if (from.equals("Veh.Ala")) {
            notificationIntent.setClass(getCurrent(), AlarmActivity.class);
            notificationIntent.putExtra("vehicleId", vehicle.getVehicleID());
            notificationIntent.putExtra("plateNumber", vehicle.getPlateNumber());
            notificationIntent.putExtra("messageType", alarm.getMessageType());
        } else
            notificationIntent.setClass(getCurrent(), getCurrent().getClass());

        PendingIntent pi = contentIntent(notificationIntent);
        Notification notification;
        // Same build and post steps as the three-argument overload.
        if (CommonUtil.getSDKVersionNumber() >= 16)
            notification = new Notification.Builder(getCurrent())
                    .setContentTitle(title)
                    .setContentText(content)
                    .setContentIntent(pi)
                    .setAutoCancel(true)
                    .setOngoing(true)
                    .setStyle(new Notification.BigTextStyle().bigText(content))
                    .setSmallIcon(R.drawable.app_icon)
                    .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                    .build();
        else {
            NotificationManager nm = (NotificationManager) getCurrent()
                    .getSystemService(Context.NOTIFICATION_SERVICE);

            notification = new Notification(R.drawable.app_icon, title,
                    System.currentTimeMillis());

            notification.flags |= Notification.FLAG_ONGOING_EVENT;

            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;


            notification.defaults = Notification.DEFAULT_SOUND
                    | Notification.DEFAULT_VIBRATE;

            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            RemoteViews contentView = new RemoteViews(getCurrent().getPackageName(), R.layout.view_notification);
            contentView.setTextViewText(R.id.title, title);
            contentView.setTextViewText(R.id.content, content);
            contentView.setTextViewText(R.id.time, sdf.format(date));
            notification.contentView = contentView;
            notification.contentIntent = pi;
        }

        NotificationManager nm = (NotificationManager) getCurrent()
                .getSystemService(Context.NOTIFICATION_SERVICE);

        nm.notify((int) System.currentTimeMillis(), notification);
    }

    /**
     * The tap action of an alarm notification. Each gets its own request code, so a later alarm
     * does not take over an earlier one's extras.
     */
    private static PendingIntent contentIntent(Intent notificationIntent) {
        // NEW_TASK is set because the activity is launched from the notification, outside the
        // context of an existing activity.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        int piFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23, so it is added only there. UPDATE_CURRENT refreshes
        // the extras of a PendingIntent that matches the same request code and intent.
        if (CommonUtil.getSDKVersionNumber() >= 23)
            piFlags |= PendingIntent.FLAG_IMMUTABLE;
        return PendingIntent.getActivity(getCurrent(), (int) System.currentTimeMillis(), notificationIntent, piFlags);
    }
}
