/*
 * Base screen for the app's activities. It builds a shared layout (a content area with a sliding
 * control drawer over it), sends guests to login, reloads endpoints when needed, and reacts to
 * app-wide broadcasts on one shared action: logout, multi-login, exhibition limits, order-start
 * alerts and push messages. When the app returns from background, it re-logs in on a worker
 * thread, reports foreground or background state and checks for updates. onCreate must run init
 * before a subclass calls setContentLayout. The schedule receiver is registered in onResume and
 * removed in onPause. needVerify, phoneSet and customerManager are static, so every instance
 * shares them, and baseHandler moves dialog and logout work onto the main thread.
 */
package com.fentalix.sirui.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.DepartmentDB;
import com.fentalix.sirui.db.EndPointDB;
import com.fentalix.sirui.db.LabelTable;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.downloader.DownloadNotificationService;
import com.fentalix.sirui.ui.downloader.DownloadService;
import com.fentalix.sirui.ui.downloader.DownloaderManager;
import com.fentalix.sirui.ui.downloader.FileService;
import com.fentalix.sirui.ui.framework.ActivityManager;
import com.fentalix.sirui.ui.service.ExhibitionService;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.NetworkUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.OrderStartDialog;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.fentalix.sirui.ui.widget.SRToast;
import com.fentalix.sirui.ui.widget.SlidingDrawerView;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.framework.service.asynHandler.BackgroundHandler;
import com.brivino.sirui.imp.URILocatorHelper;
import com.brivino.sirui.model.entity.online4s.CustomerManager;
import com.brivino.sirui.model.entity.online4s.EndPoint;
import com.brivino.sirui.model.entity.online4s.PhoneSet;
import com.brivino.sirui.model.entity.phoneapp.VehicleCommand;
import com.brivino.sirui.model.entity.portal.AppStatus;
import com.brivino.sirui.model.entity.portal.CommandTemp;
import com.brivino.sirui.model.entity.portal.Department;
import com.brivino.sirui.model.entity.portal.IM;
import com.brivino.sirui.model.entity.portal.LoginCustomer;
import com.brivino.sirui.model.entity.portal.MessagePush;
import com.brivino.sirui.model.entity.portal.OrderStartAlert;
import com.brivino.sirui.model.entity.portal.OrderStartRemind;
import com.brivino.sirui.model.entity.portal.Permission;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.model.entity.portal.VehicleStatus;
import com.brivino.sirui.model.service.ICustomerService;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.RxUtil;
import com.brivino.sirui.util.http.HTTPUtil;
import com.brivino.sirui.util.json.JSONUtil;
import com.brivino.sirui.util.log.FLog;
import com.brivino.sirui.util.push.PushUtil;
import com.brivino.sirui.util.slb.SLBService;
import com.lidroid.xutils.util.LogUtils;
import com.star.lockpattern.util.ACache;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@SuppressLint({ "HandlerLeak", "NewApi" })
public class BaseActivity extends FragmentActivity {
	/* 是否已登录（非游客） */
	public boolean isLogin() {
		// True unless PrefUtil reports guest mode. Most network calls and dialogs below are gated
		// on this value.
		return !PrefUtil.isYouKe();
	}

	// Each view context comes from VF once per instance. Request fields are set through
	// getEntity(), and the paired service's asyn* calls report back through the handler passed in.
	protected IViewContext<VehicleCommand, IEntityService<VehicleCommand>> commandViewContext = VF
			.get(VehicleCommand.class);

	protected IViewContext<Vehicle, IEntityService<Vehicle>> vehicleContext = VF.get(Vehicle.class);
	protected IViewContext<LoginCustomer, ICustomerService> custContext = VF.get(LoginCustomer.class);
	protected IViewContext<CustomerManager, IEntityService<CustomerManager>> managerViewContext = VF
			.get(CustomerManager.class);

	private IViewContext<AppStatus, IEntityService<AppStatus>> appStatusContext = VF.get(AppStatus.class);

	// 取车辆状态
	private IViewContext<VehicleStatus, IEntityService<VehicleStatus>> vehicleStatusContext = VF
			.get(VehicleStatus.class);
	// IM接口
	protected IViewContext<IM, IEntityService<IM>> imViewContext = VF.get(IM.class);

	// 查询 权限
	private IViewContext<Permission, IEntityService<Permission>> permissionContext = VF.get(Permission.class);

	// 短信指令模板
	private IViewContext<CommandTemp, IEntityService<CommandTemp>> commandTempContext = VF.get(CommandTemp.class);

	protected IViewContext<PhoneSet, IEntityService<PhoneSet>> phoneSetContext = VF.get(PhoneSet.class);

	// Shared by all activities. onResume loads it only while it is null and the user is logged in,
	// so it is fetched at most once until it is reassigned.
	public static PhoneSet phoneSet;

	// 预约启动提醒
	private IViewContext<OrderStartRemind, IEntityService<OrderStartRemind>> remindViewContext = VF
			.get(OrderStartRemind.class);

	// Filled by setContentLayout or setContentView. contentLayout is the activity_base root found
	// in init.
	public View contentView;
	public RelativeLayout contentLayout;
	public SlidingDrawerView slidingView = null;

	protected PrefUtil prefUtil = PrefUtil.instance();
	// Snapshot taken in init. loadDataFromBackgroud tests this field rather than rereading
	// VehicleDB, so it may lag a vehicle switch.
	Vehicle currentVehicle = null;
	// One reused notice dialog for showDialog. onDestroy dismisses it, and a
	// multiLoginConfirmMessage broadcast dismisses it too.
	SRDialog srDialog = null;

