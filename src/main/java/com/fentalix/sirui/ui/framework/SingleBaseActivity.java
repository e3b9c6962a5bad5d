/*
 * Base activity that registers each instance with the shared ActivityManager on creation and
 * removes it on destruction. It also bundles login, session cleanup, app-update and navigation
 * helpers for subclasses. autoLogin wipes cached session data and sends an asynchronous login. On
 * success it saves the account, then either routes through forceUpdata to an update dialog whose
 * confirm and cancel buttons both end in goNext, or clears old update files and calls goNext
 * directly. goNext opens the next screen and finishes the current one, and the back key gives
 * LoginActivity a two-press exit.
 */
package com.fentalix.sirui.ui.framework;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.CommandTempDB;
import com.fentalix.sirui.db.IMDB;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.ForceChangeActivity;
import com.fentalix.sirui.ui.activity.LoginActivity;
import com.fentalix.sirui.ui.activity.MainTabActivity;
import com.fentalix.sirui.ui.activity.OnlineMainActivity;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.downloader.DownloadNotificationService;
import com.fentalix.sirui.ui.downloader.DownloadService;
import com.fentalix.sirui.ui.downloader.DownloaderManager;
import com.fentalix.sirui.ui.downloader.FileService;
import com.fentalix.sirui.ui.service.ExhibitionService;
import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.util.SRAccInfo;
import com.fentalix.sirui.ui.util.SRAccountFile;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.model.entity.portal.VehicleTotalInfo;
import com.brivino.sirui.model.service.ICustomerService;
import com.brivino.sirui.util.PasswordManager;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.brivino.sirui.util.http.HTTPUtil;
import com.brivino.sirui.util.log.FLog;
import com.brivino.sirui.util.push.PushUtil;
import com.brivino.sirui.util.slb.SLBService;
import com.renvoza.model.event.LoginEvent;

import java.io.File;
import java.util.List;

/**
 * Activity封装基类
 */
@SuppressLint({"HandlerLeak", "Instantiatable"})
public class SingleBaseActivity<T> extends SingleActivityEntityUIBase<T> {
    private static final String TAG = "SingleBaseActivity";
    // Login view context obtained from VF; autoLogin fills its entity with the login fields and
    // sends the request through its service.
    protected IViewContext<LoginCustomer, ICustomerService> custContext = VF.get(LoginCustomer.class);
    PrefUtil prefUtil = PrefUtil.instance();
    private ProgressDialog _proDialog;
    // Time of the last back press that showed the exit prompt; starting at 0 makes the first press
    // always prompt, because the elapsed time is then far above 2000 ms.
    private long exitTime = 0L;

    // Holds the update dialog manager built by the latest forceUpdata call; each call replaces it.
    DownloaderManager downloadManager;
    public SingleBaseActivity(Class<?> entityClass) {
        super(entityClass);
    }

