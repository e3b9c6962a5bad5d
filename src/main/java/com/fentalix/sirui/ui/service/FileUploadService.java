/*
 * Zips the crash-log directory reported by CrashHandler into a timestamped archive beside it,
 * uploads that archive over FTP, then deletes the logs. onStartCommand does this work on a new
 * thread and posts one result message to a Handler created with the service. The Handler logs the
 * message and stops the service. The archive is removed in a finally block on success or failure,
 * but the log files are removed only after a successful upload.
 */
package com.fentalix.sirui.ui.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.brivino.sirui.util.log.CrashHandler;
import com.brivino.sirui.util.log.FLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class FileUploadService extends Service {
    private static final String TAG = "FileUploadService";
    public static final String ACTION = "com.fentalix.sirui.FileUploadService";

    @Override
    public IBinder onBind(Intent arg0) {
        FLog.v(TAG, TAG + " onBind");
        return null;
    }

    @Override
    public void onCreate() {
        FLog.v(TAG, TAG + " onCreate");
        super.onCreate();
    }

	@Override
	public void onDestroy() {
		FLog.v(TAG, TAG + " onDestroy");
		super.onDestroy();
	}

    @Override
    public void onStart(Intent intent, int startId) {
        FLog.v(TAG, "SiRuiService onStart");
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FLog.v(TAG, TAG + " onStartCommand");
        // Zipping and network I/O run off the main thread, and each start command spawns its own
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String returnMessage = "上传成功";
                String zipFilePath = null;
                // Set when there are no crash files, because that branch posts its own message and
                // the post after the try must then be skipped.
                boolean needReturn = false;
                try {
                    String srcFilePath = CrashHandler.getInstance().getDir();
                    File dir = new File(srcFilePath);
                    if (dir != null && dir.exists() && dir.list().length > 0) {
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd-HH-mm-ss");
                        long time = System.currentTimeMillis();
                        String timeStr = sdf.format(new Date());

                        // The millisecond suffix keeps archive names distinct when two are created
                        // within the same second.
                        String zipFileName = "Android-crash-" + timeStr + "-"
                                + time + ".zip";
                        zipFilePath = dir.getParent() + File.separator
                                + zipFileName;
                        zipFolder(srcFilePath, zipFilePath);

                        // Any failure here throws and skips the deletion below, so the logs stay
                        // for a later attempt and the exception text becomes the result message.
                        returnMessage = ftpUpload("ftp.crashupload.example",
                                "3918", "YOUR_FTP_USERNAME",
                                "YOUR_FTP_PASSWORD", "CrashLogFiles",
                                dir.getParent() + File.separator, zipFileName);

                        // Only the directory's direct entries are deleted; File.delete does not
                        // remove a subdirectory that still holds files.
                        File[] files = dir.listFiles();
                        for (int i = 0; i < files.length; i++) {
                            files[i].delete();
                        }
                    } else {
                        needReturn = true;
                        Message msg = new Message();
                        msg.getData().putString("resultMessage", "无Crash文件");
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    returnMessage = e.getMessage();
                } finally {
                    try {
                        if (zipFilePath != null && zipFilePath.length() > 0) {
                            // Deleting here covers both success and failure, so archives do not
                            // pile up beside the log directory.
                            new File(zipFilePath).delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!needReturn) {
                    Message msg = new Message();
                    msg.getData().putString("resultMessage", returnMessage);
                    handler.sendMessage(msg);
                }
            }
        }).start();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * This is created during service construction on the main thread, so the no-arg constructor
     * binds it to the main looper. As a result, stopSelf runs there even though messages come from
     * the worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            FLog.e(TAG, msg.getData().get("resultMessage"));
            stopService(); // 停止服务
        }
    };

    public class FileUploadBinder extends Binder {
        FileUploadService getService() {
            return FileUploadService.this;
        }
    }

    private void stopService() {
        stopSelf();
    }

    private String ftpUpload(String ip, String port, String username,
                             String password, String ftpPath, String filePath, String fileName)
            throws Exception {
        FTPClient ftp = new FTPClient();
        String returnMessage;
        boolean flag;
        try {
            int reply;
            // The port arrives as text, so a non-numeric value throws NumberFormatException, which
            // the catch below does not wrap.
            ftp.connect(ip, Integer.parseInt(port));
            flag = ftp.login(username, password);
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            // The reply code read here belongs to the last command sent, which is the TYPE command
            // from setFileType. Login success is checked separately through flag.
            reply = ftp.getReplyCode();
            if (!flag || !FTPReply.isPositiveCompletion(reply)) {
                throw new Exception("文件上传失败");
            }
            // The result is not checked, so an existing directory does not stop the upload, and
            // changeWorkingDirectory then enters it.
            ftp.makeDirectory(ftpPath);
            ftp.changeWorkingDirectory(ftpPath);
            ftp.setBufferSize(1024);
            ftp.setControlEncoding("UTF-8");
            ftp.enterLocalPassiveMode();
            InputStream input = new FileInputStream(filePath + fileName);
            try {
                if (!ftp.storeFile(fileName, input)) {
                    throw new Exception("文件上传失败");
                }
            } finally {
                input.close();
            }
            returnMessage = "文件上传成功";
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException("FTP客户端出错！", e);
        } finally {
            try {
                // If disconnect throws, its RuntimeException replaces any exception already
                // leaving the try block.
                ftp.disconnect();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                throw new RuntimeException("关闭FTP连接发生异常！", ioe);
            }
        }
        return returnMessage;
    }

    private void zipFolder(String srcFilePath, String zipFilePath)
            throws Exception {
        ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(
                zipFilePath));
        File file = new File(srcFilePath);
        // Using the parent as the base and the folder name as the relative path makes every entry
        // start with the folder name. For example, /data/logs/crash holding a.log gives the entry
        // crash/a.log.
        zipFiles(file.getParent(), file.getName(), zipOut);
        zipOut.finish();
        zipOut.close();
    }

    private void zipFiles(String folderPath, String filePath,
                          ZipOutputStream zipOut) throws Exception {
        if (zipOut == null) {
            return;
        }
        File file = new File(folderPath + File.separator + filePath);
        // Each file becomes one entry and directories recurse. An empty directory is stored as a
        // single entry ending in the separator, so it survives extraction.
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(filePath);
            FileInputStream inputStream = new FileInputStream(file);
            zipOut.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[100000];
            while ((len = inputStream.read(buffer)) != -1) {
                zipOut.write(buffer, 0, len);
            }
            inputStream.close();
            zipOut.closeEntry();
        } else {
            String fileList[] = file.list();
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(filePath + File.separator);
                zipOut.putNextEntry(zipEntry);
                zipOut.closeEntry();
            }
            for (int i = 0; i < fileList.length; i++) {
                zipFiles(folderPath, filePath + File.separator + fileList[i],
                        zipOut);
            }
        }
    }
}
