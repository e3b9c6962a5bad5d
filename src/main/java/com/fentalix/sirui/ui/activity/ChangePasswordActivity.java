/*
 * Shows a change-password screen for the logged-in customer and submits the new password after an
 * SMS code check. onCreate loads the cached customer by uid, binds the views and registers with
 * EventBus so that onEventMainThread can store the code it receives. The modify button checks the
 * old password against the saved preference, the new password's length, the confirmation and the
 * entered code. It then copies the cached profile into the shared Customer entity, encodes the new
 * password and sends an asynchronous update. On success the new password is saved in the
 * preferences, the local DB and PasswordManager, and mHandler restarts the push service.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.CustomerDB;
import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.EventCode;
import com.fentalix.sirui.ui.util.GetSMSverificationUtil;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.util.VerifyUtil;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.portal.AuthCode;
import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.util.PasswordManager;
import com.brivino.sirui.util.http.HTTPUtil;
import com.brivino.sirui.util.push.PushUtil;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;

public class ChangePasswordActivity extends BaseActivity {
	// 视图
	private EditText editCurrentPwd;
	private EditText editNewPwd;
	private EditText editConfirmPwd;
	private Button buttonModify;

	private IViewContext<Customer, IEntityService<Customer>> cusContext = VF
			.get(Customer.class);
	private IViewContext<AuthCode, IEntityService<AuthCode>> codeContext = VF
			.get(AuthCode.class);
	private TextView tvTipCode;// 验证码的提示文字
	private EditText editTextCode;
	private Button buttonGetCode;
	PrefUtil prefUtil = PrefUtil.instance();
	GetSMSverificationUtil getSMS;
	Customer customer = null;
	/**
	 * Holds the code from the latest EventCode; until one arrives it keeps this initial text, and
	 * the modify check compares the entered code against whatever is stored here.
	 */
	private String code = "失败";
	private String serverVerify = "";
	private String userName;
	private String phone;
	private HashMap<String, Date> codeMap = new HashMap<String, Date>();
	ImageView iv;

	private OnClickListener buttonGetCodeListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			// The util is created once and reused, so onDestroy can cancel the same instance.
			if (getSMS == null) {
				getSMS = new GetSMSverificationUtil();
			}
			getSMS.iniAuthCodeSendButton(buttonGetCode, "updatePassword", iv);
		}
	};

	private OnClickListener buttonModifyListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The old password is checked against the plain value stored under "Password", which
			// the success callback overwrites; after a change, the new password must be entered
			// here.
			if (!editCurrentPwd.getText().toString().equals(prefUtil.getPref("Password"))) {
				showToast("请输入正确的旧密码");
			} else if (!(editNewPwd.getText().toString().length() >= 6 && editNewPwd
					.getText().toString().length() <= 18)) {
				showToast("新密码必须为6~18个数字，请重新输入");
			} else if (!editNewPwd.getText().toString()
					.equals(editConfirmPwd.getText().toString())) {
				showToast("两次密码必须一致，请重新输入");
			} else if (!editTextCode.getText().toString().equals(code)) {
				showToast("请输入正确验证码");
			} else {
				// Rebuilds the shared entity from the locally cached customer so the update
				// carries the whole profile, with the uid and the "Account" username taken from
				// the preferences.
				cusContext.getEntity().setName(customer.getName());
				cusContext.getEntity().setEntityID(prefUtil.getUid());
				cusContext.getEntity().setCustomerSex(customer.getCustomerSex());
				cusContext.getEntity().setCustomerBirthdayStr(
						customer.getCustomerBirthdayStr());
				cusContext.getEntity().setCustomerIDNumber(
						customer.getCustomerIDNumber());
				cusContext.getEntity().setCustomerPhone(
						customer.getCustomerPhone());
				cusContext.getEntity().setCustomerEmail(
						customer.getCustomerEmail());
				cusContext.getEntity().setCustomerAddress(
						customer.getCustomerAddress());
				cusContext.getEntity().setCustomerUserName(
						prefUtil.getPref("Account"));
				cusContext.getEntity().setWithEncrypt(1);
				cusContext.getEntity().setAuthCode(code);// 设置验证码
				// The password is trimmed before encoding; if AndroidCoder.encode throws, the
				// trace is printed and the entity keeps whatever password it already held.
				String password = editNewPwd.getText().toString().trim();
				try {
					cusContext.getEntity().setCustomerPassword(
							AndroidCoder.encode(password));
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// The check runs before the progress dialog, so an offline tap shows only the
				// toast and sends nothing.
				if (!NetworkUtil.isNetworkAvailable()) {
					SRToast.makeText("网络连接异常，请检查网络");
				} else {
					HTTPUtil.showProgressDialog("正在提交，请稍候...");
					cusContext.getService().asynUpdate(cusContext.getEntity(),
							new AlertHandler<Customer>() {

								@Override
								public void onBusinessSuccess(Customer entity)
										throws Exception {
									HTTPUtil.dismissProgressDialog();
									// The plain new password goes to the preferences, the cached
									// customer and the local table, so the next old-password check
									// and the next screen load both match it.
									PrefUtil.instance().setPref(
											"Password",
											editNewPwd.getText().toString()
													.trim());
									customer.setCustomerPassword(editNewPwd
											.getText().toString().trim());
									CustomerDB.updateCustomerTable(customer);
									showToast("修改成功");
									// An all-digit password per VerifyUtil switches the field to
									// input type 2 (the numeric class), and masking is applied
									// again afterwards.
									if (VerifyUtil.verifyNumber(PrefUtil
											.instance().getPref(
													"Password"))) {
										editCurrentPwd.setInputType(2);
									}
									editCurrentPwd
											.setTransformationMethod(PasswordTransformationMethod
													.getInstance());
									// Message 1 makes mHandler restart the push service.
									mHandler.sendEmptyMessage(1);
									// 修改成功后重新设置当前密码
									PasswordManager.getInstance()
											.setCurrentPassword(
													editNewPwd.getText()
															.toString().trim());
								}

								@Override
								public void onBusinessSuccessPage(
										PageResult<Customer> entity)
										throws Exception {

								}
							});
					// This runs as soon as the request is queued, not when the response arrives.
					CommonUtil.enableButtonWithDelay(buttonModify, 2);
				}
			}
		}
	};
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Only what == 1 has an action, and other messages are ignored.
			switch (msg.what) {
			case 1:
				// 调整推送服务的链接
				PushUtil.restartPushService();
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.view_record_change_password);
		// The customer must be loaded before initView, because setTextTips reads its phone number.
		customer = CustomerDB.getCustomerInfo(prefUtil.getUid() + "");
		initView();
		// Pairs with unregister in onDestroy; while registered, EventCode posts update code.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (getSMS != null) {
			getSMS.cancel();
		}
		EventBus.getDefault().unregister(this);// 注销事件
	}

	private void setTextTips() {
		String customerPhone = customer.getCustomerPhone();
		// Keeps characters 7–10 behind seven asterisks, e.g. "13800001234" gives "*******1234"; a
		// phone shorter than 11 characters makes substring throw.
		String phone = "*******" + customerPhone.substring(7, 11);
		String tips = "验证码以短信形式发送至您的手机" + phone + ",30分钟有效";
		tvTipCode.setText(tips);
	}

	private void initView() {
		initTitle("修改密码");
		editCurrentPwd = (EditText) findViewById(R.id.editCurrentPwd);
		if (VerifyUtil.verifyNumber(PrefUtil.instance().getPref(
				"Password"))) {
			editCurrentPwd.setInputType(2);
		}
		editCurrentPwd.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		editNewPwd = (EditText) findViewById(R.id.editNewPwd);
		editConfirmPwd = (EditText) findViewById(R.id.editConfirmPwd);
		buttonModify = (Button) findViewById(R.id.buttonModify);
		buttonModify.setOnClickListener(buttonModifyListener);
		iv = (ImageView) findViewById(R.id.iv_code_password);
		tvTipCode = (TextView) findViewById(R.id.tv_tip_identifying_code);
		editTextCode = (EditText) findViewById(R.id.edit_identifying_code);
		buttonGetCode = (Button) findViewById(R.id.btn_get_identifying_code);
		buttonGetCode.setOnClickListener(buttonGetCodeListener);
		setTextTips();
	}

	/**
	 * EventBus calls this on the main thread by its method name, and each event replaces the
	 * previous code.
	 */
	public void onEventMainThread(EventCode event) {
		this.code = event.getCode();
	}

}
