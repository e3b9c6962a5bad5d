/*
 * Wraps one notification id whose content is a RemoteViews layout. showCustomizeNotification must
 * run first: it creates mViews and notification. changeContentIntent and changeNotificationText
 * then modify those and repost under the same id, so the visible notification is updated in place
 * rather than duplicated.
 */
package com.fentalix.sirui.ui.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.widget.RemoteViews;

import com.fentalix.sirui.R;

/**
 * A notification drawn from a custom layout (ids notificationTitle, notificationText) whose text
 * and click target can be changed while it shows.
 */
public class BleUpgradeNotification {
    public Notification notification;
    private Context mContext;
    private PendingIntent mContentIntent;
    private int mId;
    private RemoteViews mViews;
    private NotificationManager mManager;

    public BleUpgradeNotification(Context context, PendingIntent contentIntent, int id) {
        mContext = context;
        mContentIntent = contentIntent;
        mId = id;
        mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void showCustomizeNotification(int icon, String title, int layoutId) {
        mViews = new RemoteViews(mContext.getPackageName(), layoutId);
        mViews.setTextViewText(R.id.notificationTitle, title);
        notification = new Notification.Builder(mContext).setSmallIcon(icon).setContent(mViews)
                .setContentIntent(mContentIntent).setAutoCancel(true).build();
        // Posting under mId replaces any notification already shown with that id.
        mManager.notify(mId, notification);
    }

    public void changeContentIntent(PendingIntent contentIntent) {
        notification.contentIntent = contentIntent;
        mManager.notify(mId, notification);
    }

    public void changeNotificationText(String text) {
        mViews.setTextViewText(R.id.notificationText, text);
        // The edited RemoteViews is assigned again before notify so the system redraws the layout
        // with the new text.
        notification.contentView = mViews;
        mManager.notify(mId, notification);
    }
}
