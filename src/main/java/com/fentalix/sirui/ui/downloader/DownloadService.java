/*
 * Downloads an update APK in the background and records its path in the updatePath preference. The
 * static download method does the work both for this service and for DownloadNotificationService.
 * download picks the SD card or the app data directory and asks FileService how many bytes an
 * earlier attempt saved. It requests the rest with an HTTP Range header, then appends to the file
 * or rewrites it depending on whether the server answered 206. The byte count is saved after every
 * read so a later call can resume, and the record is deleted only after the stream ends without an
 * exception.
 */
package com.fentalix.sirui.ui.downloader;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.brivino.sirui.util.BaseApplication;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.PrefUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 静默下载新版本 (on Wi-Fi): downloads the APK and records its path in pref "updatePath", so the next
 * update prompt offers to install it.
 */
public class DownloadService extends IntentService {
    public static final String DOWNLOAD_SDCARD_DIR = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/sirui/download/";
    /** The app's own data directory (/data/data/<package> on a phone), subfolder download. */
    public static final String DOWNLOAD_MEMORY_DIR = BaseApplication.getInstance()
            .getApplicationInfo().dataDir + "/download/";

    public DownloadService() {
        super("DownloadService");
    }

    public static void actionStart(Context context, String url, String version) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("url", url);
        intent.putExtra("version", version);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // A null listener means no progress is reported.
            File file = download(this, intent.getStringExtra("url"), intent.getStringExtra("version"), null);
            PrefUtil.instance().setPref("updatePath", file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    interface ProgressListener {
        void onProgress(long done, long total);
    }

    /**
     * Downloads url into the download directory as sirui_<version>.apk, resuming from the bytes
     * that FileService recorded when the server accepts a Range request.
     */
    static File download(Context context, String url, String version, ProgressListener listener)
            throws IOException {
        File dir = new File(CommonUtil.hasSdcard() ? DOWNLOAD_SDCARD_DIR : DOWNLOAD_MEMORY_DIR);
        dir.mkdirs();
        File file = new File(dir, "sirui_" + version + ".apk");
        FileService records = new FileService(context);
        // A saved offset is used only while the file is still on disk; a record left without its
        // file starts from 0.
        long done = file.exists() ? records.getDone(url) : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        if (done > 0) {
            conn.setRequestProperty("Range", "bytes=" + done + "-");
        }
        // Any status other than 206 Partial Content, including 200 from a server that ignores
        // Range, means the body is the whole file. The offset drops to 0 and the file is opened
        // without append, so it is overwritten.
        boolean resumed = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
        if (!resumed) {
            done = 0;
        }
        // Example: resuming at 1,000,000 bytes with a Content-Length of 4,000,000 gives a total of
        // 5,000,000. getContentLength returns -1 when the length is unknown.
        long total = done + conn.getContentLength();
        InputStream in = conn.getInputStream();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, resumed);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                // The record is saved after each read of up to 8 KB, so an interruption loses at
                // most the bytes of the last unsaved read.
                records.save(url, done);
                if (listener != null) {
                    listener.onProgress(done, total);
                }
            }
        } finally {
            if (out != null) {
                out.close();
            }
            in.close();
            conn.disconnect();
        }
        // Reached only when the loop ends normally, because an exception leaves the method before
        // this line.
        records.delete(url);
        return file;
    }
}
