package com.fentalix.sirui.ui.downloader;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fentalix.sirui.ui.widget.SRDialog;

import java.io.File;

/**
 * 版本更新提示: shows the update dialog at once. With a forced update the cancel button is hidden.
 */
public class DownloaderManager {
    public static Dialog dialog;
    public static final String DOWNLOAD_MEMORY_DIR = DownloadService.DOWNLOAD_MEMORY_DIR;

    /** New version on the server: ok starts the download, cancel skips it. */
    public DownloaderManager(Context context, String url, String version, boolean force,
                             View.OnClickListener okListener, View.OnClickListener cancelListener) {
        show(context, "发现新版本" + version + "，是否立即更新？", force, okListener, cancelListener);
    }

    /** New version already downloaded to localApk: ok opens the installer, cancel skips it. */
    public DownloaderManager(final Context context, String url, String version, boolean force,
                             final String localApk, View.OnClickListener cancelListener) {
        show(context, "新版本" + version + "已下载完成，是否立即安装？", force, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                context.startActivity(installIntent(localApk));
            }
        }, cancelListener);
    }

    private void show(Context context, String message, boolean force, View.OnClickListener ok,
                      View.OnClickListener cancel) {
        SRDialog srDialog = new SRDialog(context);
        dialog = srDialog;
        srDialog.show();
        srDialog.setTipText("版本更新", message);
        srDialog.setSureListener(ok);
        srDialog.setCancelListener(cancel);
        if (force) {
            srDialog.setCancelBtnGone();
        }
    }

    static Intent installIntent(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        return intent;
    }
}