	// Permission JSON read from prefs in onCreate. An empty value makes onResume call
	// loadPermission.
	public String permissionStr = "";

	private static final String TAG = "BaseActivity";

	DownloaderManager downloadManager;
	public static CustomerManager customerManager = null;

	public boolean getWhetherExpire() {
		// Returns false, not an exception, when no current vehicle is stored.
		return getCurrentVehicle() == null ? false : getCurrentVehicle().getWhetherExpire();
	}

	public String getEndYearsMonth() {
		String endYearsMonth = null;
		if (getCurrentVehicle() == null) {
			// Returns "0" when there is no current vehicle. Otherwise it returns the vehicle's own
			// value, which may itself be null.
			endYearsMonth = "0";
		} else {
			Log.d("endYearsMonth", "" + getCurrentVehicle() + "--" + getCurrentVehicle().getEndYearsMonth());
			endYearsMonth = getCurrentVehicle().getEndYearsMonth();
		}
		return endYearsMonth;

	}

	public int getSurplusMonth() {
		return getCurrentVehicle() == null ? 0 : getCurrentVehicle().getSurplusMonth();
	}

	protected Vehicle getCurrentVehicle() {
		return VehicleDB.getCurrent();
	}

	public String getPlateNumber() {
		return getCurrentVehicle() == null ? "" : getCurrentVehicle().getPlateNumber();
	}

	// Expects VehicleDB to hold a current vehicle. Unlike getPlateNumber and getSurplusMonth,
	// there is no fallback when none is stored. isHas4SModule below has the same requirement.
	protected int getVehicleID() {
		return getCurrentVehicle().getVehicleID();
	}

	public boolean isHas4SModule() {
		return getCurrentVehicle().isHas4SModule();
	}

