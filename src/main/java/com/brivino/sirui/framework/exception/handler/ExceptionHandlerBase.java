/*
 * Implements IExceptionHandler by turning each kind of failure into feedback on whatever activity
 * ActivityManager reports as current. The timeout and server cases send a fixed or supplied text
 * through confirmMessage, which shows an SRDialog with its cancel button hidden. A missing network
 * opens a dialog that offers the system settings. processException closes progress dialogs and may
 * toast part of the exception message. showToast and confirmMessage do nothing when there is no
 * current activity or it is finishing.
 */
package com.brivino.sirui.framework.exception.handler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.widget.Toast;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.framework.ActivityManager;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.util.ChineseUtil;
import com.brivino.sirui.util.exception.IExceptionHandler;
import com.brivino.sirui.util.http.HTTPCommandUtil;
import com.brivino.sirui.util.http.HTTPUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.Map;

public class ExceptionHandlerBase implements IExceptionHandler {

    public void processNoNetwork() throws Exception {
        showNetworkInvalidDialog();
    }

    public void processNetworkTimeOut() throws Exception {
        confirmMessage("网络超时");
    }

    public void processException(Throwable ex) {
        // Both progress dialogs are dismissed first, so they close even when the exception is null
        // or no toast follows.
        HTTPUtil.dismissProgressDialog();

        HTTPCommandUtil.dismissProgressDialog();
        if (ex != null) {
            int num2 = (int) (10 * Math.random());
            LogUtils.e(null, ex);
            if (ex.getMessage() != null && ex.getMessage().trim().length() != 0) {
                // The message is split on colons, and when there is a second segment only that one
                // is shown, so for code:text:extra only text appears.
                String x[] = ex.getMessage().split(":");
                if (x.length >= 2) {// 截取后台键值
                    // A toast needs the network to be available, the shown part to differ from
                    // "8000", and ChineseUtil.isChinese to accept the whole message, not just the
                    // shown part.
                    if (NetworkUtil.isNetworkAvailable() && !x[1].equals("8000")) {
                        if (ChineseUtil.isChinese(ex.getMessage().toString()))
                            SRToast.makeText(x[1]);
                    }
                } else {
                    // Without a colon the whole message is shown, under the same network, "8000"
                    // and isChinese checks.
                    if (NetworkUtil.isNetworkAvailable() && !ex.getMessage().equals("8000")) {
                        if (ChineseUtil.isChinese(ex.getMessage().toString()))
                            SRToast.makeText(ex.getMessage());
                    }
                }

            }
        }
    }

    public void processServerUnavailableException() throws Exception {
        confirmMessage("服务端不可用");
    }

    public void processServerSystemException() throws Exception {
        confirmMessage("服务端系统异常");
    }

    public void processServerBusinessException(String msg) throws Exception {
        confirmMessage(msg);
    }

    /**
     * getString flattens the field errors into key:value lines before they reach the dialog.
     */
    public void processServerFiledException(Map<String, String> files) throws Exception {
        confirmMessage(getString(files));
    }

    public void processServerNoLoginException() throws Exception {
        confirmMessage("未登陆");
    }

    public void showNetworkInvalidDialog() {
        final Activity current = ActivityManager.getActivityManager().currentActivity();
        new AlertDialog.Builder(current).setTitle("网络设置提示").setMessage("网络连接不可用,是否进行设置?")
                .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = null;
                        // 判断手机系统的版本 即API大于10 就是3.0或以上版本
                        if (Build.VERSION.SDK_INT > 10) {
                            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                        } else {
                            // Older versions name the WirelessSettings activity of the settings
                            // package explicitly and use a VIEW action.
                            intent = new Intent();
                            ComponentName component = new ComponentName("com.android.settings",
                                    "com.android.settings.WirelessSettings");
                            intent.setComponent(component);
                            intent.setAction("android.intent.action.VIEW");
                        }
                        // The settings screen is started from the activity captured when the
                        // dialog was built, not the one current at click time.
                        current.startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).show();

    }

    public void showToast(String msg) {
        Activity current = ActivityManager.getActivityManager().currentActivity();
        if (current == null) {
            return;
        }
        Toast toast = Toast.makeText(current, msg, Toast.LENGTH_SHORT);
        // The toast is built even for a finishing activity, but it is only shown when the activity
        // is not finishing.
        if (!current.isFinishing())
            toast.show();
    }

    public void confirmMessage(String msg) {
        Activity activity = ActivityManager.getActivityManager().currentActivity();
        if (activity == null) {
            return;
        }
        if (!activity.isFinishing()) {
            // The dialog is stored in the static SiRuiApplication.srDialog field, replacing any
            // earlier reference. It is shown before its button and text are set.
            SiRuiApplication.srDialog = new SRDialog(activity,
                    R.style.common_dialog);
            SiRuiApplication.srDialog.show();
            SiRuiApplication.srDialog.setCancelBtnGone();
            SiRuiApplication.srDialog.setTipText("提示", msg);
        }
    }

    /**
     * 解析map字段错误成字符串
     */
    private String getString(Map<String, String> files) {
        // Each entry becomes key, colon, value, then \n\r, so {name=empty} yields name:empty\n\r.
        // An empty map yields an empty string, and a null map throws NullPointerException.
        StringBuffer sb = new StringBuffer();
        for (String key : files.keySet()) {
            sb.append(key).append(":").append(files.get(key)).append("\n\r");
        }
        return sb.toString();
    }
}
