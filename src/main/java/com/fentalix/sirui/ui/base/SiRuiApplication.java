/*
 * Application object that wires up process-wide services at startup and hosts static UI helpers
 * shared by all screens. onCreate stores the singleton first, then starts crash reporting, the
 * event center, the image loader and the sharing SDK. It also loads server endpoints from the
 * "sirui" preferences into URILocatorHelper and subscribes to screen on/off changes. Static fields
 * hold cross-screen state: the current password dialog, whether the SOS overlay is shown, the
 * session cookie and server id, and the cache directory. Password prompting is decided by
 * checkIsNeedShowPasswordInputDialog and shown through the two showPasswordInputDialog variants,
 * while showSOSView hides any such dialog before laying its overlay over the current activity.
 */
package com.fentalix.sirui.ui.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.SDKInitializer;
import com.fentalix.sirui.R;
import com.fentalix.sirui.db.DepartmentDB;
import com.fentalix.sirui.ui.activity.BaseActivity;
import com.fentalix.sirui.ui.activity.LoginActivity;
import com.fentalix.sirui.ui.framework.ActivityManager;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.Constant;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.util.ScreenObserver;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.fentalix.sirui.ui.widget.SRPasswordDialog;
import com.brivino.sirui.imp.URILocatorHelper;
import com.brivino.sirui.model.entity.portal.Department;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.CommonEventCenter;
import com.brivino.sirui.util.PasswordManager;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.brivino.sirui.util.log.CrashHandler;
import com.brivino.sirui.util.log.FLog;
import com.brivino.sirui.util.slb.SLBService;
import com.renvoza.model.event.SystemEvent;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.bugly.crashreport.CrashReport;

import java.lang.reflect.Field;
import java.util.Date;

public class SiRuiApplication extends BaseApplication {

	/**
	 * Set in onCreate; getInstance() returns null before that.
	 */
	private static SiRuiApplication srApplication;

	public static boolean isAppWakeFromBackground = false;
	private static final String TAG = "SiRuiApplication";
	/**
	 * Holds the most recently created password dialog; each showPasswordInputDialog call replaces
	 * it, and showSOSView dismisses it if it is showing.
	 */
	public static SRPasswordDialog passwordDialog;
	public static boolean isSOSViewShowing = false;
	public static String cookie = null;
	public static String serverid = null;
	public static SRDialog srDialog = null;
	private ScreenObserver mScreenObserver;
	public static String CACHE_DIR ;

	/** Dismisses a screen's password dialog at its destroy, and forgets it if it is still the shared one. */
	public static void releasePasswordDialog(SRPasswordDialog dialog) {
		if (dialog != null) {
			dialog.dismiss();
			if (passwordDialog == dialog) {
				passwordDialog = null;
			}
		}
	}

	public static void setLogOut(boolean isLogOut) {
		if (isLogOut) {
			BaseApplication.getInstance().setLogout();
			// Only when the current screen is already LoginActivity is login relaunched with the
			// "logout" extra; on any other screen only the stored state changes.
			if (LoginActivity.class.equals(ActivityManager.getActivityManager().currentActivity().getClass())) {
				getInstance().goLogin();
			}
		} else {
			BaseApplication.getInstance().setLogined();
		}
	}

	public static boolean isLogOut() {
		return !BaseApplication.getInstance().isLogin();
	}

	private void goLogin() {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		intent.putExtra("logout", true);
		this.startActivity(intent);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come first, because readConfig() and other static helpers reach the application
		// through getInstance(), which reads this field.
		srApplication = this;

		// 初始化Bugly
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
		CommonEventCenter.initial();
		setLoginActivity(LoginActivity.class);

		// 捕捉异常
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		initImageLoader(srApplication);

		// 初始化第三方分享sdk
		ShareSDK.initSDK(this);

		// 读取以下配置文件
		readConfig();

		CACHE_DIR = getCacheDir().getAbsolutePath();
		
		/*
		 * 接受屏幕开关的事件
		 */
		mScreenObserver = new ScreenObserver(this);
		mScreenObserver.requestScreenStateUpdate(screenStateListener);

		SDKInitializer.initialize(this);
	}

