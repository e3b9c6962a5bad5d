/*
 * Drives a two-step password reset screen: step one takes an account name and asks the server to
 * send a verification code, and step two takes that code plus a new password and submits the
 * change, then calls autoLogin with the entered credentials. Each code the server returns is
 * stored with its arrival time, and a submission goes through only if its code arrived within the
 * last thirty minutes. A background timer posts a tick each second to a main-thread handler, which
 * counts down and re-enables the code request buttons. Pressing back on step two returns to step
 * one, while on step one it asks for confirmation before finishing.
 */
package com.fentalix.sirui.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.downloader.DownloaderManager;
import com.fentalix.sirui.ui.framework.SingleBaseActivity;
import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.util.SRAccInfo;
import com.fentalix.sirui.ui.util.SRAccountFile;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.fentalix.sirui.ui.widget.SRToast;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.framework.service.asynHandler.BackgroundHandler;
import com.brivino.sirui.model.entity.portal.AuthCode;
import com.brivino.sirui.model.entity.portal.Customer;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.util.http.HTTPCommandUtil;
import com.brivino.sirui.util.http.HTTPUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码
 */
@SuppressLint("NewApi")
public class ForgetActivity extends SingleBaseActivity<Customer> implements
		View.OnClickListener {

	/**
	 * Validity window in seconds (30 * 60 = 1800); submit multiplies it by 1000 to compare against
	 * millisecond differences.
	 */
	private static final int DeadTime = 30 * 60;

	private Context mContext;

	/**
	 * Form values are copied out of the fields on each tap; serverVerify stays empty until the
	 * server returns a code, and the countdown handler checks it.
	 */
	private String userName = "", password = "", authCode = "", serverVerify = "",
			phone = "", inputVerify = "";
	/**
	 * Each successful code request adds an entry keyed by the code, so codes from earlier requests
	 * are still accepted until they pass the validity window.
	 */
	private HashMap<String, Date> codeMap = new HashMap<String, Date>();

	/**
	 * The entity's user name is filled in before each code request.
	 */
	private IViewContext<AuthCode, IEntityService<AuthCode>> codeContext = VF
			.get(AuthCode.class);
	/**
	 * The entity receives the user name, encoded password and code before the change request is
	 * sent.
	 */
	private IViewContext<LoginCustomer, IEntityService<LoginCustomer>> customerContext = VF
			.get(LoginCustomer.class);

	// 网络类
	DownloaderManager downloadManager;

	// 工具类
	PrefUtil prefUtil = PrefUtil.instance();

	private EditText et_account, et_password, et_verify, et_repassword;
	private ImageView buttonBack, img_step, iv_yes;// 步骤
	private Button buttonRetrieve, btn_verify, btn_reverify;
	private ViewGroup btn_submit, layout_step1, layout_step2;
	private TextView tv_forget, tv_forget_phone;
	private View view_last;

	/**
	 * 定时器
	 */
	Timer timer = null;

	/**
	 * 定时变量
	 */
	private int count;

	/**
	 * Created on the main thread, so ticks posted from the timer thread update the buttons on the
	 * UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				// Each tick decrements count; after startCountDown(180), the immediate first tick
				// shows 179.
				if (count > 0) {
					count--;
					btn_verify.setEnabled(false);
					btn_reverify.setEnabled(false);
					if (layout_step2.getVisibility() == View.VISIBLE)
						btn_reverify.setText(String.format("重新获取(%dS)", count));
					// While more than 20 seconds remain and no code is stored, the first request
					// button stays usable and the step-two button shows its normal label instead
					// of the countdown.
					if (count > 20 && "".equals(serverVerify)) {// 尚未取得验证码时允许重新获取
						btn_verify.setEnabled(true);
						btn_reverify.setText(R.string.getVerify);
					}
				} else {
					// At zero the timer is cancelled and nulled so that startCountDown creates a
					// fresh one next time.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					btn_verify.setEnabled(true);
					btn_reverify.setText(R.string.getVerify);
					btn_reverify.setEnabled(true);
				}
				break;

			default:
				break;
			}

		}

	};

	public ForgetActivity() {
		super(Customer.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		initView();
		// mContext is assigned after initView, but the listeners set up there read it only when
		// they fire later.
		mContext = this;
	}

	@Override
	protected void onDestroy() {
		// Stops the ticks and drops queued tick messages so that the handler does not touch views
		// after destruction.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mHandler.removeMessages(1);
		super.onDestroy();
	}

	/**
	 * 初始化UI控件
	 */
	private void initView() {

		et_account = (EditText) findViewById(R.id.et_account);// 账号
		// 获取账号信息数组
		List<SRAccInfo> accInfos = SRAccountFile.getDecryptAccInfoList();
		// Pre-fills the account with the first stored entry, if one exists.
		if (null != accInfos && accInfos.size() > 0) {
			// 只取accInfolist中的第一个
			SRAccInfo preAccInfo = accInfos.get(0);
			et_account.setText(preAccInfo.a());
		}
		et_account.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The key-up of Enter is consumed without action; on key-down the keyboard is
				// hidden and a code is requested as if the button were tapped.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						return true;
					}
					// 隐藏键盘
					InputMethodManager manager = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (manager.isActive()) {
						manager.hideSoftInputFromWindow(
								v.getApplicationWindowToken(), 0);
					}
					btn_verify.performClick();// 触发点击事件

					return true;
				}
				return false;
			}
		});

		et_password = (EditText) findViewById(R.id.et_password);

		et_verify = (EditText) findViewById(R.id.et_verify);
		et_verify.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The check mark appears only when the typed code is non-empty and equals the
				// latest server code; this is display only, because submit validates against
				// codeMap.
				inputVerify = et_verify.getText().toString().trim();
				if (!"".equals(inputVerify)
						&& inputVerify.equals(serverVerify)) {
					iv_yes.setVisibility(View.VISIBLE);
				} else {
					iv_yes.setVisibility(View.INVISIBLE);
				}
			}

		});

		et_repassword = (EditText) findViewById(R.id.et_repassword);

		buttonBack = (ImageView) findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(this);

		buttonRetrieve = (Button) findViewById(R.id.buttonRetrieve);
		buttonRetrieve.setOnClickListener(this);

		btn_verify = (Button) findViewById(R.id.btn_verify);
		btn_verify.setOnClickListener(this);

		btn_reverify = (Button) findViewById(R.id.btn_reverify);
		btn_reverify.setOnClickListener(this);

		btn_submit = (ViewGroup) findViewById(R.id.btn_submit);
		btn_submit.setOnClickListener(this);

		layout_step1 = (ViewGroup) findViewById(R.id.layout_step1);
		layout_step2 = (ViewGroup) findViewById(R.id.layout_step2);

		img_step = (ImageView) findViewById(R.id.img_step);
		
		view_last = findViewById(R.id.view_last);

		tv_forget = (TextView) findViewById(R.id.tv_forget);
		tv_forget.setOnClickListener(this);
		tv_forget_phone = (TextView) findViewById(R.id.tv_forget_phone);
		tv_forget_phone.setOnClickListener(this);
		iv_yes = (ImageView) findViewById(R.id.iv_yes);
	}

	/**
	 * 动画一出
	 */
	private void firstOut() {
		// Slides step one out; when the animation ends, step one is hidden and the progress image
		// switches to step two.
		Animation leftOut = AnimationUtils.loadAnimation(mContext,
				R.anim.out_to_left1);
		layout_step1.startAnimation(leftOut);
		leftOut.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layout_step1.setVisibility(View.GONE);
				img_step.setBackgroundResource(R.drawable.f_step_2);
			}
		});
	}

	/**
	 * 动画二进
	 */
	private void secondIn() {
		Animation rightIn = AnimationUtils.loadAnimation(mContext,
				R.anim.in_from_right);
		// Step two is made visible before its animation starts, and view_last becomes clickable
		// only from here until it is used.
		layout_step2.setVisibility(View.VISIBLE);
		layout_step2.startAnimation(rightIn);
		view_last.setOnClickListener(this);
		rightIn.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonRetrieve:
			Intent intent = new Intent(mContext, RetrieveActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_verify:
			// The account is re-read on every tap, so sendCode uses the current text.
			userName = et_account.getText().toString().trim();
			if (userName.length() <= 0) {
				showToast(R.string.username_empty_tips);
			} else {
				sendCode();
			}
			break;
		case R.id.btn_submit:
			userName = et_account.getText().toString().trim();
			authCode = et_verify.getText().toString().trim();
			password = et_password.getText().toString().trim();

			// When offline, a toast is shown and any open progress dialogs are dismissed instead
			// of submitting.
			if (!NetworkUtil.isNetworkAvailable()) {
				SRToast.makeText("网络连接异常，请检查网络");
				HTTPUtil.dismissProgressDialog();
				HTTPCommandUtil.dismissProgressDialog();
			} else {
				submit();
			}
			break;
		case R.id.buttonBack:
			giveUp();
			break;
		case R.id.view_last:
			// Returning to step one resets count and cancels the timer, so the next request
			// restarts the countdown; views are restored without animation.
			count = 0;
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			btn_verify.setEnabled(true);
			btn_verify.setText(R.string.getVerify);
			view_last.setOnClickListener(null);
			layout_step1.setVisibility(View.VISIBLE);
			layout_step2.setVisibility(View.GONE);
			img_step.setBackgroundResource(R.drawable.f_step_1);
			break;
		case R.id.tv_forget:
		// Both links open the appeal screen and close this one.
		case R.id.tv_forget_phone:
			Intent intent2 = new Intent(mContext, RetrieveActivity.class);
			startActivity(intent2);
			finish();
			break;
		case R.id.btn_reverify:
			// Does not re-read the account field, so it requests a code for the userName captured
			// by the last step-one request.
			sendCode();
		default:
			break;
		}
	}

	/**
	 * 提交
	 */
	private void submit() {

		// Fields are checked in the order name, code, password, and a toast is shown for the first
		// empty one.
		if (userName.length() <= 0) {
			showToast(R.string.username_empty_tips);
		} else if (authCode.length() <= 0) {
			showToast(R.string.verify_empty_tips);
		} else if (password.length() <= 0) {
			showToast(R.string.password_empty_tips);
		} else {
			Date nowDate = new Date();
			// A code passes only if it is in codeMap and arrived less than 1,800,000 ms ago; for
			// example, a code received 29 minutes ago passes, and one from 31 minutes ago gets the
			// verify error toast.
			if (authCode.length() > 0
					&& codeMap.containsKey(authCode)
					&& (nowDate.getTime() - codeMap.get(authCode).getTime()) < 1000 * DeadTime) {// 半小时有效
				// The trimmed password must be 6 to 18 characters and must equal the trimmed
				// confirmation field.
				if (password.length() < 6 || password.length() > 18
						|| !password.equals(et_repassword.getText().toString().trim())) {
					showToast(R.string.password_error_tips);
				} else {
					// A visible progress dialog blocks repeat taps while a request is pending.
					if (!HTTPUtil.isProgressDialogShowing()) {
						HTTPUtil.showProgressDialog("正在发送请求，请稍后...");
						customerContext.getEntity().setUserName(userName);
						try {
							// If encoding throws, the stack trace is printed and the request is
							// still sent.
							customerContext.getEntity().setPassword(AndroidCoder.encode(password));
						} catch (Exception e) {
							e.printStackTrace();
						}
						customerContext.getEntity().setAuthCode(authCode);
						customerContext.getService().asynFunction(
								"CUSTOMER_CHGPWD",
								customerContext.getEntity(),
								new AlertHandler<LoginCustomer>() {

									@Override
									public void onBusinessSuccess(LoginCustomer entity) throws Exception {
										// autoLogin receives the plain password, not the encoded
										// one.
										HTTPUtil.dismissProgressDialog();
										showToast(R.string.reset_password_success);
										// 自动登录
										autoLogin(userName, password);
									}

									@Override
									public void onBusinessSuccessPage(PageResult<LoginCustomer> entity) throws Exception {

									}
								});
					}
				}
			} else {
				showToast(R.string.verify_error_tips);
			}
		}
	}

	/**
	 * 开始倒计时
	 * 
	 * @param second 倒计时秒数
	 */
	private void startCountDown(int second) {
		count = second;
		// If a timer already exists, only count is reset, so a new request restarts the countdown
		// without starting a second timer.
		if (timer == null) {
			timer = new Timer(true);

			TimerTask task = new TimerTask() {

				@Override
				public void run() {
					try {
						// 判断当前网络是否可用
						if (NetworkUtil
								.isNetworkAvailable(getApplicationContext())) {
							Message message = new Message();
							message.what = 1;
							mHandler.sendMessage(message);
						}
					} catch (Exception e) {

					}
				}
			};

			// The first tick fires at once, then every 1000 ms on the daemon thread created by
			// Timer(true).
			timer.schedule(task, 0, 1000);
		}
	}

	/**
	 * 发送验证码
	 */
	private void sendCode() {

		if (!NetworkUtil.isNetworkAvailable()) {
			SRToast.makeText("网络连接异常，请检查网络");

			HTTPCommandUtil.dismissProgressDialog();
			HTTPUtil.dismissProgressDialog();
		} else {
			HTTPUtil.showProgressDialog("正在获取验证码，请稍候...");
			codeContext.getEntity().setUserName(userName);
			codeContext.getService().asynFunction(
					"SENDBINGDINGAUTHCODE", codeContext.getEntity(),
					new BackgroundHandler<AuthCode>() {

						@Override
						public void onBusinessSuccess(AuthCode entity) throws Exception {
							HTTPUtil.dismissProgressDialog();
							// On success, the code, phone and arrival time are stored, and the
							// screen moves to step two only if it is not already there.
							if (entity.isSucc()) {
								serverVerify = entity.getAuthCode();
								phone = entity.getPhone();
								codeMap.put(entity.getAuthCode(), new Date());// authCode有效期30min
								if (layout_step2.getVisibility() != View.VISIBLE) {
									firstOut();
									secondIn();
								}
								// Masks the phone number, showing characters 0-2 and 7-10; an
								// eleven-digit number shows its first three digits, four
								// asterisks, then its last four.
								String text = String.format(
										"验证码已经发送到手机%s****%s，请注意查收",
										phone.substring(0, 3),
										phone.substring(7, 11));
								HTTPUtil.dismissProgressDialog();
								SRToast.makeText(getApplicationContext(), text);
								// Starts a 180-second countdown before the request buttons are
								// fully re-enabled.
								startCountDown(180);
							} else {
								// On failure, a dialog shows the server message, if there is one,
								// with an appeal hint; confirming opens the appeal screen and
								// finishes this one.
								SRDialog dialog = new SRDialog(mContext,R.style.common_dialog);
								dialog.show();
								dialog.setTipText("提示", (entity.getResultMessage() != null ? (entity.getResultMessage() + ",您可以通过账号申诉找回密码") : "您可以通过账号申诉找回密码"));
								dialog.setSureBtnText("账号申诉");
								dialog.setSureListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										Intent intent = new Intent(mContext, RetrieveActivity.class);
										startActivity(intent);
										finish();
									}
								});
							}
						}

						@Override
						public void onBusinessSuccessPage(PageResult<AuthCode> entity) throws Exception {

						}
					});
		}
	}

	/**
	 * 放弃找回密码
	 */
	private void giveUp() {
		// On step two this reuses the view_last click path to go back; on step one it asks before
		// finishing.
		if (layout_step2.getVisibility() == View.VISIBLE) {
			view_last.performClick();
		} else {
			final SRDialog dialog = new SRDialog(mContext,R.style.common_dialog);
			dialog.show();
			dialog.setTipText("提示", "是否退出找回密码？");
			dialog.setSureListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					ForgetActivity.this.finish();
				}
			});
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			giveUp();
			// Back is routed to giveUp without calling the superclass, so the default back
			// handling in onKeyDown is skipped.
			return false;
		}

		return super.onKeyDown(keyCode, event);
	}
}
