/*
 * Drives a three-step sign-up wizard: the first step checks a device IMEI with a terminal query,
 * the second requests a verification code for a phone number, and the third checks that code, the
 * password pair and a chosen vehicle model before sending a REGIST request and calling autoLogin.
 * When the launching intent carries an "imei" extra, the IMEI step is skipped and the wizard opens
 * on the phone step. Click handlers, animation-end callbacks and async service callbacks all read
 * and move the shared currentPagePostion, isImeiNull, serverVerify and codeMap state. A daemon
 * Timer posts message 1 to mHandler once a second so the resend countdown updates buttons on the
 * UI thread, and onDestroy cancels both.
 */
package com.fentalix.sirui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.downloader.DownloaderManager;
import com.fentalix.sirui.ui.framework.SingleBaseActivity;
import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.util.VerifyUtil;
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
import com.brivino.sirui.model.entity.portal.Terminal;
import com.brivino.sirui.model.service.ICustomerService;
import com.brivino.sirui.util.http.HTTPUtil;
import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends SingleBaseActivity<Customer> implements
		OnClickListener {

	private Button btn_back;
	private ViewGroup layout_last_step;
	private ViewGroup layout_step1;
	private ViewGroup layout_step2;
	private ViewGroup layout_step3;
	private ImageView iv_step;
	private ImageView iv_yes;
	private Context mContext;
	private EditText et_phone;
	private Button btn_verify, btn_reverify;
	private EditText et_imei;
	private EditText et_verify;
	private EditText et_repassword, et_password;
	private ViewGroup layout_next_step;
	private ViewGroup layout_finish;
	private EditText et_vehicleMode;
	DownloaderManager downloadManager;
	/**
	 * Wizard page currently shown: 1 = IMEI entry, 2 = phone entry, 3 = code, password and vehicle
	 * entry; the back-step dialog branches on it.
	 */
	private int currentPagePostion = 0;
	private TextView tv_agreement;
	private ImageView imageCode;
	private String imei = "";
	private String phone = "";
	private String inputVerify = "";
	private String username = "";
	private String password = "";
	/**
	 * Code from the most recent code response; it drives only the check mark, while verifyStep2
	 * accepts any code stored in codeMap.
	 */
	private String serverVerify = "";
	private String verifyPhone = "";
	private IViewContext<Customer, IEntityService<Customer>> customerContext = VF
			.get(Customer.class);
	private IViewContext<AuthCode, IEntityService<AuthCode>> codeContext = VF
			.get(AuthCode.class);
	protected IViewContext<LoginCustomer, ICustomerService> custContext = VF
			.get(LoginCustomer.class);
	private ImageView iv_capture;
	private IViewContext<Terminal, IEntityService<Terminal>> terminalContext = VF
			.get(Terminal.class);
	// verification code -> time it was received
	private HashMap<String, Date> codeMap = new HashMap<String, Date>();
	/**
	 * Vehicle model id picked in BrandActivity; 0 means none chosen and blocks step 3.
	 */
	int vehicleMode = 0;
	private final static int SCANNIN_GREQUEST_CODE = 1;
	Intent intent = null;
	private String imageCodeUrl;
	Intent reqIntent = null;
	PrefUtil prefUtil = PrefUtil.instance();
	/**
	 * True when the IMEI was typed on page 1 rather than passed in, which decides the step
	 * drawables and whether the user may step back to page 1.
	 */
	private boolean isImeiNull = true;

	public RegistActivity() {
		super(Customer.class);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		mContext = this;
		initView();
	}

	private void initView() {
		// The "imei" extra decides the starting page, so the intent must be read before the
		// visibility setup at the end of this method.
		reqIntent = getIntent();
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		layout_step1 = (ViewGroup) findViewById(R.id.layout_step1);
		layout_step2 = (ViewGroup) findViewById(R.id.layout_step2);
		layout_step3 = (ViewGroup) findViewById(R.id.layout_step3);
		layout_last_step = (ViewGroup) findViewById(R.id.layout_last_step);
		layout_last_step.setOnClickListener(this);
		et_phone = (EditText) findViewById(R.id.et_phone);
		btn_verify = (Button) findViewById(R.id.btn_verify);
		btn_verify.setOnClickListener(this);
		btn_reverify = (Button) findViewById(R.id.btn_reverify);
		btn_reverify.setOnClickListener(this);
		imageCode = (ImageView) findViewById(R.id.imageCode);
		layout_next_step = (ViewGroup) findViewById(R.id.layout_next_step);
		layout_next_step.setOnClickListener(this);
		layout_finish = (ViewGroup) findViewById(R.id.layout_finish);
		layout_finish.setOnClickListener(this);
		iv_step = (ImageView) findViewById(R.id.iv_step);
		et_vehicleMode = (EditText) findViewById(R.id.et_vehicleMode);
		et_vehicleMode.setOnClickListener(this);
		iv_yes = (ImageView) findViewById(R.id.iv_yes);
		et_imei = (EditText) findViewById(R.id.et_imei);
		tv_agreement = (TextView) findViewById(R.id.tv_agreement);
		tv_agreement.setOnClickListener(this);
		tv_agreement.setPaintFlags(tv_agreement.getPaintFlags()
				| Paint.UNDERLINE_TEXT_FLAG);
		et_repassword = (EditText) findViewById(R.id.et_repassword);
		et_password = (EditText) findViewById(R.id.et_password);
		iv_capture = (ImageView) findViewById(R.id.iv_capture);
		iv_capture.setOnClickListener(this);
		et_verify = (EditText) findViewById(R.id.et_verify);
		// Shows the check mark only while the typed code equals the latest server code, recomputed
		// on every edit.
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

				inputVerify = et_verify.getText().toString().trim();
				if (!"".equals(inputVerify) && inputVerify.equals(serverVerify))
					iv_yes.setVisibility(View.VISIBLE);
				else
					iv_yes.setVisibility(View.INVISIBLE);
			}
		});
		// With a supplied IMEI the wizard starts on page 2 using the f_step_* drawables; otherwise
		// it starts on page 1 using step_*.
		if (reqIntent.hasExtra("imei")) {
			imei = reqIntent.getStringExtra("imei");
			isImeiNull = false;
			layout_step1.setVisibility(View.GONE);
			layout_step2.setVisibility(View.VISIBLE);
			layout_step3.setVisibility(View.GONE);
			iv_step.setBackgroundResource(R.drawable.f_step_1);
			currentPagePostion = 2;
		} else {
			isImeiNull = true;
			layout_step1.setVisibility(View.VISIBLE);
			layout_step2.setVisibility(View.GONE);
			layout_step3.setVisibility(View.GONE);
			iv_step.setBackgroundResource(R.drawable.step_1);
			currentPagePostion = 1;
		}
	}

	/**
	 * Slides page 1 out and hides it only when the animation ends, so it stays laid out during the
	 * slide.
	 */
	private void firstOut() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.out_to_left1);
		layout_step1.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layout_step1.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Unlike firstOut, this leaves page 2 visible after sliding; thirdIn hides it once page 3 has
	 * slid in, so the two must run together.
	 */
	private void secondOut() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.out_to_left1);
		layout_step2.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {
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

	/**
	 * Page 2 is made visible before the animation starts; the page number, back control and a
	 * re-enabled code button are applied only when the slide finishes.
	 */
	private void secondIn() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.in_from_right);
		layout_step2.setVisibility(View.VISIBLE);
		layout_step2.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layout_last_step.setVisibility(View.VISIBLE);
				iv_step.setBackgroundResource(R.drawable.step_2);
				btn_verify.setEnabled(true);
				currentPagePostion = 2;
				btn_verify.setText(R.string.getVerify);
			}
		});
	}

	/**
	 * Page 3 becomes current only at animation end, so a tap on the back control during the slide
	 * still sees page 2.
	 */
	private void thirdIn() {
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.in_from_right);
		layout_step3.setVisibility(View.VISIBLE);
		layout_step3.startAnimation(animation);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				layout_last_step.setVisibility(View.VISIBLE);
				layout_step2.setVisibility(View.GONE);
				iv_step.setBackgroundResource(isImeiNull ? R.drawable.step_3
						: R.drawable.f_step_2);
				currentPagePostion = 3;
			}
		});
	}

	/**
	 * Repeats the check-mark test so it matches text restored or changed while the activity was
	 * paused.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		inputVerify = et_verify.getText().toString().trim();
		if (!"".equals(inputVerify) && inputVerify.equals(serverVerify))
			iv_yes.setVisibility(View.VISIBLE);
		else
			iv_yes.setVisibility(View.INVISIBLE);
	}

	/**
	 * Stops the countdown so no tick messages reach mHandler after the views are gone.
	 */
	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		mHandler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_back:
			giveUp();

			break;
		case R.id.tv_agreement:
			LogUtils.e("zm---tv_agreement");
			startActivity(new Intent(this, AgreementActivity.class));
			break;

		// Reloads the captcha from the stored URL with memory and disc caching off, so the loader
		// fetches the image again instead of reusing a cached copy.
		case R.id.imageCode:
			final ImageLoader imageLoader = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(null).showImageForEmptyUri(null)
					.showImageOnFail(R.drawable.image_404_1).cacheInMemory(false)
					.cacheOnDisc(false).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			imageLoader.displayImage(imageCodeUrl, imageCode, options);
			break;

		case R.id.iv_capture:
			intent = new Intent(this, CaptureActivity.class);
			startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;

		case R.id.et_vehicleMode:
			intent = new Intent(this, BrandActivity.class);
			intent.putExtra("NeedShowVehicle", true);
			intent.putExtra("isRegist", 1);
			startActivityForResult(intent, 100);
			break;

		// verifyPhone and phone both take the trimmed input; a format or network failure shows a
		// toast and sends nothing.
		case R.id.btn_verify:
			imageCode.setVisibility(View.GONE);
			phone = et_phone.getText().toString().trim();
			verifyPhone = phone;
			if (!VerifyUtil.VerifyPhone(phone)) {
				SRToast.makeText(getApplicationContext(), "请输入正确的手机号码");
				break;
			}
			if (!NetworkUtil.isNetworkAvailable(this)) {
				SRToast.makeText(getApplicationContext(), R.string.net_error);
				break;
			}
			sendCode();
			break;

		// Resend reuses the phone stored by the first request and does not re-read or re-check the
		// text field.
		case R.id.btn_reverify:
			imageCode.setVisibility(View.GONE);
			if (!NetworkUtil.isNetworkAvailable(this)) {
				SRToast.makeText(getApplicationContext(), R.string.net_error);
				break;
			}
			sendCode();
			break;

		case R.id.layout_next_step:
			verifyStep2();
			break;

		// Going back requires confirmation; from page 3 it clears the code, passwords and vehicle
		// choice, stops the countdown and returns to page 2, otherwise it returns from page 2 to
		// page 1.
		case R.id.layout_last_step:
			final SRDialog dialog = new SRDialog(mContext,
					R.style.common_dialog);
			dialog.show();
			dialog.setTipText("提示", "返回后当前数据会丢失，是否确定返回上一步？");
			dialog.setSureListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
					if (3 == currentPagePostion) {
						et_verify.setText("");
						et_password.setText("");
						et_repassword.setText("");
						et_vehicleMode.setText("品牌、车型");
						vehicleMode = 0;
						layout_step3.setVisibility(View.GONE);
						layout_step2.setVisibility(View.VISIBLE);
						// With a supplied IMEI there is no page 1 to return to, so the back
						// control is hidden on page 2.
						layout_last_step
								.setVisibility(isImeiNull ? View.VISIBLE
										: View.INVISIBLE);
						currentPagePostion = 2;
						// Resetting count and dropping the timer makes the next code request start
						// a fresh countdown.
						count=0;
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						btn_verify.setEnabled(true);
						btn_verify.setText(R.string.getVerify);
						iv_step.setBackgroundResource(isImeiNull ? R.drawable.step_2
								: R.drawable.f_step_1);
					} else {
						count=0;
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						btn_reverify.setText(R.string.getVerify);
						btn_reverify.setEnabled(true);
						layout_step2.setVisibility(View.GONE);
						layout_step1.setVisibility(View.VISIBLE);
						currentPagePostion = 1;
						layout_last_step.setVisibility(View.INVISIBLE);
						iv_step.setBackgroundResource(R.drawable.step_1);
					}
				}
			});
			break;

		// An empty IMEI only shows a toast; otherwise a network check precedes the server query.
		case R.id.layout_finish:
			imei = et_imei.getText().toString().trim();
			if ("".equals(imei))
				SRToast.makeText(getApplicationContext(), "请输入IMEI");
			else {
				if (!NetworkUtil.isNetworkAvailable(this)) {
					SRToast.makeText(getApplicationContext(), R.string.net_error);
					break;
				}
				validateIMEI();
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Sends the IMEI with the app version as a "query"; only the success callback advances, by
	 * sliding page 1 out and page 2 in, and it also closes the progress dialog opened here.
	 */
	private void validateIMEI() {
		HTTPUtil.showProgressDialog("正在检验IMEI，请稍等");
		terminalContext.getEntity().setImei(imei);
		terminalContext.getEntity().setVersion(
				CommonUtil.getSoftWareVersion(mContext));
		terminalContext.getService().asynFunction("query",
				terminalContext.getEntity(), new BackgroundHandler<Terminal>() {

					@Override
					public void onBusinessSuccess(Terminal entity)
							throws Exception {
						HTTPUtil.dismissProgressDialog();
						firstOut();
						secondIn();
					}

					@Override
					public void onBusinessSuccessPage(PageResult<Terminal> entity)
							throws Exception {

					}
				});
	}

	/**
	 * Order of checks: non-empty code, code known and unexpired, password length and match, then
	 * vehicle chosen; only when all pass is the registration sent.
	 */
	private void verifyStep2() {
		inputVerify = et_verify.getText().toString().trim();
		if ("".equals(inputVerify)) {
			SRToast.makeText(getApplicationContext(), R.string.verify_empty_tips);
		} else {
			username = phone;
			password = et_password.getText().toString().trim();
			Date nowDate = new Date();

			// the code must have been received and be younger than DeadTime seconds
			if (inputVerify.length() > 0 && codeMap.containsKey(inputVerify)
					&& (nowDate.getTime() - codeMap.get(inputVerify).getTime()) < DeadTime * 1000) {
				// Both values are trimmed before comparing; lengths 6 through 18 inclusive pass,
				// so 5 or 19 characters are rejected.
				if (password.length() < 6 || password.length() > 18
						|| !password.equals(et_repassword.getText().toString().trim()))
					SRToast.makeText(getApplicationContext(),
							"新密码必须为6~18个字符，两次密码必须一致");
				else if (vehicleMode == 0)
					SRToast.makeText(getApplicationContext(), "请选择车型");

				else {
					verifyStep3();
				}
			} else {
				SRToast.makeText(getApplicationContext(), "验证码错误，或已失效，请重新获取");
			}

		}
	}

	/**
	 * An open progress dialog means a request is in flight, so a repeated tap sends nothing;
	 * offline, the network-settings helper runs instead.
	 */
	private void verifyStep3() {
		if (!HTTPUtil.isProgressDialogShowing()) {
			if (!NetworkUtil.isNetworkAvailable(mContext)) {
				CommonUtil.setNetWork(mContext);
			} else {
				HTTPUtil.showProgressDialog("正在注册，请稍候...");
				customerContext.getEntity().setImei(imei);
				customerContext.getEntity().setCustomerPhone(phone);
				customerContext.getEntity().setCustomerUserName(username);
				// If encoding throws, the error is only printed and the request still goes out
				// with whatever password the entity already held.
				try {
					customerContext.getEntity().setCustomerPassword(
							AndroidCoder.encode(password));

				} catch (Exception e) {
					e.printStackTrace();
				}
				customerContext.getEntity().setVehicleMode(vehicleMode);
				customerContext.getService().asynFunction("REGIST",
						customerContext.getEntity(), new AlertHandler<Customer>() {

							@Override
							public void onBusinessSuccess(Customer entity)
									throws Exception {
								SRToast.makeText(getApplicationContext(), "注册成功");
								// Logs in with the raw password kept in the field, not the encoded
								// value sent to the server.
								autoLogin(username, password);
							}

							@Override
							public void onBusinessSuccessPage(
									PageResult<Customer> entity) throws Exception {

							}
						});
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Keyed on the result code 100, not the request code, so this branch runs whatever request
		// produced it; a missing model id falls back to 0, which verifyStep2 treats as no choice.
		if (resultCode == 100) {
			vehicleMode = data.hasExtra("SelectedVehicleModelID") ? data
					.getIntExtra("SelectedVehicleModelID", 0) : 0;
			et_vehicleMode
					.setText(data.hasExtra("SelectedVehicleModelName") ? data
							.getStringExtra("SelectedVehicleModelName") : "");

		} else if (SCANNIN_GREQUEST_CODE == requestCode) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				et_imei.setText(result);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void render(List<Customer> entity) {
	}

	@Override
	public void render(Customer entity) {

	}

	@Override
	public void renderNext(List<Customer> entity) {
	}

	/**
	 * Seconds left in the resend countdown; decremented only inside mHandler on the UI thread.
	 */
	private int count;

	// validity of a received verification code, in seconds
	private static final int DeadTime = 1800;

	// ticks the resend countdown once per second
	private Handler mHandler = new Handler() {
		// Each tick lowers count and locks both code buttons. Example: startCountDown(180) shows
		// "(179S)" on the first tick and "(0S)" on the 180th; the next tick stops the timer and
		// re-enables both buttons.
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				if (count > 0) {
					count--;
					btn_verify.setEnabled(false);
					btn_reverify.setEnabled(false);
					btn_reverify.setText(getResources().getString(
							R.string.regetVerify)
							+ String.format("(%dS)", count));
					// While more than 20 seconds remain and no server code has been stored, both
					// buttons are re-enabled and the label reset on each tick so the user can
					// request again.
					if(count>20&&"".equals(serverVerify)){
					btn_verify.setEnabled(true);
					btn_reverify.setEnabled(true);
					btn_reverify.setText(R.string.getVerify);
					}
				} else {
					if(timer!=null){
						 timer.cancel();
						 timer = null;
					}
					btn_verify.setEnabled(true);
					btn_reverify.setEnabled(true);
					btn_reverify.setText(R.string.getVerify);

				}
				break;

			default:
				break;
			}
		}
	};

	Timer timer = null;

	/**
	 * Sets count and starts the timer only if none is running; calling it again while running just
	 * restarts the count on the existing timer.
	 */
	private void startCountDown(int time) {
		count = time;
		if (timer == null) {
			timer = new Timer(true);
			TimerTask timerTask = new TimerTask() {

				@Override
				public void run() {
					try {
						// Ticks are posted only while the network is available, so the countdown
						// pauses offline and any exception in the check is swallowed.
						if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
							Message msg = new Message();
							msg.what = 1;
							mHandler.sendMessage(msg);
						}
					} catch (Exception e) {
					}
				}
			};
			// Zero initial delay makes the first decrement happen at once, then every 1000 ms.
			timer.schedule(timerTask, 0, 1000);
		}
	}

	/**
	 * Skipped while any progress dialog is showing, which prevents overlapping code requests.
	 */
	private void sendCode() {
		if (!HTTPUtil.isProgressDialogShowing()) {
			HTTPUtil.showProgressDialog("正在获取验证码，请稍候...");
			codeContext.getEntity().setPhone(phone);
			codeContext.getEntity().setFromRegist(1);
			codeContext.getService().asynDetail(codeContext.getEntity(),
					new AlertHandler<AuthCode>() {
						@Override
						public void onBusinessSuccess(AuthCode entity)
								throws Exception {
							HTTPUtil.dismissProgressDialog();
							// The code is stored as the latest one and timestamped in codeMap
							// before isSucc is checked, so it is recorded in both branches.
							serverVerify = entity.getAuthCode();
							codeMap.put(entity.getAuthCode(), new Date());
							// On success the resend button appears and a 180-second countdown
							// starts; otherwise an image captcha is displayed with every "https"
							// in its URL replaced by "http".
							if (entity.isSucc()) {
								btn_reverify.setVisibility(View.VISIBLE);
								SRToast.makeText(getApplicationContext(), "短信已发送，请查看短信");
								startCountDown(3 * 60);
							} else {
								// SMS not sent: show the image captcha instead
								btn_reverify.setVisibility(View.GONE);
								final ImageLoader imageLoader = ImageLoader
										.getInstance();
								DisplayImageOptions options = new DisplayImageOptions.Builder()
										.showImageOnLoading(null)
										.showImageForEmptyUri(null)
										.showImageOnFail(
												R.drawable.image_404_1)
										.cacheInMemory(true).cacheOnDisc(true)
										.considerExifParams(true)
										.bitmapConfig(Bitmap.Config.RGB_565)
										.imageScaleType(
												ImageScaleType.EXACTLY_STRETCHED)
										.build();
								imageCode.setVisibility(View.VISIBLE);
								imageLoader
										.displayImage(entity
												.getAuthCodeImageURL().replace(
														"https", "http"),
												imageCode, options);
								SRToast.makeText(getApplicationContext(),
										"请输入右侧验证码");
								// The URL is stored unchanged, without the https-to-http
								// replacement used for display.
								imageCodeUrl = entity.getAuthCodeImageURL();
							}
							// Moves to page 3 only from page 2; a resend from page 3 leaves the
							// page as it is.
							if (layout_step3.getVisibility() != View.VISIBLE) {
								secondOut();
								thirdIn();
							}
						}

						@Override
						public void onBusinessSuccessPage(
								PageResult<AuthCode> entity) throws Exception {

						}
					});
		}
	}

	/**
	 * Only the dialog's confirm action finishes the activity; dismissing it keeps the wizard
	 * state.
	 */
	private void giveUp() {
		final SRDialog dialog = new SRDialog(mContext, R.style.common_dialog);
		dialog.show();
		dialog.setTipText("提示", "是否退出注册？");
		dialog.setSureListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			giveUp();
			// The back key opens the exit dialog, and super is not called for it, so the activity
			// is not closed directly.
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