	private void readConfig() {
		// For each endpoint key, a missing or empty stored value is replaced with the built-in
		// default and committed before being read back, so later launches reuse whatever is
		// stored.
		SharedPreferences pref = getInstance().getSharedPreferences("sirui", 0);
		SharedPreferences.Editor editor = pref.edit();

		if ("".equals(pref.getString("KEY_SLB", ""))) {
			editor.putString("KEY_SLB",
					 "http://203.0.113.10:8000,http://dns.vendor.example:8000")
					.commit();
		}
		// The SLB value is a comma-separated list of addresses handed to initialSLB as one string.
		String urlSLB = pref.getString("KEY_SLB", "http://203.0.113.10:8000,http://dns.vendor.example:8000");
		// 初始化SLB注册地址
		URILocatorHelper.initialSLB(urlSLB);
		// android4S
		String url4SProtal = pref.getString(Constant.SHAREDPREFERENCES_URL,
				"http://203.0.113.11");

		// 实时TCP
		if ("".equals(pref.getString("KEY_TCP", ""))) {
			editor.putString("KEY_TCP", "203.0.113.12:3004").commit();
		}
		String urlTcp = pref.getString("KEY_TCP", "203.0.113.12:3004");

		if ("".equals(pref.getString("KEY_instruction", ""))) {
			editor.putString("KEY_instruction", "http://203.0.113.12:2302").commit();
		}
		String urlInstruction = pref.getString("KEY_instruction",
				"http://203.0.113.12:2302");

		if ("".equals(pref.getString("KEY_4SOnline", ""))) {
			editor.putString("KEY_4SOnline",
					"http://203.0.113.13:80").commit();
		}
		// The "/4sOnline" path is appended after reading, so the stored value holds only the base
		// address.
		String url4SOnline = pref.getString("KEY_4SOnline",
				"http://203.0.113.13:80") + "/4sOnline";

		URILocatorHelper.setURL_TCP(urlTcp);
		URILocatorHelper.initial4SPortal(url4SProtal);
		URILocatorHelper.setURL_PhoneApp(urlInstruction);
		// 4S上线
		URILocatorHelper.initial4SOnline(url4SOnline);
		// init() runs after all URL setters, and the SLB service is started last, after the
		// endpoints are set.
		URILocatorHelper.init();
		SLBService.actionStart(this.srApplication);
	}

	public static void initImageLoader(Context context) {
		// Loader threads run two steps below normal priority, the newest queued request loads
		// first, only one size of each image is kept in memory, and disk cache files are named by
		// MD5 hash.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	public static SiRuiApplication getInstance() {
		return srApplication;
	}

	/**
	 * 判断是否需要输入密码
	 * 
	 * @return
	 */
	public static boolean checkIsNeedShowPasswordInputDialog() {
		// 是否游客
		if (2 == (PrefUtil.instance().getIntPref("customerType")) || PrefUtil.isYouKe()) {
			// customerType 2 or isYouKe() skips the prompt entirely, ahead of any other setting.
			return false;
		} else if (PrefUtil.instance().getBooleanPref("setting_check")) {
			// The setting_check preference forces a prompt every time; only when it is off does
			// PasswordManager decide by elapsed interval.
			return true;
		} else {
			return PasswordManager.getInstance().needInputPasswordByInterval();
		}
	}

