/*
 * Sends a text message through the default SmsManager, but only when the SIM state is ready;
 * otherwise a no-SIM toast is shown and nothing is sent. The text is split into parts and a
 * progress dialog opens before sending; here it is closed only when sending throws, together with
 * a failure toast.
 */
package com.brivino.sirui.util.sms;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.util.http.HTTPUtil;

import java.util.ArrayList;

/**
 * 发送短信工具类
 */
public class SMSUtil {
    /**
     * 发送短信的方法
     *
     * @param mContext 上下文对象
     * @param phonenum 电话号码
     * @param message  短信内容
     */
    public static void sendSMS(Context mContext, String phonenum, String message) { // 短信调用代码，需要手机有SIM卡
        final TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        int status = tm.getSimState();
        if (TelephonyManager.SIM_STATE_READY == status) {
            HTTPUtil.showProgressDialog("正在发送短信");
            ArrayList<PendingIntent> piList = new ArrayList<>();
            // A single sent-broadcast intent with request code 0 is reused for every part, so each
            // part's send result goes to SmsSentReceiver.
            PendingIntent piSend = PendingIntent.getBroadcast(mContext, 0, new Intent(mContext, SmsSentReceiver.class), PendingIntent.FLAG_IMMUTABLE);
            try {
                SmsManager sms = SmsManager.getDefault();
                ArrayList<String> mSMSMessage = sms.divideMessage(message);
                for (int i = 0; i < mSMSMessage.size(); i++) {
                    piList.add(i, piSend);
                }
                sms.sendMultipartTextMessage(phonenum, null, mSMSMessage, piList, null);
            } catch (Exception e) {
                HTTPUtil.dismissProgressDialog();
                SRToast.makeText(mContext, PrefUtil.instance().getPref("sms_fail"));
            }
        } else {
            SRToast.makeText(mContext, mContext.getResources().getString(R.string.sms_no_sim));
        }
    }
}
