/*
 * Keeps downloaded web apps under the app's files directory as webapp/<app>/<version>/, where each
 * version is a folder named by an integer and the largest number counts as current. downLoadApps
 * fetches the server's version list, downloads the zip of each app whose server version differs
 * from the local latest, writes it to a temporary zip and unpacks it into the matching version
 * folder. The index, shared-link and image getters build paths into the latest version folder and
 * return null when an app has none yet.
 */
package com.brivino.sirui.util.webapp;

import android.util.Log;

import com.fentalix.sirui.ui.util.CommonUtil;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.OKHttpUtil;
import com.brivino.sirui.util.RxUtil;
import com.brivino.sirui.util.exception.QuietExceptionHandler;
import com.brivino.sirui.util.json.JSONUtil;
import com.lidroid.xutils.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipException;

import okhttp3.OkHttpClient;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

public class WebAppUtil {

    public static final String APP_违章 = "wzcx";
    public static final String APP_资讯 = "info";

    private static final String downloadURL = "/basic/webapp/queryVersions";

    private static WebAppUtil instance = new WebAppUtil();

    private OkHttpClient client = new OkHttpClient();

    public static WebAppUtil getInstance() {
        return instance;
    }

    /**
     * Example: app "wzcx" gives <filesDir>/webapp/wzcx; saveToFile also passes a timestamped zip
     * name here, so temporary zips sit directly in webapp/ beside the app folders.
     */
    private String getAppBaseDir(String app) {
        Log.d("123456", BaseApplication.getInstance().getFilesDir() + "/webapp/" + app);
        return BaseApplication.getInstance().getFilesDir() + "/webapp/" + app;
    }

    public String getIndexFile(String app) {
        // getAppLatestVersion runs twice, rescanning the folder each time; the result is
        // file:<base>/<version>/index.html, or null when there is no version folder.
        String index = getAppLatestVersion(app) != null ? "file:" + getAppBaseDir(app) + "/" + getAppLatestVersion(app) + "/index.html" : null;
        return index;
    }

    /**
     * 生成app外部链接url
     *
     * @param url 传入url格式:/app/******.html
     */
    public String getIndexShared(String _app, String url) {
        // Example: "/wzcx/page/a.html" splits into "", "wzcx", "page", "a.html", so app is "wzcx"
        // and file is "/page/a.html", giving file:<filesDir>/webapp/wzcx/<latest>/page/a.html; a
        // url with fewer than three parts leaves app and file empty.
        String app = "";
        String file = "";
        if (url.split("/").length > 2) {
            app = url.split("/")[1];
            file = url.substring(url.indexOf(app) + app.length());
        }
        String index = getAppLatestVersion(app) != null ? "file:" + getAppBaseDir(app) + "/" + getAppLatestVersion(app) + file : null;
        return index;
    }

    public String getIndexFileImage(String app) {
        String index = null;
        if (getAppLatestVersion(app) != null) {
            index = getAppBaseDir(app) + "/" + getAppLatestVersion(app) + "/bg.jpg";
            Log.d("123456", index);
        }
        return index;
    }

    /**
     * Returns the largest integer folder name as text. Every entry name goes through
     * Integer.parseInt, so a non-numeric name throws NumberFormatException. Example: folders 3, 12
     * and 7 give "12"; a missing or empty folder, or one holding only 0, gives null.
     */
    private String getAppLatestVersion(String app) {
        File AppDir = new File(getAppBaseDir(app));
        int version = 0;
        if (AppDir.exists() && AppDir.isDirectory()) {
            for (File f : AppDir.listFiles()) {
                f.getName();
                Integer.parseInt(f.getName());
                if (Integer.parseInt(f.getName()) > version) {
                    version = Integer.parseInt(f.getName());
                    Log.d("123456", "getName:" + version);
                }
            }
        }
        return version > 0 ? String.valueOf(version) : null;
    }

    private Map<String, String> getAppVersion() {
        return new HashMap<String, String>();
    }

    public void downLoadApps() {
        LogUtils.i("开始下载APP");
        // The server JSON is parsed into a list of WebAppInfo and each one is emitted separately.
        OKHttpUtil.request(downloadURL).
                flatMap(new Func1<String, Observable<WebAppInfo>>() {
                    @Override
                    public Observable<WebAppInfo> call(String s) {
                        Log.d("WebAppInfo", "" + s);
                        return Observable.from(JSONUtil.listFromEntity(s, WebAppInfo.class));
                    }
                }).
                flatMap(new Func1<WebAppInfo, Observable<WebAppInfo>>() {
                    @Override
                    public Observable<WebAppInfo> call(final WebAppInfo webAppInfo) {
                        // Emits an app only after its zip has been downloaded; an up-to-date app,
                        // or one whose download error goes to QuietExceptionHandler, emits nothing
                        // and never reaches the unzip step.
                        return Observable.create(new Observable.OnSubscribe<WebAppInfo>() {
                            @Override
                            public void call(final Subscriber<? super WebAppInfo> subscriber) {
                                String nowVersion = getAppLatestVersion(webAppInfo.getViewID());
                                // Any difference counts as an update, higher or lower: local 5
                                // with server 5 is skipped, while server 4 downloads into folder
                                // 4, which the highest-folder rule keeps from becoming the latest.
                                if (nowVersion != null && webAppInfo.getCurrentVersion() == Integer.parseInt(nowVersion)) {
                                    LogUtils.i("不需要更新webapp:" + webAppInfo.getViewID() + "=" + webAppInfo.getCurrentVersion());
                                    Log.d("123456", "不需要更新webapp:" + webAppInfo.getViewID() + "=" + webAppInfo.getCurrentVersion());
                                } else {
                                    LogUtils.i("下载新webapp版本:" + webAppInfo.getViewID() + "=" + webAppInfo.getCurrentVersion());
                                    Log.d("123456", "下载新webapp版本:" + webAppInfo.getViewID() + "=" + webAppInfo.getCurrentVersion());
                                    OKHttpUtil.download(webAppInfo.getZipFileURI()).
                                            subscribe(new Action1<byte[]>() {
                                                @Override
                                                public void call(byte[] bytes) {
                                                    webAppInfo.setData(bytes);
                                                    RxUtil.finish(subscriber, webAppInfo);
                                                }
                                            }, QuietExceptionHandler.getInstance());
                                }
                            }
                        });
                    }
                }).subscribe(new Action1<WebAppInfo>() {
            @Override
            public void call(WebAppInfo webAppInfo) {
                try {
                    // Save then unzip; errors from either are caught and logged here, so the
                    // stream goes on with the remaining apps.
                    upZipFile(saveToFile(webAppInfo.getData()), webAppInfo);
                } catch (Exception e) {
                    LogUtils.e("", e);
                }
            }
        }, QuietExceptionHandler.getInstance());
    }

