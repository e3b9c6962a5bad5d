package com.brivino.sirui.util.sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.util.http.HTTPUtil;

/**
 * Told when a control SMS has gone out: closes the progress dialog and shows the success or failure
 * text that SlidingDrawerView stored for the command.
 */
public class SmsSentReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		HTTPUtil.dismissProgressDialog();
		SRToast.makeText(context, PrefUtil.instance().getPref(getResultCode() == Activity.RESULT_OK ? "sms_success" : "sms_fail"));
	}
}