	public Department getDepartment() {
		// The department id is kept as an int pref and turned into a string key for the
		// DepartmentDB lookup.
		return DepartmentDB.getDepartmentInfo(String.valueOf(prefUtil.getIntPref("departmentId")));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Debug builds log disk and network access on the main thread. Other builds use permitAll,
		// which turns these StrictMode checks off for this thread.
		if (FLog.isDebugEnable()) {
			// 严苛模式
			StrictMode.setThreadPolicy(
					new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()
							.penaltyLog().build());
		} else {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		super.onCreate(savedInstanceState);
		// If any of the four base URIs is null or empty, endpoints are reloaded from the local
		// EndPointDB before this screen makes any request.
		if (URILocatorHelper.getURL_4SOnline().getBaseURI() == null
				|| "".equals(URILocatorHelper.getURL_4SOnline().getBaseURI())
				|| URILocatorHelper.getURL_PhoneApp().getBaseURI() == null
				|| "".equals(URILocatorHelper.getURL_PhoneApp().getBaseURI())
				|| URILocatorHelper.getURL_4SPortal().getBaseURI() == null
				|| "".equals(URILocatorHelper.getURL_4SPortal().getBaseURI())
				|| URILocatorHelper.getURL_TCP().getBaseURI() == null
				|| "".equals(URILocatorHelper.getURL_TCP().getBaseURI())) {
			List<EndPoint> endPointList = EndPointDB.getEndPointList();
			URILocatorHelper.initialEndPoint(endPointList);
			this.getCurrentVehicle();
		}
		// Registering here lets ActivityManager.AppExit close this screen. onDestroy removes it
		// again.
		ActivityManager.getActivityManager().addActivity(this);
		// The base layout and init must come before any subclass setContentLayout call, because
		// that call uses contentLayout and slidingView.
		setContentView(R.layout.activity_base);
		init();
		/** 没有登录，并且不是 OrderStartDialogActivity */
		if (!isLogin() && !getClass().equals(OrderStartDialogActivity.class)) {
			// Guests are sent to login with clear=1. OrderStartDialogActivity is exempt so its
			// alerts can still show without a login.
			Intent i = new Intent(BaseActivity.this, LoginActivity.class);
			i.putExtra("clear", 1);
			startActivity(i);
		}
		permissionStr = prefUtil.getPref("permission");
		// Dialogs and toasts below use mBaseContext, so they only work once onCreate has reached
		// this line.
		mBaseContext = this;
		/** 预约启动 或者 预约提醒 */
		if (getIntent().getParcelableExtra("orderStartAlert") != null
				|| getIntent().getParcelableExtra("orderStartRemind") != null) {
			// Covers a screen launched with alert extras. The schedule receiver passes broadcast
			// intents to the same handlers.
			handleOrderStartOrOrderRemindInfo(getIntent());
		}

		if (getIntent().getParcelableExtra("messagepush") != null) {
			handleAndroidMessageInfo(getIntent());
		}

		// ACache holds the gesture password that onRestart checks.
		aCache = ACache.get(this);

		//注册home key监听
		registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	/** home键按钮 */
	protected BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
		// ACTION_CLOSE_SYSTEM_DIALOGS carries a "reason" extra. Only the home-key value sets
		// needVerify. The recent-apps branch changes nothing.
		String SYSTEM_REASON = "reason";
		String SYSTEM_HOME_KEY = "homekey";
		String SYSTEM_HOME_KEY_LONG = "recentapps";

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
				String reason = intent.getStringExtra(SYSTEM_REASON);
				if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) { //home 键
					// needVerify is static, so a home press seen by any instance makes the next
					// restarted screen ask for the gesture.
					needVerify = true;
				} else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) { //长按 home 键
				}
			}
		}
	};

	// Cleared in onActivityResult after the gesture screen returns success or failure.
	protected static boolean needVerify = false; //是否需要验证手势？

	protected ACache aCache;

	public void initTitle() {
		// The subclass layout must contain buttonBack. Tapping it delegates to onBackPressed, so
		// subclasses that override back handling get that behaviour here too.
		buttonBack = (Button) findViewById(R.id.buttonBack);
		buttonBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
	}

	public Button buttonBack;

	public void initTitle(String title) {
		initTitle();
		// The layout must also hold common_tv_title, or setText fails on a null view.
		TextView textTitle = (TextView) findViewById(R.id.common_tv_title);
		textTitle.setText(title);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The gesture check needs all three: a saved gesture password, the gestureLock pref turned
		// on, and a home press since the last check. Request code 7 is the one onActivityResult
		// tests.
		String gesturePassword = aCache.getAsString("GesturePassword");
		if(!TextUtils.isEmpty(gesturePassword) && prefUtil.getBooleanPref("gestureLock") && needVerify){
			Intent intent = new Intent(this, GestureLoginActivity.class);
			startActivityForResult(intent, 7);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. It registers a fresh schedule receiver, which onPause removes, and
		// hides the drawer again.
		BaseApplication.getInstance().setIsAppOnForeground(true);
		registerScheduleBroadCastReceiver();
		if (slidingView != null) {
			slidingView.registerScheduleBroadCastReceiver();
			slidingView.slidingDrawer.setVisibility(View.INVISIBLE);
		}

		// Work goes ahead for logged-in users, while the notice dialog is up, or in the
		// order-start screen. Otherwise a SHOW_DIALOG with arg1=1 is posted, and its button leads
		// through GIVE_UP to login.
		if (isLogin() || (srDialog != null && srDialog.isShowing()) || getClass().equals(OrderStartDialogActivity.class)) {
			if (srDialog != null && srDialog.isShowing()) {
				srDialog.show();
			}
			// Written only while it is 0. onStop sets it back to 0 on going to background, so it
			// records the first resume after returning.
			if(0 == PrefUtil.instance().getLongPref("dateWhenEnterForeground"))
				PrefUtil.instance().setLongPref("dateWhenEnterForeground",new Date().getTime());

			// The pref copy outlives the process. It is read into the static flag, acted on once,
			// then both are cleared below so the reload happens once per return.
			SiRuiApplication.isAppWakeFromBackground = PrefUtil.instance().getBooleanPref("isAppWakeFromBackground");
			if (isLogin() && SiRuiApplication.isAppWakeFromBackground) {
				// Goes through baseHandler, which skips the reload when there is no network.
				baseHandler.sendEmptyMessage(LOAD_DATA_FROM_BG);
			}
			// Permissions are fetched only when nothing is cached.
			if (isLogin() && "".equals(permissionStr)) {
				loadPermission();
			}


			SiRuiApplication.isAppWakeFromBackground = false;
			PrefUtil.instance().setBooleanPref("isAppWakeFromBackground", false);

			/** 处理 体验账号 */
			if (2 == prefUtil.getIntPref("customerType")) {
				/** 展会体验第一次 提示 */
				if (1 == prefUtil.getIntPref("experienceFirstPrompted")) {
					// Customer type 2 is the exhibition account. The first-prompt flag is reset to
					// 0 after one toast, so the toast never repeats.
					String firstExhibitionStr = getResources().getString(R.string.str_exhibition_begin_x);
					SRToast.makeText(this, firstExhibitionStr, Gravity.TOP);
					prefUtil.setIntPref("experienceFirstPrompted", 0);
				}

				/** 展会结束前一分钟 提示 */
				int exhibitionExperienceTime = prefUtil.getIntPref("exhibitionExperienceTime");
				// Elapsed whole minutes since the start time, truncated. For example, 29 min 50 s
				// gives 29. With a limit of 30, 30 - 29 = 1 and the end warning shows.
				long exhibitionExperienceStartTime = prefUtil.getLongPref("exhibitionExperienceStartTime");
				int currentExperienceTime = Integer.parseInt(String.valueOf((System.currentTimeMillis() - exhibitionExperienceStartTime) / (1000 * 60)));
				FLog.e(TAG, "分钟：" + currentExperienceTime + "/" + exhibitionExperienceTime);
				// The warning fires only when exactly one minute remains and the last-prompt flag
				// is still 1. It then clears the flag, so it shows once.
				if (1 == exhibitionExperienceTime - currentExperienceTime && 1 == prefUtil.getIntPref("experienceLastPrompted")) {
					SRToast.makeText(this, getResources().getString(R.string.str_exhibition_end), Gravity.TOP);
					prefUtil.setIntPref("experienceLastPrompted", 0);
				}

				/** 展会体验时间结束 */
				if ((0 < exhibitionExperienceStartTime && 0 < exhibitionExperienceTime && exhibitionExperienceTime <= currentExperienceTime) || 0 == exhibitionExperienceTime) {
					// Over when a start time and a positive limit exist and elapsed minutes reach
					// the limit, or when the limit is 0. showCancel=true makes the dialog button
					// send GIVE_UP, which logs out.
					showDialog(getResources().getString(R.string.str_exhibition_over), true, "确定");
				}
			}

			if (null == customerManager) {
			}
			// The department id comes from prefs. The result is stored in the static field inside
			// the background callback, so other screens see it once it arrives.
			if (isLogin() && null == phoneSet) {
				phoneSetContext.getEntity().setDepID(prefUtil.getIntPref("departmentId"));
				phoneSetContext.getService().asynDetail(phoneSetContext.getEntity(), new BackgroundHandler<PhoneSet>() {
					@Override
					public void onBusinessSuccess(PhoneSet entity) throws Exception {
						phoneSet = entity;
					}
				});
			}

		} else {
			Message msg = new Message();
			msg.what = SHOW_DIALOG;
			msg.arg1 = 1;
			msg.obj = getResources().getString(R.string.nologin_tips);
			baseHandler.sendMessage(msg);
		}
	}

	private void forceUpdata(String path, String version, boolean forceUpdata,
			View.OnClickListener onconfirmClickListener, View.OnClickListener oncancelClickListener) {

		// Nothing is shown when the update is optional and this version matches the one the user
		// dismissed before. If a downloaded file still exists at updatePath, its path is passed in
		// place of the confirm listener.
		if (forceUpdata || !version.equals(prefUtil.getPref("dismiss_version"))) {
			if (!"".equals(prefUtil.getPref("updatePath"))
					&& new File(prefUtil.getPref("updatePath")).exists()) {
				downloadManager = new DownloaderManager(this, path, version, forceUpdata,
						prefUtil.getPref("updatePath"), oncancelClickListener);
			} else {
				downloadManager = new DownloaderManager(this, path, version, forceUpdata, onconfirmClickListener,
						oncancelClickListener);
			}
		}
	}

	/** 查询 车辆状态 */
	public void queryCurrentStatus() {
		if (isLogin()) {
			// Needs a current vehicle. The id is captured as final so both callbacks use the
			// vehicle that was queried, even if the current one changes.
			final int vehicleID = getCurrentVehicle().getVehicleID();
			LogUtils.i("查询车辆状态" + getVehicleID());
			vehicleStatusContext.getEntity().setVehicleID(vehicleID);
			vehicleStatusContext.getService().asynDetail(vehicleStatusContext.getEntity(),
					new BackgroundHandler<VehicleStatus>() {

						@Override
						public void onBusinessSuccess(final VehicleStatus entity) throws Exception {

							// The status JSON is written to the vehicle row on the io scheduler.
							// The vehicleId broadcast is then sent on the main thread.
							// RxUtil.finish is called only when the row exists, so an unknown
							// vehicle leads to no broadcast.
							Observable.create(new Observable.OnSubscribe<Integer>() {
								@Override
								public void call(Subscriber<? super Integer> subscriber) {
									Vehicle vehicle = VehicleDB.getVehicleInfo(String.valueOf(vehicleID));
									if (vehicle != null) {
										ContentValues values = new ContentValues();
										values.put(LabelTable.v_vehicleStatusInfo, JSONUtil.toJson(entity));
										VehicleDB.updateVehicleTable(values, vehicleID);
										RxUtil.finish(subscriber, vehicleID);
									}
								}
							}).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
									.subscribe(new Action1<Integer>() {
										@Override
										public void call(Integer vehicleStatus) {
											Intent intent = new Intent();
											intent.setAction("com.fentalix.com");
											intent.putExtra("vehicleId", vehicleID);
											sendBroadcast(intent);
										}
									});
						}

						@Override
						public void onBusinessSuccessPage(PageResult<VehicleStatus> entity) throws Exception {

						}

					});
		}
	}

	/** 查询未读信息 */
	public void queryUnReadMsg() {
		imViewContext.getService().asynFunction("QUEERYUNREADMSG", imViewContext.getEntity(),
				new BackgroundHandler<IM>() {

					@Override
					public void onBusinessSuccess(IM entity) throws Exception {
					}

					@Override
					public void onBusinessSuccessPage(PageResult<IM> entity) throws Exception {

					}
				});
	}

	/**
	 * 获取权限
	 */
	public void loadPermission() {
		// On success the JSON is cached in the field and in prefs, then broadcast with a
		// "permission" extra so open screens can refresh. The receiver in this class has no branch
		// for that extra.
		permissionContext.getService().asynFunction("query", null, new AlertHandler<Permission>() {

			@Override
			public void onBusinessSuccess(Permission entity) throws Exception {
				permissionStr = JSONUtil.toJson(entity);
				prefUtil.setPref("permission", permissionStr);
				Intent intent = new Intent();
				intent.setAction("com.fentalix.com");
				intent.putExtra("permission", permissionStr);
				sendBroadcast(intent);
			}

			@Override
			public void onBusinessSuccessPage(PageResult<Permission> entity) throws Exception {

			}

		});
	}

	/**
	 * 获取短信指令模板
	 */
	public void loadSmsCommandTemp() {
		commandTempContext.getService().asynFunction("query", null, new AlertHandler<CommandTemp>() {

			@Override
			public void onBusinessSuccess(CommandTemp entity) throws Exception {

			}

			@Override
			public void onBusinessSuccessPage(PageResult<CommandTemp> entity) throws Exception {

			}

		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume. The register and unregister calls must stay
		// balanced, because unregistering a receiver that is not registered throws.
		unregisterReceiver(scheduleBroadCastReceiver);
		LogUtils.i("unregisterReceiver" + BaseActivity.this);
		if (slidingView != null) {
			slidingView.unregisterScheduleReceiver();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// When no screen of the app is in the foreground, a flag is set so the next onResume
		// reloads. appStatusChange(true) stops SLBService and reports the background state.
		BaseApplication.getInstance().checkIsAppOnForeground();
		if (!CommonUtil.isAppOnForeground(BaseActivity.this)) {
			prefUtil.setBooleanPref("isAppWakeFromBackground", true);
			SiRuiApplication.isAppWakeFromBackground = true;
			appStatusChange(true);

			// The time entering background is recorded, and the foreground stamp reset, only when
			// the application says no password dialog is needed.
			if(!SiRuiApplication.checkIsNeedShowPasswordInputDialog()){
				PrefUtil.instance().setLongPref("dateWhenEnterBackground",new Date().getTime());
				PrefUtil.instance().setLongPref("dateWhenEnterForeground",0);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the window goes away, to avoid a leaked-window error.
		if (srDialog != null && srDialog.isShowing()) {
			srDialog.dismiss();
		}
		super.onDestroy();
		// Removes this screen from ActivityManager and drops the home-key receiver registered in
		// onCreate.
		ActivityManager.getActivityManager().finishActivity(this);

		//注销home 监听
		unregisterReceiver(mHomeKeyEventReceiver);
	}

	// 用来计算返回键的点击间隔时间
	private long exitTime = 0;

	/**
	 * 退出应用
	 */
	public void exitApp() {
		// A second back press within 2000 ms exits. For example, presses at t=0 and t=1500 exit.
		// Presses at t=0 and t=2500 only show the toast again and reset exitTime.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			Toast.makeText(BaseActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			exitTime = System.currentTimeMillis();
		} else {
			// The shared password dialog is closed first so it does not outlive its activity when
			// AppExit runs.
			if (null != SiRuiApplication.passwordDialog && SiRuiApplication.passwordDialog.isShowing()) {
				SiRuiApplication.passwordDialog.dismiss();
			}
			ActivityManager.getActivityManager().AppExit();
		}
	}

	// Set on the content root by setContentLayout, so a tap on an empty area hides the keyboard.
	private View.OnClickListener viewClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			closeKeyBoard();
		}
	};
	private ScheduleBroadCastReceiver scheduleBroadCastReceiver = null;

	public void closeKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		if (imm != null && imm.isActive()) {
			// Uses the decor view's token, so the keyboard hides whichever view has focus.
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private ProgressDialog _proDialog;

	private SRDialog _alertDialog;
	private Context mBaseContext;

	/**
	 * @param msg message in alert window
	 */
	public void showAlertDialog(String msg) {
		// Each call builds a new dialog and replaces the reference. Earlier dialogs are not
		// dismissed. The cancel button is hidden, so only the confirm button is left.
		_alertDialog = new SRDialog(mBaseContext, R.style.common_dialog); // 创建Dialog并设置样式主题
		_alertDialog.show();
		_alertDialog.setCancelBtnGone();
		_alertDialog.setTipText("提示", msg);
	}

	public void showAlertDialog(int msgId) {
		_alertDialog = new SRDialog(mBaseContext, R.style.common_dialog); // 创建Dialog并设置样式主题
		_alertDialog.show();
		_alertDialog.setCancelBtnGone();
		_alertDialog.setTipText("提示", getResources().getString(msgId));
	}

	public void showToast(String msg) {
		SRToast.makeText(mBaseContext, msg);

	}

	public void showToast(int msgId) {
		SRToast.makeText(mBaseContext, msgId);
	}

	public void setContentLayout(int layoutResId) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout's root params are not applied. Full-size
		// RelativeLayout params are set explicitly instead.
		contentView = inflater.inflate(layoutResId, null);
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		contentLayout.addView(contentView);
		// Keeps the drawer drawn above the newly added content. It needs slidingView from init.
		contentLayout.bringChildToFront(slidingView.slidingDrawer);
		contentView.setOnClickListener(viewClickListener);
	}

	@Override
	public void setContentView(View view) {
		contentView = view;
		contentLayout.addView(view);
		contentLayout.bringChildToFront(slidingView.slidingDrawer);
	}

	private void init() {
		// The drawer is placed at bottom-center with addContentView, on top of the base layout. It
		// is also given contentLayout.
		contentLayout = (RelativeLayout) findViewById(R.id.activity_base);
		slidingView = new SlidingDrawerView(this);
		FrameLayout.LayoutParams flparams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		flparams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		slidingView.setContentLayout(contentLayout);
		addContentView(slidingView, flparams);
		currentVehicle = getCurrentVehicle();
		// && binds tighter than ||, so the drawer hides when bindingStatus is neither 0 nor 1, or
		// when the vehicle has no terminal model. For example, status 2 hides it, and status 1
		// with a terminal model keeps it visible.
		if (PrefUtil.instance().getIntPref("bindingStatus") != 0
				&& 1 != PrefUtil.instance().getIntPref("bindingStatus")
				|| currentVehicle != null && !currentVehicle.hasTerminalModel()) {
			slidingView.slidingDrawer.setVisibility(View.INVISIBLE);
		}
	}

	public void appStatusChange(boolean isBackground) {
		if (isBackground) {
			// Called from onStop with true and from the background reload with false.
			SLBService.actionStop(mBaseContext);
		} else {
			SLBService.actionStart(mBaseContext);
		}
		PushUtil.sendBackgroundStatus();
		try {
			// Reports to the server only when screens are open, the user is logged in, the top
			// screen is not ForceChangeActivity and no HTTP progress dialog is showing. Any
			// exception is caught, so lifecycle callers never fail here.
			if (!(ActivityManager.getActivityManager().isEmpty()) && isLogin() &&
					!ActivityManager.getActivityManager().currentActivity().getClass().equals(ForceChangeActivity.class) &&
					!HTTPUtil.isProgressDialogShowing()) {
				appStatusContext.getEntity().setDeviceID(CommonUtil.getImei(getBaseContext()));
				appStatusContext.getEntity().setIsBackGround(isBackground);
				appStatusContext.getService().asynUpdate(appStatusContext.getEntity(),
						new AlertHandler<AppStatus>() {

							@Override
							public void onBusinessSuccess(AppStatus entity) throws Exception {
								FLog.e(TAG, "APP 状态变更！");
							}

							@Override
							public void onBusinessSuccessPage(PageResult<AppStatus> entity) throws Exception {

							}

						});
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	private void registerScheduleBroadCastReceiver() {
		// A new instance per resume, filtered to the single shared action, registered through
		// BaseApplication.
		scheduleBroadCastReceiver = new ScheduleBroadCastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.fentalix.com");
		BaseApplication.registerAppReceiver(this, scheduleBroadCastReceiver, filter);
	}

	private void handleLogoutBroadCast() {
		// Clears the stored customer id, account, password and gesture lock, stops push and
		// deletes local vehicles before the notice dialog appears.
		prefUtil.setIntPref("customerId",0);
		PushUtil.stopPushService();
		prefUtil.setPref("Account", "");
		prefUtil.setPref("Password", "");
		prefUtil.setBooleanPref("gestureLock", false);
		VehicleDB.deleteVehicle();
	}

	public class ScheduleBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent pushIntent) {
			// Other actions and guest sessions are ignored. Every extra below is tested on its
			// own, so one intent can trigger several branches.
			if (!"com.fentalix.com".equals(pushIntent.getAction())
					|| !isLogin()) {
				return;
			}

			// Local data is cleared first. arg1=1 makes the dialog's button send GIVE_UP, which
			// goes back to login.
			if (pushIntent.hasExtra("updateUserMessage")) {
				handleLogoutBroadCast();
				Message msg = new Message();
				msg.what = SHOW_DIALOG;
				msg.arg1 = 1;
				msg.obj = pushIntent.getStringExtra("updateUserMessage");
				baseHandler.sendMessage(msg);
			}

			// arg1=0 makes the dialog's button broadcast multiLoginConfirmMessage. Each screen's
			// receiver then closes its own srDialog in the next branch.
			if (pushIntent.hasExtra("multiLoginMessage")) {
				Message msg = new Message();
				msg.what = SHOW_DIALOG;
				msg.arg1 = 0;
				msg.obj = pushIntent.getStringExtra("multiLoginMessage");
				baseHandler.sendMessage(msg);
			}

			if (pushIntent.hasExtra("multiLoginConfirmMessage")) {
				if (srDialog != null && srDialog.isShowing()) {
					srDialog.dismiss();
				}
			}

			if (pushIntent.hasExtra("exhibition")) {
				// Type 0 shows the end warning once, guarded by the same flag as onResume. Type -1
				// shows the over dialog, whose button logs out.
				int type = pushIntent.getIntExtra("exhibition", 0);
				if (0 == type) {
					if (1 == prefUtil.getIntPref("experienceLastPrompted")) {
						SRToast.makeText(BaseActivity.this, getResources().getString(R.string.str_exhibition_end),
								Gravity.TOP);
						prefUtil.setIntPref("experienceLastPrompted", 0);
					}
				} else if (-1 == type) {
					showDialog(getResources().getString(R.string.str_exhibition_over), true, "确定");
				}
			}

			/** 指令模板 */
			if (pushIntent.hasExtra("updateDevicePwd")) {
				loadSmsCommandTemp();
			}

			// Passed to the same handlers used in onCreate. Outside OrderStartDialogActivity, they
			// reopen the intent there.
			if (pushIntent.getParcelableExtra("orderStartAlert") != null
					|| pushIntent.getParcelableExtra("orderStartRemind") != null) {
				LogUtils.e("tcp--收到广播handleOrderStartOrOrderRemindInfo: " + pushIntent.getExtras());
				handleOrderStartOrOrderRemindInfo(pushIntent);
			}

			if (pushIntent.getParcelableExtra("messagepush") != null) {
				LogUtils.e("tcp--收到广播handleAndroidMessageInfo: " + pushIntent.getExtras());
				handleAndroidMessageInfo(pushIntent);
			}

		}
	}

	public void showDialog(String msg, boolean showCancel, String sureBtnTxt) {
		// With showCancel false and a dialog already up, nothing happens, so repeated notices do
		// not stack. With true, the reused dialog is shown again with the new text and a GIVE_UP
		// button. The cancel button is hidden in both cases.
		if (showCancel || srDialog == null || !srDialog.isShowing()) {
			if (srDialog == null) {
				srDialog = new SRDialog(mBaseContext, R.style.common_dialog);
			}
			srDialog.show();
			srDialog.setTipText("提示", msg);
			if (showCancel) {
				srDialog.setSureBtnText(sureBtnTxt);
				srDialog.setSureListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						srDialog.dismiss();
						baseHandler.sendEmptyMessage(GIVE_UP);
					}
				});
			} else {
				srDialog.setSureListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						srDialog.dismiss();

						Intent intent = new Intent();
						intent.setAction("com.fentalix.com");
						intent.putExtra("multiLoginConfirmMessage", 1);
						sendBroadcast(intent);
					}
				});
			}
			srDialog.setCancelBtnGone();
		}
	}

	// Created with the main looper during activity construction, so handleMessage runs on the main
	// thread. Receivers and lifecycle code post dialog, logout and reload work through it.
	Handler baseHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SHOW_DIALOG:
					// arg1 == 1 selects the logout-button variant of showDialog. The button text
					// is always the relogin string.
					showDialog((String) msg.obj, msg.arg1 == 1 ? true : false,
							getResources().getString(R.string.relogin));
					break;
				case GIVE_UP:
					// Stops the exhibition service for type-2 customers, stops push, deletes local
					// vehicles, opens login with logout=true, then finishes this screen.
					if (2 == prefUtil.getIntPref("customerType")) {
						ExhibitionService.actionStop(SiRuiApplication.getInstance());
					}
					PushUtil.stopPushService();
					VehicleDB.deleteVehicle();
					Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
					intent.putExtra("logout", true);
					startActivity(intent);
					finish();
					break;
				case LOAD_DATA_FROM_BG:
					if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
						loadDataFromBackgroud();
					}
					break;

			}
		};
	};
	public static final int SHOW_DIALOG = 98;
	public static final int GIVE_UP = 99;
	public static final int LOAD_DATA_FROM_BG = 97;
	@SuppressWarnings("deprecation")
	private void loadDataFromBackgroud() {
		// Runs on a new thread. The asynchronous calls inside report back through their handlers,
		// and drawer updates go through the drawer's own handler.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				appStatusChange(false);
				// Same visibility rule as init. A RESET message with the current vehicle goes to
				// the drawer's handler instead of touching views from this thread.
				if (PrefUtil.instance().getIntPref("bindingStatus") != 0
						&& 1 != PrefUtil.instance().getIntPref("bindingStatus")
						|| currentVehicle != null && !currentVehicle.hasTerminalModel()) {
					Message msg = new Message();
					msg.obj = getCurrentVehicle();
					msg.what = SlidingDrawerView.RESET;
					slidingView.mHandler.sendMessage(msg);
				}

				FLog.d(TAG, "app became foreground auto login!");
				// The background login flags itself with setIsBackground(true). Exhibition
				// customers (type 2) also send the exhibition flag and their qrCodeId.
				custContext.getEntity().setUserName("_");
				custContext.getEntity().setPassWord("_");
				custContext.getEntity().setIsBackground(true);
				if (2 == prefUtil.getIntPref("customerType")) {
					custContext.getEntity().setExhibition("true");
					custContext.getEntity().setQrCodeID(prefUtil.getIntPref("qrCodeId"));
				}

				custContext.getService().asyLogin(custContext.getEntity(), new AlertHandler<LoginCustomer>() {
					@Override
					public void onBusinessSuccess(final LoginCustomer entity) throws Exception {
						final Context mContext = BaseActivity.this;
						// On success, open screens are told the app came back from background,
						// along with the stored binding status.
						Intent intent = new Intent();
						intent.setAction("com.fentalix.com");
						intent.putExtra("comeBackFromBackground", 1);
						intent.putExtra("bindMessage", prefUtil.getIntPref("bindingStatus"));
						sendBroadcast(intent);

						// The update check is skipped while
						// DownloadNotificationService.DOWNLOADING is 1.
						if (1 != DownloadNotificationService.DOWNLOADING) {
							try {
								String updateVersonStr = entity.getUpdateVersion();
								// Runs when the server sends a version and the installed version
								// compares lower than it.
								if (updateVersonStr != null
										&& CommonUtil.compareVersion(CommonUtil.getSoftWareVersion(mContext), updateVersonStr) < 0) {

									// A different target version makes earlier download records,
									// the saved file and the download directory stale. All are
									// deleted and updatePath is cleared before the new version is
									// saved.
									if (!prefUtil.getPref("version").equals(entity.getUpdateVersion())) {
										// 新版本号与之前保存的不同，删除之前下载的文件
										FileService fileService = new FileService(mContext);
										fileService.deleteAll();
										if (!"".equals(prefUtil.getPref("updatePath"))
												&& new File(prefUtil.getPref("updatePath")).exists()) {
											new File(prefUtil.getPref("updatePath")).delete();
										}

										File file = new File(
												CommonUtil.hasSdcard() ? DownloadService.DOWNLOAD_SDCARD_DIR
														: DownloadService.DOWNLOAD_MEMORY_DIR);
										CommonUtil.delete(file);
										prefUtil.setPref("updatePath", "");
									}

									prefUtil.setPref("version", entity.getUpdateVersion());

									// Confirm starts the notification download. Cancel stores the
									// version as dismissed and, on Wi-Fi with no saved file,
									// starts the quiet DownloadService. Both close the shared
									// DownloaderManager dialog.
									forceUpdata(entity.getUpdateURL(), entity.getUpdateVersion(),
											entity.isNeedUpdate(), new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													DownloadNotificationService.actionStart(mContext, entity.getUpdateURL(), entity.getUpdateVersion());
													DownloaderManager.dialog.dismiss();
												}
											},
											new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													prefUtil.setPref("dismiss_version", entity.getUpdateVersion());
													if (NetworkUtil.isNetworkAvailable(mContext) && NetworkUtil.isWifi(mContext)
															&& "".equals(prefUtil.getPref("updatePath"))) {
														DownloadService.actionStart(mContext, entity.getUpdateURL(), entity.getUpdateVersion());
													}

													DownloaderManager.dialog.dismiss();
												}
											});
								} else {
									// With no newer version, the saved version is updated and all
									// download leftovers are removed.
									prefUtil.setPref("version", entity.getUpdateVersion());
									FileService fileService = new FileService(mContext);
									fileService.deleteAll();
									if (!"".equals(prefUtil.getPref("updatePath"))
											&& new File(prefUtil.getPref("updatePath")).exists()) {
										new File(prefUtil.getPref("updatePath")).delete();
									}

									File file = new File(CommonUtil.hasSdcard() ? DownloadService.DOWNLOAD_SDCARD_DIR
											: DownloadService.DOWNLOAD_MEMORY_DIR);
									CommonUtil.delete(file);
									prefUtil.setPref("updatePath", "");
								}
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						}

					}

					@Override
					public void onBusinessSuccessPage(PageResult<LoginCustomer> entity) throws Exception {

					}
				});
				// These three calls start right after the login request is sent, without waiting
				// for it to finish.
				queryUnReadMsg();
				loadPermission();
				loadSmsCommandTemp();
			}
		});
		thread.start();// 启动线程
	}

	HashMap<OrderStartAlert, OrderStartDialog> orderStartDialogMap = new HashMap<OrderStartAlert, OrderStartDialog>();
	private OrderStartDialog orderStartDialog;

	// A dialog already showing is updated with the new alert data instead of being stacked. The
	// password field appears only for guests. Cancel or a successful start through the drawer
	// finishes the screen.
	void showOrderStartDialog(OrderStartAlert orderStartAlert) {
		if (!((Activity) mBaseContext).isFinishing()) {
			if (null != orderStartDialog && orderStartDialog.isShowing()) {
				orderStartDialog.setInfos(orderStartAlert.getSt(), orderStartAlert.getPn(), orderStartAlert.getStl(),orderStartAlert.getTemp());
			} else {
				orderStartDialog = new OrderStartDialog(mBaseContext, R.style.common_dialog); // 创建Dialog并设置样式主题
				orderStartDialog.show();
				orderStartDialog.setInfos(orderStartAlert.getSt(), orderStartAlert.getPn(), orderStartAlert.getStl(),orderStartAlert.getTemp());
				orderStartDialog.et_password.setVisibility(isLogin() ? View.GONE : View.VISIBLE);
				orderStartDialog.setSureListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {

						// Confirm passes the current vehicle's id and command 1285 to the drawer's
						// control flow. It needs a current vehicle.
						slidingView.creatControlDialogPositiveClickListener(getCurrentVehicle().getVehicleID(),
								1285);
					}
				});
				orderStartDialog.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						orderStartDialog.dismiss();
						finish();
					}
				});
				slidingView.setOrderStartSuccessInterface(new SlidingDrawerView.OrderStartSuccessInterface() {
					@Override
					public void onSuccess() {
						finish();
					}
				});
			}
		}
	}

	// Sends the reminder code with a null handler, so no result is processed here.
	void doUpdateOrderStartRemind(String orderStartRemindCode) {
		remindViewContext.getEntity().setCn(orderStartRemindCode);
		remindViewContext.getService().asynUpdate(remindViewContext.getEntity(), null);
	}

	private SRDialog remindDialog;

	// A new reminder dialog opens only when none is visible, and both buttons finish the screen
	// first. Logged in: confirm opens OrderStartActivity and cancel sends the code. Guests:
	// confirm sends the code and cancel just closes.
	void showOrderStartRemind(final OrderStartRemind orderStartRemind) {
		if (!((Activity) mBaseContext).isFinishing()) {
			if (remindDialog == null || !remindDialog.isShowing()) {
				remindDialog = new SRDialog(mBaseContext, R.style.common_dialog); // 创建Dialog并设置样式主题
				remindDialog.show();
				remindDialog.setTipText("提示", orderStartRemind.getM());
				remindDialog.setSureBtnText(isLogin() ? "设置预约" : "不再提示");
				remindDialog.setSureListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						remindDialog.dismiss();
						finish();
						if (isLogin()) {
							Intent intent = new Intent();
							intent.setClass(mBaseContext, OrderStartActivity.class);
							startActivity(intent);

						} else {
							doUpdateOrderStartRemind(orderStartRemind.getCn());
						}
					}
				});
				remindDialog.setCancelBtnText(isLogin() ? "不再提示" : "忽略");
				remindDialog.setCancelListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						remindDialog.dismiss();
						finish();
						if (isLogin()) {
							doUpdateOrderStartRemind(orderStartRemind.getCn());
						}
					}
				});
			}
		}
	}

	// Both extras are checked, so one intent can carry both. Outside OrderStartDialogActivity, the
	// same intent, with its extras, is retargeted to that activity and started. Inside it, the
	// dialog is shown directly.
	private void handleOrderStartOrOrderRemindInfo(Intent intent) {
		if (intent.getParcelableExtra("orderStartAlert") != null) {
			OrderStartAlert orderStartAlert = intent.getParcelableExtra("orderStartAlert");
			if (getClass().equals(OrderStartDialogActivity.class)) {
				showOrderStartDialog(orderStartAlert);
			} else {
				intent.setClass(BaseActivity.this, OrderStartDialogActivity.class);
				intent.putExtra("orderStartAlert", orderStartAlert);
				startActivity(intent);
			}
		}

		if (intent.getParcelableExtra("orderStartRemind") != null) {
			OrderStartRemind orderStartRemind = intent.getParcelableExtra("orderStartRemind");
			if (getClass().equals(OrderStartDialogActivity.class)) {
				showOrderStartRemind(orderStartRemind);
			} else {
				intent.setClass(BaseActivity.this, OrderStartDialogActivity.class);
				intent.putExtra("orderStartRemind", orderStartRemind);
				startActivity(intent);
			}
		}
	}

	// Only messages of type 5 are forwarded to DialogActivity. A null or different type is
	// dropped.
	private void handleAndroidMessageInfo(Intent intent) {
		if (intent.getParcelableExtra("messagepush") != null) {
			MessagePush messagePush = intent.getParcelableExtra("messagepush");
			Log.d("MessagePush", messagePush + "");
			Integer type = messagePush.getT();
			if (type == null || type.intValue() != 5) {
				return;
			}
			intent.setClass(BaseActivity.this, DialogActivity.class);
			intent.putExtra("messagepush", messagePush);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Success on request 7 clears needVerify. The RESULT_FAIL and RESULT_CANCLE branches do
		// not check the request code. Failure logs out to LoginActivity, and cancel exits the
		// whole app.
		if (resultCode == RESULT_OK && requestCode == 7) {
			needVerify = false;
		} else if (resultCode == GestureLoginActivity.RESULT_FAIL) {
			needVerify = false;
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("logout", true);
			startActivity(intent);
			finish();
		} else if (resultCode == GestureLoginActivity.RESULT_CANCLE) {
			ActivityManager.getActivityManager().AppExit();
		}

	}

}
