/*
 * Shows a small dialog for an incoming push message or alarm, passed in the intent as parcelable
 * extras "messagepush" and "alarm". A non-empty push text is shown as is. Otherwise the title
 * becomes "提示" and the alarm text, or a default, is shown. The confirm button opens
 * SharingWebActivity with the push, or MessageCenterActivity when there is none. Both buttons
 * close the dialog.
 */
package com.fentalix.sirui.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.web.SharingWebActivity;
import com.brivino.sirui.model.entity.portal.Alarm;
import com.brivino.sirui.model.entity.portal.MessagePush;

public class DialogActivity extends Activity {
	TextView exitBtn0;
	TextView exitBtn1;
	TextView textView;
	/**
	 * Push text. It stays "" when no push was passed.
	 */
	String m = "";
	String message = "";
	Alarm alarm;
	MessagePush messagePush;
	private LinearLayout layout;
	TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exit_dialog);
		Log.d("activity_dialog", "go");
		initView();
		Intent i = getIntent();
		getExtra(i);
		if (alarm != null) {
			message = alarm.getMessage();
		}
	           
		if (messagePush != null) {
			m=messagePush.getM();
		}
		// The push text wins whenever it is non-empty. If getM returns null, the check fails and
		// the else branch shows "null" through string concatenation.
		if ("".equals(m)) {
			titleText.setText("提示");
			// The default is used when there is no alarm, or when the alarm text is "".
			textView.setText("".equals(message) ? "您有告警消息" : message);
		} else {
			textView.setText("" + m);
		}
 
		exitBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (messagePush != null) {
					intent.putExtra("messagepush", messagePush);
					intent.setClass(DialogActivity.this,
							SharingWebActivity.class);
					// The two flags are separate bits, so adding them equals OR-ing them. NEW_TASK
					// is required because the launch below uses the application context, not an
					// activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
							+ Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					intent.setClass(DialogActivity.this,
							MessageCenterActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
							+ Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				// Started from the application's base context, after which this dialog finishes
				// itself.
				SiRuiApplication.getInstance().getBaseContext()
						.startActivity(intent);
				finish();
			}
		});
		exitBtn0.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getExtra(Intent i) {
		messagePush = i.getParcelableExtra("messagepush");
		alarm = i.getParcelableExtra("alarm");
	}
	 
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch is consumed without calling the Activity default, so that default handling,
		// which can close a dialog-style window on an outside touch, never runs.
		return true;
	}

	public void exitbutton1(View v) {
	}

	public void exitbutton0(View v) {
		finish();
	}

	private void initView() {
		exitBtn1 = (TextView) findViewById(R.id.exitBtn1);
		exitBtn0 = (TextView) findViewById(R.id.exitBtn0);
		layout = (LinearLayout) findViewById(R.id.exit_layout);
		textView = (TextView) findViewById(R.id.tv_news);
		titleText = (TextView)findViewById(R.id.title_dialog);
	}

}