    public void heelll() {

    }
    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        super.onCreate(savedInstanceState);
        // Paired with finishActivity in onDestroy, so an instance is registered with the manager
        // only between these two callbacks.
        ActivityManager.getActivityManager().addActivity(this);
    }

    // Resets session state: stops the push and exhibition services, deletes stored vehicle, IM and
    // command-temp records, and writes 0 or empty values into the account, permission and timing
    // preferences. exitApp also resets customerId to 0.
    public void clearCachedData() {
        PushUtil.stopPushService();
        VehicleDB.deleteVehicle();
        ExhibitionService.actionStop(this);
        prefUtil.setIntPref("customerId", 0);
        prefUtil.setPref("Account", "");
        prefUtil.setPref("Password", "");
        prefUtil.setPref("permission", "");
        prefUtil.setBooleanPref("isAppWakeFromBackground", false);
        prefUtil.setIntPref("isUserOrPwdUpdated", 0);
        prefUtil.setIntPref("elapsedTime", 0);
        prefUtil.setLongPref("exhibitionExperienceStartTime", 0L);
        IMDB.deleteIM();
        CommandTempDB.deleteCommandTemp();
    }

    // Logs in with raw credentials. The logout flag is cleared and old session data wiped before
    // the request, so the success handler writes fresh preferences onto a cleared state. The real
    // credentials are sent only in input1/input2 after AndroidCoder.encode; userName and passWord
    // hold a fixed placeholder.
    public void autoLogin(final String userName, final String password) {
        SiRuiApplication.setLogOut(false);
        clearCachedData();
        custContext.getEntity().setUserName("_");
        custContext.getEntity().setPassWord("_");
        custContext.getEntity().setIsBackground(false);
        try {
            custContext.getEntity().setInput1(AndroidCoder.encode(userName));
            custContext.getEntity().setInput2(AndroidCoder.encode(password));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        // The progress dialog is opened through HTTPUtil; nothing in this method dismisses it.
        HTTPUtil
                .showProgressDialog(getResources().getString(
                        R.string.login_progressing));
        custContext.getService().asyLogin(custContext.getEntity(),
                new AlertHandler<LoginCustomer>() {
                    // Runs on a successful login; the credentials captured from autoLogin are
                    // saved here rather than before the request, so a failed login leaves the
                    // cleared preferences as they are.
                    @Override
                    public void onBusinessSuccess(
                            final LoginCustomer entity)
                            throws Exception {
                        prefUtil.setPref("Account", userName);
                        prefUtil.setPref("Password", password);
                        prefUtil.setIntPref("controlSeries", entity.getControlSeries());
                        PrefUtil.instance().setLongPref("dateWhenEnterForeground", 0L);
                        PrefUtil.instance().setLongPref("dateWhenEnterBackground", 0L);
                        SRAccInfo srAcc = new SRAccInfo(userName, "");
                        // The account file entry is stored with an empty password field.
                        SRAccountFile.insert(srAcc);
                        PasswordManager.getInstance().setCurrentPassword(password);
                        // Posted after the account preferences are written, so they are already in
                        // place when subscribers receive the event.
                        EventBusUtil.post(new LoginEvent());
                        try {
                            // The update dialog path is taken only when a version is reported and
                            // compareVersion of the installed version against it is negative; a
                            // null version goes to the else branch.
                            String currentVersion = entity
                                    .getUpdateVersion();
                            if (currentVersion != null
                                    && CommonUtil.compareVersion(CommonUtil
                                    .getSoftWareVersion(SingleBaseActivity.this),
                                    currentVersion) < 0) {
                                // 新版本与上次记录的不同时清除旧的下载文件
                                if (!prefUtil.getPref("version").equals(entity.getUpdateVersion())) {
                                    // Stale download records and any earlier downloaded file are
                                    // removed, then the download directory is deleted and
                                    // updatePath cleared. This keeps forceUpdata from treating the
                                    // old package as already downloaded.
                                    FileService f = new FileService(
                                            SingleBaseActivity.this);
                                    f.deleteAll();
                                    if (!"".equals(prefUtil
                                            .getPref("updatePath"))&&new File(prefUtil.getPref("updatePath")).exists()) {
                                        new File(prefUtil.getPref("updatePath"))
                                                .delete();
                                    }
                                    String downloadDir;
                                    // Uses the SD-card directory when CommonUtil.hasSdcard reports
                                    // a card, otherwise the internal one; the else branch below
                                    // makes the same choice.
                                    if (CommonUtil.hasSdcard()) {
                                        downloadDir = DownloadService.DOWNLOAD_SDCARD_DIR;
                                    } else {
                                        downloadDir = DownloadService.DOWNLOAD_MEMORY_DIR;
                                    }
                                    File downloadDirFile = new File(
                                            downloadDir);
                                    CommonUtil.delete(downloadDirFile);
                                    prefUtil.setPref(
                                            "updatePath",
                                            "");
                                }
                                // version is recorded on every newer-version login, so files are
                                // cleared only the first time a version is seen: stored 2.1 and
                                // reported 2.1 skips the cleanup, while reported 2.2 runs it.
                                prefUtil.setPref(
                                        "version",
                                        entity.getUpdateVersion());
                                // forceUpdata decides which listeners reach the dialog; when a
                                // downloaded file already exists, the confirm listener is not
                                // passed on.
                                forceUpdata(entity.getUpdateURL(),
                                        entity.getUpdateVersion(),
                                        entity.isNeedUpdate(),
                                        new View.OnClickListener() {
                                            // Confirm starts the notification download, closes the
                                            // static dialog and continues to goNext without
                                            // waiting for the download.
                                            @Override
                                            public void onClick(View v) {
                                                // 确定
                                                DownloadNotificationService
                                                        .actionStart(
                                                                SingleBaseActivity.this,
                                                                entity.getUpdateURL(),
                                                                entity.getUpdateVersion());
                                                DownloaderManager.dialog
                                                        .dismiss();
                                                goNext(entity);
                                            }
                                        },
                                        new View.OnClickListener() {
                                            // Cancel stores the declined version under
                                            // dismiss_version. A background DownloadService
                                            // download starts only when the network is available,
                                            // the connection is Wi-Fi and no file path is
                                            // recorded; then the dialog closes and goNext runs.
                                            @Override
                                            public void onClick(View v) {
                                                // 取消
                                                prefUtil.setPref(
                                                        "dismiss_version",
                                                        entity.getUpdateVersion());
                                                if (NetworkUtil
                                                        .isNetworkAvailable(SingleBaseActivity.this)) {
                                                    if (NetworkUtil
                                                            .isWifi(SingleBaseActivity.this)) {
                                                        if ("".equals(prefUtil
                                                                .getPref("updatePath"))) {
                                                            // 下载
                                                            DownloadService
                                                                    .actionStart(
                                                                            SingleBaseActivity.this,
                                                                            entity.getUpdateURL(),
                                                                            entity.getUpdateVersion());
                                                        }
                                                    }
                                                }
                                                DownloaderManager.dialog
                                                        .dismiss();
                                                goNext(entity);
                                            }
                                        });
                            } else {
                                // The installed version is not older, or no version was reported:
                                // the reported version is recorded and all update downloads are
                                // cleared before going straight to goNext.
                                prefUtil.setPref(
                                        "version",
                                        entity.getUpdateVersion());
                                prefUtil.setPref(
                                        "updatePath",
                                        "");
                                FileService f = new FileService(
                                        SingleBaseActivity.this);
                                f.deleteAll();
                                if (!"".equals(prefUtil
                                        .getPref("updatePath"))&&new File(prefUtil.getPref("updatePath")).exists()) {
                                    new File(prefUtil.getPref("updatePath"))
                                            .delete();
                                }
                                String downloadDir;
                                if (CommonUtil.hasSdcard()) {
                                    downloadDir = DownloadService.DOWNLOAD_SDCARD_DIR;
                                } else {
                                    downloadDir = DownloadService.DOWNLOAD_MEMORY_DIR;
                                }
                                File downloadDirFile = new File(
                                        downloadDir);
                                CommonUtil.delete(downloadDirFile);
                                prefUtil.setPref(
                                        "updatePath",
                                        "");
                                goNext(entity);
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }

                    // Paged results are ignored here.
                    public void onBusinessSuccessPage(
                            PageResult<LoginCustomer> entity)
                            throws Exception {

                    }
                });
    }

    // Builds the update dialog manager. If updatePath names an existing file, the manager gets
    // that path and only the cancel listener; otherwise it gets both listeners.
    public void forceUpdata(String url, String version, boolean isNeedUpdate,
                            View.OnClickListener onconfirmClickListener,
                            View.OnClickListener oncancelClickListener) {
        if (!"".equals(prefUtil.getPref("updatePath")) && new File(prefUtil.getPref("updatePath")).exists()) {
            downloadManager = new DownloaderManager(SingleBaseActivity.this,
                    url, version, isNeedUpdate,
                    prefUtil.getPref("updatePath"),
                    oncancelClickListener);
        } else {
            downloadManager = new DownloaderManager(SingleBaseActivity.this,
                    url, version, isNeedUpdate,
                    onconfirmClickListener,
                    oncancelClickListener);
        }
    }

    // Picks the next screen from the login result; calling finish after startActivity takes this
    // screen off the back stack.
    public void goNext(LoginCustomer entity) {
        if (entity.isNeedChangeUserName()) {
            // The stored Account value is passed as the IMEI extra that ForceChangeActivity
            // receives.
            loadForceChangeActivity(prefUtil.getPref("Account"));
        } else {
            loadMainActivity();
        }
        finish();
    }

    private boolean hasTerminalModel(LoginCustomer entity) {
        if (entity.getTotalInfos().size() > 0) {
            for (VehicleTotalInfo vehicleTotalInfo : entity.getTotalInfos()) {
                if (vehicleTotalInfo.getVehicleBasicInfo().hasTerminalModel()) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    private void loadMainActivity() {
        Intent intent = new Intent(this, MainTabActivity.class);
        startActivity(intent);
    }

    private void load4SOnLineActivity() {
        Intent intent = new Intent(this, OnlineMainActivity.class);
        startActivity(intent);
    }

    private void loadForceChangeActivity(String intentData) {
        Intent intent = new Intent(this, ForceChangeActivity.class);
        intent.putExtra("IMEI", intentData);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        FLog.e(TAG, getClass().toString() + "onDestroy!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        // Undoes the addActivity from onCreate before the base class tears down.
        ActivityManager.getActivityManager().finishActivity(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press (repeat count 0) is handled; held-key repeats and
        // other keys go to the base class. The class check is exact, so a subclass of
        // LoginActivity finishes instead of exiting.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && !getClass().equals(LoginActivity.class)) {
            this.finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0
                && getClass().equals(LoginActivity.class)) {
            exitApp();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void exitApp() {
        // A press more than 2000 ms after the last prompt shows the toast and restarts the window;
        // a press inside it exits. Example: prompt at 10000 ms, then a press at 11500 gives 1500
        // and exits, while a press at 12500 gives 2500 and prompts again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT)
                    .show();
            exitTime = System.currentTimeMillis();
        } else {
            // On exit the SLB service is stopped and customerId is reset to 0 before
            // ActivityManager closes the app.
            SLBService.actionStop(this);
            PrefUtil.instance().setIntPref("customerId", 0);
            ActivityManager.getActivityManager().AppExit();
        }
    }


    /***
     * 隐藏软盘
     */

    public void closeKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive skips the call when no view is bound to the input method. HIDE_NOT_ALWAYS
        // leaves a keyboard open if it was shown with SHOW_FORCED.
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(getWindow().getDecorView()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    private View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            closeKeyBoard();
        }
    };

    public void showAlertDialog(String msg) {
        // Not cancelable, so only the button closes it. It is shown only while the activity is not
        // finishing, since showing a dialog for a finishing activity can fail with a bad window
        // token.
        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setCancelable(false).setMessage(msg).create();
        if (!isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void showToast(String msg) {
        // Both overloads delegate to SRToast, taking either text or a string resource id.
        SRToast.makeText(this,msg);
    }

    public void showToast(int msgId) {
        SRToast.makeText(this,msgId);
    }

    // Empty default; subclasses override the render callbacks they need.
    @Override
    public void render(T entity) {

    }

    @Override
    public void render(List<T> entity) {

    }

    @Override
    public void renderNext(List<T> entity) {

    }


}