    private File saveToFile(byte[] datas) throws Exception {
        // The current time in milliseconds names the zip, so it lands in webapp/ itself rather
        // than inside an app folder.
        String fileName = getAppBaseDir(System.currentTimeMillis() + ".zip");
        File temp = new File(fileName);
        temp.getParentFile().mkdirs();
        temp.createNewFile();
        FileOutputStream fo = new FileOutputStream(temp);
        try {
            fo.write(datas);
        } catch (Exception e) {
            closeQuietly(fo);
            temp.delete();
            throw e;
        }
        fo.close();
        LogUtils.i("保存到文件:" + temp.getAbsolutePath());
        Log.d("123456", "保存到文件:" + temp.getAbsolutePath());
        return temp;
    }

    public int upZipFile(File zipFile, WebAppInfo webapp) throws ZipException, IOException {
        // Example: view ID "wzcx" with version 6 unpacks into <filesDir>/webapp/wzcx/6/.
        String folderPath = getAppBaseDir(webapp.getViewID()) + "/" + webapp.getCurrentVersion() + "/";
        ZipFile zfile = new ZipFile(zipFile, "UTF-8");
        Enumeration<ZipArchiveEntry> zList = zfile.getEntries();
        ZipArchiveEntry ze = null;
        byte[] buf = new byte[1024];
        boolean failed = false;
        while (zList.hasMoreElements()) {
            OutputStream os = null;
            InputStream is = null;
            try {
                ze = zList.nextElement();
                LogUtils.i("获取压缩文件:" + ze.getName());
                Log.d("123456", "获取压缩文件:" + ze.getName());
                // Directory entries only create folders; file entries are copied below in
                // 1024-byte chunks.
                if (ze.isDirectory()) {
                    String dirstr = getRealFileName(folderPath, ze.getName()).getAbsolutePath();
                    File f = new File(dirstr);
                    if (!f.exists()) {
                        f.mkdirs();
                        LogUtils.i("创建目录:" + f.getAbsolutePath());
                        Log.d("123456", "创建目录:" + f.getAbsolutePath());
                    }
                    continue;
                }
                os = new BufferedOutputStream(new FileOutputStream(getRealFileName(folderPath, ze.getName())));
                is = new BufferedInputStream(zfile.getInputStream(ze));
                int readLen = 0;

                while ((readLen = is.read(buf, 0, 1024)) != -1) {
                    os.write(buf, 0, readLen);
                }
                is.close();
                os.close();
            } catch (Exception e) {
                LogUtils.e(null, e);
                closeQuietly(is);
                closeQuietly(os);
                failed = true;
                break;
            }
        }
        zfile.close();
        // The temporary zip is deleted whether or not extraction succeeded; on failure the whole
        // version folder is removed too, so a partial version is never picked as latest.
        zipFile.delete();
        if (failed) {
            CommonUtil.delete(new File(folderPath));
        }

        // Always returns 0; success or failure shows only in the logs and in whether the version
        // folder remains.
        return 0;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Maps a zip entry name to a path under baseDir, dropping the first segment and creating the
     * folders in between. Example: "www/js/app.js" splits into "www", "js", "app.js"; .../6/js/ is
     * created and .../6/js/app.js returned. A name with no slash, or a top folder entry such as
     * "www/" (split drops the trailing empty part), maps to baseDir itself.
     */
    public static File getRealFileName(String baseDir, String absFileName) {
        String[] dirs = absFileName.split("/");
        File ret = null;
        String lastDir = baseDir;
        if (dirs.length > 1) {
            for (int i = 1; i < dirs.length; i++) {
                // A ".." segment would climb out of baseDir, so such names are rejected; index 0
                // is skipped because it never enters the path.
                if ("..".equals(dirs[i])) {
                    throw new IllegalArgumentException("Invalid zip entry name: " + absFileName);
                }
            }
            for (int i = 1; i < dirs.length - 1; i++) {
                lastDir += dirs[i] + "/";
                File dir = new File(lastDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                    Log.d("getRealFileName", "create dir = " + lastDir + "/" + dirs[i]);
                    Log.d("123456", "create dir = " + lastDir + "/" + dirs[i]);
                }
            }
            ret = new File(lastDir, dirs[dirs.length - 1]);
            LogUtils.i("获取绝对文件:" + ret);
            Log.d("123456", "获取绝对文件:" + ret);
        } else {
            ret = new File(baseDir);
        }
        return ret;
    }


}
