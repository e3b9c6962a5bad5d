/*
 * Runs an APK download on the IntentService worker thread while showing progress in a
 * BleUpgradeNotification. onHandleIntent sets DOWNLOADING, then calls DownloadService.download
 * with a listener that rewrites the notification text. On success it stores the file path in
 * updatePath, points the notification's click at the installer and starts the installer. On
 * IOException the text becomes 下载失败, and DOWNLOADING is reset to 0 on both paths.
 */
package com.fentalix.sirui.ui.downloader;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.activity.LoadingActivity;
import com.fentalix.sirui.ui.util.PrefUtil;

import java.io.File;
import java.io.IOException;

/**
 * 下载新版本 with a progress notification, then opens the installer.
 */
public class DownloadNotificationService extends IntentService {
    /** 1 while a download runs. */
    public static int DOWNLOADING = 0;
    private static final int NOTIFICATION_ID = 2;

    public DownloadNotificationService() {
        super("DownloadNotificationService");
    }

    public static void actionStart(Context context, String url, String version) {
        Intent intent = new Intent(context, DownloadNotificationService.class);
        intent.putExtra("url", url);
        intent.putExtra("version", version);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        DOWNLOADING = 1;
        // Until the download completes, tapping the notification opens LoadingActivity.
        PendingIntent appIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, LoadingActivity.class), PendingIntent.FLAG_IMMUTABLE);
        final BleUpgradeNotification notification = new BleUpgradeNotification(this, appIntent, NOTIFICATION_ID);
        notification.showCustomizeNotification(R.drawable.app_icon, "思锐手机客户端", R.layout.download_notification);
        try {
            File file = DownloadService.download(this, intent.getStringExtra("url"),
                    intent.getStringExtra("version"), new DownloadService.ProgressListener() {
                        // Last percent written; starting at -1 makes the first callback, even at
                        // 0%, update the text.
                        int shown = -1;

                        @Override
                        public void onProgress(long done, long total) {
                            // Example: 3,000,000 of 6,000,000 bytes gives 50, computed in long so
                            // large files do not overflow int. A total of 0 or less shows 0%. The
                            // text changes only when the whole percent changes, which limits
                            // repost calls to about 101.
                            int percent = total > 0 ? (int) (done * 100 / total) : 0;
                            if (percent != shown) {
                                shown = percent;
                                notification.changeNotificationText("正在下载 " + percent + "%");
                            }
                        }
                    });
            PrefUtil.instance().setPref("updatePath", file.getAbsolutePath());
            Intent install = DownloaderManager.installIntent(file.getAbsolutePath());
            notification.changeContentIntent(PendingIntent.getActivity(this, 0, install,
                    PendingIntent.FLAG_IMMUTABLE));
            notification.changeNotificationText("下载完成，点击安装");
            // Starting an activity from a service needs FLAG_ACTIVITY_NEW_TASK, which
            // installIntent adds.
            startActivity(install);
        } catch (IOException e) {
            e.printStackTrace();
            notification.changeNotificationText("下载失败");
        } finally {
            DOWNLOADING = 0;
        }
    }
}
