/*
 * Abstract dialog that asks for an SMS passcode before accepting another user's authorisation. The
 * title is filled with the nickname. The confirm button passes the trimmed input to onOk, or calls
 * pwdEmpty when the input is empty. Cancel dismisses the dialog and then calls onCancel.
 */
package com.fentalix.sirui.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import maning.com.lib_base.R;

public abstract class AuthDialog extends Dialog {

	private TextView tvTitle;
	private TextView cancelTextView = null;
	public TextView sureTextView = null;
	private EditText editPwd;
	public static final String TITLE_PATTERN = "是否接受%s的授权服务";
	
	public AuthDialog(Context context,String nickName) {
		super(context, R.style.common_dialog);
		// Must come before setContentView, because Android requires window features to be
		// requested before the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_auth_view);
		initViews();
		initListeners();
		if(!TextUtils.isEmpty(nickName))
			tvTitle.setText(String.format(TITLE_PATTERN, nickName));
	}

	private void initViews() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		editPwd = (EditText) findViewById(R.id.edit_pwd);
		cancelTextView = (TextView) findViewById(R.id.cancel_textview);
		sureTextView = (TextView) findViewById(R.id.sure_textview);
		// Back presses cannot close the dialog, so only the two buttons end it.
		this.setCancelable(false);

	}
	private void initListeners() {
		sureTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(editPwd.getText().toString().trim())) {
					pwdEmpty();
				} else {
					// The dialog stays open here; onOk receives it so the subclass decides when to
					// dismiss it.
					onOk(AuthDialog.this, editPwd.getText().toString().trim());
				}
			}
		});
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				onCancel();
			}
		});

	}
	public abstract void onOk(Dialog dialog, String pwd);

	public abstract void onCancel();
	/**
	 * Reuses the title view for the error, replacing the nickname prompt.
	 */
	public void pwdEmpty() {
		tvTitle.setText("短信口令不能为空");
	}
}