	/**
	 * 显示密码输入对话框.
	 */
	@SuppressLint("InlinedApi")
	public static void showPasswordInputDialog(final Context mContext) {

		passwordDialog = new SRPasswordDialog(mContext, R.style.common_dialog);
		passwordDialog.setOnLoadInterface(new SRPasswordDialog.OnLoadInterface() {

			@Override
			public void onSuccess() {
				// 记录输入密码验证成功，退至后台时会重新记录该时间
				PrefUtil.instance().setLongPref("dateWhenEnterBackground", 0L);
				Intent intent = new Intent();
				intent.setAction("com.fentalix.com");
				intent.putExtra("loginMessage", 1);
				// Receivers registered for this action are told, through loginMessage 1, that the
				// password check passed.
				mContext.sendBroadcast(intent);
			}
		});
		passwordDialog.show();
		passwordDialog.setTipText("请输入密码");
		passwordDialog.setSureBtnText("确定");
		// The keyboard is forced visible so the password field can be typed into at once.
		passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * 显示密码输入对话框，验证成功后执行work，取消时执行cancel.
	 */
	@SuppressLint("InlinedApi")
	public static void showPasswordInputDialog(Context mContext, String msg, final Runnable work, final Runnable cancel) {

		passwordDialog = new SRPasswordDialog(mContext, R.style.common_dialog);
		passwordDialog.show();

		// msg + "" turns a null message into the text "null".
		passwordDialog.setTipText("提示", msg + "");
		passwordDialog.setSureBtnText("确定");
		passwordDialog.setOnLoadInterface(new SRPasswordDialog.OnLoadInterface() {

			@Override
			public void onSuccess() {
				work.run();
			}
		});
		passwordDialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the cancel callback runs.
				passwordDialog.dismiss();
				cancel.run();
			}
		});
		passwordDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	/**
	 * One overlay view reused for every showing: inflated once, then moved to whichever activity
	 * is current.
	 */
	private static View sosView;

	public static void showSOSView(Context mContext) {
		// The cast requires the top activity to be a BaseActivity; any other type throws
		// ClassCastException.
		final BaseActivity currentActivity = (BaseActivity) ActivityManager.getActivityManager().currentActivity();

		// 如果密码窗口正在显示，先隐藏密码窗口
		if (SiRuiApplication.passwordDialog != null && SiRuiApplication.passwordDialog.isShowing()) {
			try {
				// Sets the inherited mShowing field to true by reflection before dismissing; if
				// that fails the error is only printed and dismiss() still runs.
				Field field = SiRuiApplication.passwordDialog.getClass().getSuperclass().getDeclaredField("mShowing");
				field.setAccessible(true);
				// 将mShowing变量设为true，表示对话框已显示
				field.set(SiRuiApplication.passwordDialog, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			SiRuiApplication.passwordDialog.dismiss();
			currentActivity.closeKeyBoard();
		}

		// First use inflates a full-screen semi-transparent overlay; later uses detach it from its
		// previous parent, since a view can have only one parent and addView would throw
		// otherwise.
		if (sosView == null) {
			sosView = LayoutInflater.from(mContext).inflate(R.layout.view_sos, null);
			sosView.setBackgroundColor(Color.parseColor("#86222222"));

			sosView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		} else if (sosView.getParent() != null) {
			((ViewGroup) sosView.getParent()).removeView(sosView);
		}

		currentActivity.contentLayout.addView(sosView);
		// bringToFront keeps the overlay above views added earlier to contentLayout.
		sosView.bringToFront();
		isSOSViewShowing = true;
		// Listeners are set again on every call so they refer to the current activity rather than
		// the one the view was first shown in.
		sosView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isSOSViewShowing = false;
				currentActivity.contentLayout.removeView(sosView);
			}
		});

		Button callDenger = (Button) sosView.findViewById(R.id.buttonDanger);
		Button callAlarm = (Button) sosView.findViewById(R.id.buttonAlarm);

		callDenger.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The department is looked up by the stored departmentId; a non-empty assist phone
				// closes the overlay and dials it, while a null or empty one leaves the overlay up
				// and shows an alert.
				Department department = DepartmentDB.getDepartmentInfo(String.valueOf(PrefUtil.instance().getIntPref("departmentId")));
				String phone = department.getAssistPhone();
				if (phone != null && phone.length() > 0) {
					currentActivity.contentLayout.removeView(sosView);
					isSOSViewShowing = false;
					CommonUtil.call(phone);

				} else {
					currentActivity.showAlertDialog("该4S店未留下服务号码");
				}
			}

		});
		callAlarm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same flow as the other button, using the department's danger-notification
				// number.
				Department department = DepartmentDB.getDepartmentInfo(String.valueOf(PrefUtil.instance().getIntPref("departmentId")));
				String phone = department.getNotifyDangerPhone();
				if (phone != null && phone.length() > 0) {
					currentActivity.contentLayout.removeView(sosView);
					isSOSViewShowing = false;
					CommonUtil.call(phone);

				} else {
					currentActivity.showAlertDialog("该4S店未留下服务号码");
				}
			}
		});
	}

	/*
	 * 接受屏幕开关的事件
	 */
	private ScreenObserver.ScreenStateListener screenStateListener = new ScreenObserver.ScreenStateListener() {

		@Override
		public void onScreenOn() {
			FLog.e(TAG, "Screen On");
		}

		@Override
		public void onScreenOff() {
			// Screen off always marks the app as not in the foreground and reposts the event,
			// before any of the checks below.
			BaseApplication.getInstance().setIsAppOnForeground(false);
			EventBusUtil.post(new SystemEvent(Intent.ACTION_SCREEN_OFF));
			Activity currentActivity = ActivityManager.getActivityManager().currentActivity();
			// The static flag is refreshed from preferences; once the preference is true, later
			// screen-off events skip the block below until something clears it.
			isAppWakeFromBackground = PrefUtil.instance().getBooleanPref("isAppWakeFromBackground");
			if(!isAppWakeFromBackground) {
				// appStatusChange(true) runs for any BaseActivity whenever the flag was false,
				// even when the inner check fails.
				if (currentActivity != null && BaseActivity.class.isAssignableFrom(currentActivity.getClass())) {
					// Only a foreground app that does not currently need a password records the
					// background time, resetting dateWhenEnterForeground to 0 alongside it.
					if (CommonUtil.isAppOnForeground(SiRuiApplication.getInstance()) && !SiRuiApplication.checkIsNeedShowPasswordInputDialog()) {
						FLog.e(TAG,  "Screen Off|" + ActivityManager.getActivityManager().currentActivity() + "|" + String.valueOf(this));
						isAppWakeFromBackground = true;
						PrefUtil.instance().setBooleanPref("isAppWakeFromBackground", true);
						PrefUtil.instance().setLongPref("dateWhenEnterBackground", new Date().getTime());
						PrefUtil.instance().setLongPref("dateWhenEnterForeground", 0L);
					}
					((BaseActivity) currentActivity).appStatusChange(true);
				}
			}
		}
	};

}
