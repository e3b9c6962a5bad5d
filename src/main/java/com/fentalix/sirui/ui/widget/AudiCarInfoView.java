/*
 * Draws a car diagram whose overlay icons show the live vehicle state: doors, trunk, windows,
 * sunroof, engine, high beam, alert and offline status. The two-argument constructor inflates the
 * layout into this view, binds the child views and shifts the high-beam icon to fit the screen
 * width. refresh() reads the vehicle record from VehicleDB off the main thread, then moves to the
 * UI thread, wraps the record in an AudiVehicleStatusAdapter and lets renderStatus apply it. Taps
 * on the title and alert icon go to an OnLoadInterface when one is set, otherwise to the
 * overridable fallback methods.
 */
package com.fentalix.sirui.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.activity.BaseActivity;
import com.fentalix.sirui.ui.activity.MessageCenterActivity;
import com.fentalix.sirui.ui.adapter.entity.AudiVehicleStatusAdapter;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.RxUtil;
import com.brivino.sirui.util.exception.QuietExceptionHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 奥迪车辆信息显示界面
 * 
 */

@SuppressLint("NewApi")
public class AudiCarInfoView extends CarView {
	public static final String VEHICLE = "vehicle";
	private View mView;
	private OnLoadInterface onLoadInterface;
	private ImageView imageAlert = null;
	/**
	 * Loaded lazily on the first renderStatus call and then started on every blinking overlay, so
	 * all of them share this one animation instance.
	 */
	Animation alpha = null;

	private ImageView eye, // 远灯开启
			lbWindow, lfWindow, rfWindow, rbWindow, skyWindow,
			// 车窗
			door, window,
			// 车门车窗开启车辆显示
			lfDoor, rbDoor, lbDoor, rfDoor, iconStatus;
	private TextView textStarNumber;// 星级显示数
	private ImageView iconOnline;
	private ImageView iconEngineSide; // 发动机开启状态
	private ImageView trunkDoor;// 车尾厢开启
	private TextView titleText;
	private ImageView iconEngine;
	private ViewGroup layoutCar;

	/**
	 * This constructor neither inflates nor binds, so every view field stays null; only the
	 * two-argument constructor gives a view that can be refreshed.
	 */
	public AudiCarInfoView(Context context) {
		super(context);
	}

	public AudiCarInfoView(Context context, Vehicle vehicle) {
		super(context, vehicle);
		this.mContext = context;
		// With a non-null root, inflate attaches the layout to this view and returns that same
		// root, so mView is the widget itself; the cast succeeds only because this view is a
		// RelativeLayout.
		this.mView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
				R.layout.view_audi_carinfo, this);
		// Must run after inflation, because it looks up the children through mView.
		this.initView();
	}

	/**
	 * 车辆状态更新
	 * 
	 **/

	@Override
	public void refresh() {
		// The database read happens inside the Observable so that it runs on the IO scheduler. The
		// result is also observed on IO, so renderStatus1 has to move rendering to the UI thread.
		// Errors from the read or the subscriber go to QuietExceptionHandler.
		Observable.create(new Observable.OnSubscribe<Vehicle>() {
			@Override
			public void call(Subscriber<? super Vehicle> subscriber) {
				RxUtil.finish(subscriber,
						VehicleDB.getVehicleInfo(String.valueOf(vehicle
								.getVehicleID())));
			}
		}).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(
				new Action1<Vehicle>() {
					@Override
					public void call(Vehicle vehicle) {
						Log.d("audi_staus",
								"vechicle" + vehicle.getVehicleStatus().toString());
						renderStatus1(vehicle);
					}
				}, QuietExceptionHandler.getInstance());

	}

	/**
	 * Views may only be touched on the main thread, so the record is wrapped and rendered inside a
	 * Runnable handed to BaseApplication.runOnUIThread.
	 */
	private void renderStatus1(final Vehicle vechicle) {
		BaseApplication.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				Log.d("audi_staus", "vechicle_run"+vechicle.getVehicleStatus().toString());
				renderStatus(new AudiVehicleStatusAdapter(vechicle));
			}
		});
	}

	/**
	 * Every id must exist in view_audi_carinfo. A missing one leaves a null field, which fails
	 * here when a listener is attached or later in renderStatus.
	 */
	private void initView() {
		imageAlert = (ImageView) mView.findViewById(R.id.imageAlert);
		textStarNumber = (TextView) mView.findViewById(R.id.textStarNumber);
		titleText = (TextView) mView.findViewById(R.id.titleText);
		titleText.setOnClickListener(titleTextClickListener);
		lfWindow = (ImageView) mView.findViewById(R.id.lfWindow);
		lbWindow = (ImageView) mView.findViewById(R.id.lbWindow);
		rfWindow = (ImageView) mView.findViewById(R.id.rfWindow);
		rbWindow = (ImageView) mView.findViewById(R.id.rbWindow);
		skyWindow = (ImageView) mView.findViewById(R.id.skyWindow);
		trunkDoor = (ImageView) mView.findViewById(R.id.trunkDoor);
		lfDoor = (ImageView) mView.findViewById(R.id.lfDoor);
		lbDoor = (ImageView) mView.findViewById(R.id.lbDoor);
		rfDoor = (ImageView) mView.findViewById(R.id.rfDoor);
		rbDoor = (ImageView) mView.findViewById(R.id.rbDoor);
		door = (ImageView) mView.findViewById(R.id.door);
		window = (ImageView) mView.findViewById(R.id.window);
		eye = (ImageView) mView.findViewById(R.id.eye);
		iconStatus = (ImageView) mView.findViewById(R.id.iconStatus);
		// renderStatus replaces this listener once an alert bitmap is present.
		iconStatus.setOnClickListener(alarmClickListener);

		iconEngine = (ImageView) mView.findViewById(R.id.iconEngine);
		iconEngineSide = (ImageView) mView.findViewById(R.id.iconEngineSide);
		iconOnline = (ImageView) mView.findViewById(R.id.iconOnline);
		iconOnline.setOnClickListener(offlineClickListener);
		
		// Runs last because it measures the eye view bound above.
		setStyle() ;
	}
	
	
	/**
	 * Places the high-beam icon against the centred car image. margin is the blank space on each
	 * side of the car: a 1080 px screen and a 900 px car give 90. If the eye's usable width is 120
	 * px, then 90 fits and the left margin becomes -90 plus 5 dp. A margin of 150 would be clamped
	 * to -120 plus 5 dp, so the icon never moves further left than its own width.
	 */
	private void setStyle() {
		layoutCar = (ViewGroup) mView.findViewById(R.id.layoutCar);
		
		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		Display mDisplay = wm.getDefaultDisplay();
		
		ViewGroup iv_car = (ViewGroup) mView.findViewById(R.id.layout_car);
		
		// Display sizes are in pixels, the same unit as the measured widths below.
		int screenHeight = mDisplay.getHeight();
		int screenWidth = mDisplay.getWidth();
		
		int imageViewWidth = getViewWidth(iv_car);
		
		int imageViewLeft = CommonUtil.dip2px(mContext, 5.0F);
		
		int eyeWidth = getViewWidth(eye)-CommonUtil.dip2px(mContext, 10.0F);
		
		// 车图居中时左侧留白的宽度，远灯图标左移不超过该宽度和自身宽度
		int margin =0;
		
		// When the car is wider than the screen, margin stays 0, so a non-negative eyeWidth leaves
		// only the 5 dp offset.
		if(screenWidth>= imageViewWidth){
			margin = (screenWidth- imageViewWidth)/2;
		}
				
		RelativeLayout.LayoutParams linearParams2 = (RelativeLayout.LayoutParams) eye.getLayoutParams();
		
		linearParams2.setMargins(margin <= eyeWidth?-margin+imageViewLeft:-eyeWidth+imageViewLeft, 0, 0, 0);
		eye.setLayoutParams(linearParams2);
	}
	
	/**
	 * Measures the view explicitly instead of reading getWidth, because this runs from the
	 * constructor before any layout pass has given the view a real width.
	 */
	public int getViewWidth(View view) {
        view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return view.getMeasuredWidth();
    }

	// 告警提示点击
	private View.OnClickListener alarmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View toBeClose) {
			if (onLoadInterface != null) {
				onLoadInterface.loadAlarmActivity();
			} else {
				loadAlarmActivity();
			}
		}
	};

	/**
	 * The cast requires this view to be created with a BaseActivity context; with any other
	 * context a tap throws ClassCastException.
	 */
	private View.OnClickListener offlineClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View toBeClose) {
			((BaseActivity) mContext)
					.showAlertDialog(R.string.car_offline_tips);
		}
	};

	/**
	 * Uses the same routing rule as the alert listener: the interface is used when set, otherwise
	 * the local fallback runs.
	 */
	private View.OnClickListener titleTextClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View toBeClose) {

			if (onLoadInterface != null) {
				onLoadInterface.loadSiRuiRecordsActivity();
			} else {
				loadSiRuiRecordsActivity();
			}
		}
	};

	/**
	 * Must be set before the user taps; passing null brings back the fallback methods.
	 */
	public void setOnLoadInterface(OnLoadInterface l) {
		this.onLoadInterface = l;
	}

	/**
	 * Lets the host take over navigation for the alert icon and the title text.
	 */
	public interface OnLoadInterface {
		public void loadAlarmActivity();

		public void loadSiRuiRecordsActivity();
	}

	/**
	 * Fallback for alert taps when no OnLoadInterface is set; the body is empty here, so such taps
	 * do nothing unless a subclass overrides it.
	 */
	public void loadAlarmActivity() {
	}

	/**
	 * Fallback for title taps, with the same rule as loadAlarmActivity.
	 */
	public void loadSiRuiRecordsActivity() {

	}

	/**
	 * Shows imageAlert and fades it out over five seconds when the plate consists only of digits,
	 * for example 12345, and hides it for a plate such as A12345. A null plate is matched as an
	 * empty string.
	 */
	public void checkImageAlert() {
		Pattern pattern = Pattern.compile("[0-9]*");
		String str = "";

		if (vehicle.getPlateNumber() != null) {
			str = vehicle.getPlateNumber();
		}

		Matcher match = pattern.matcher(str);
		if (!match.matches()) {
			imageAlert.setVisibility(View.INVISIBLE);
		} else {
			imageAlert.setVisibility(View.VISIBLE);
			AlphaAnimation animation = new AlphaAnimation(1f, 0f);
			animation.setDuration(5000);
			imageAlert.setAnimation(animation);
			animation.startNow();
			// Once the fade ends, the view would snap back to full opacity, so the end callback
			// hides it.
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					imageAlert.setVisibility(View.INVISIBLE);
				}
			});

		}
	}

	

	/**
	 * Applies one status snapshot to the overlays. All of the work sits in a try block, so an
	 * exception from the adapter or a view is printed, the rest of the update is skipped, and the
	 * views already changed keep their new state.
	 */
	private void renderStatus(AudiVehicleStatusAdapter newValue) {
		if (alpha == null)
			alpha = AnimationUtils.loadAnimation(mContext, R.anim.alpha_engine_anim);
		try {
			// The title comes from this view's own vehicle field, not from the freshly loaded
			// record that newValue wraps.
			titleText.setText(vehicle.getPlateNumber());

			if (newValue.getAlertStautsBitmap(mContext) != null) {
				iconStatus.setVisibility(View.VISIBLE);
				iconStatus.setEnabled(true);
				// A new listener is installed on each render that has an alert. Unlike
				// alarmClickListener, it falls back to opening MessageCenterActivity directly.
				iconStatus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (onLoadInterface != null) {
							onLoadInterface.loadAlarmActivity();
							return;
						}
						Intent i = new Intent();
						i.setClass(mContext, MessageCenterActivity.class);
						// FLAG_ACTIVITY_NEW_TASK allows the start from a non-Activity context, and
						// EXCLUDE_FROM_RECENTS keeps the message screen out of the recent-apps
						// list.
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						mContext.startActivity(i);
					}
				});

			} else {
				iconStatus.setVisibility(View.GONE);
			}

			// State overlays are shown only while the vehicle is online, and the offline marker is
			// hidden in that case.
			if (newValue.isOnline()) {
				iconOnline.setVisibility(View.GONE);
				if (newValue.isOn(newValue.getDoor())) {
					door.setVisibility(View.VISIBLE);
					// Starting the shared alpha animation makes the open-door overlay blink.
					door.startAnimation(alpha);

				} else {
					// Stops the blink before hiding, so the animation no longer runs on a gone
					// view.
					if (door.getVisibility() == View.VISIBLE)
						door.clearAnimation();
					door.setVisibility(View.GONE);
				}
				if (newValue.isOn(newValue.getTrunckDoor())) {
					trunkDoor.setVisibility(View.VISIBLE);
					trunkDoor.startAnimation(alpha);

				} else {
					if (trunkDoor.getVisibility() == View.VISIBLE)

						trunkDoor.clearAnimation();
					trunkDoor.setVisibility(View.GONE);
				}
				// The side windows and the sunroof are tested with isWindowOn instead of isOn.
				if (newValue.isWindowOn(newValue.getWindow())) {
					window.setVisibility(View.VISIBLE);
					window.startAnimation(alpha);

				} else {
					if (window.getVisibility() == View.VISIBLE)
						window.clearAnimation();
					window.setVisibility(View.GONE);
				}
				if (newValue.isWindowOn(newValue.getWindowSky())) {
					skyWindow.setVisibility(View.VISIBLE);
					skyWindow.startAnimation(alpha);

				} else {
					if (skyWindow.getVisibility() == View.VISIBLE)
						skyWindow.clearAnimation();
					skyWindow.setVisibility(View.GONE);
				}

				// The engine has two icons: iconEngine stays steady and only iconEngineSide
				// blinks.
				if (newValue.isOn(newValue.getEngine())) {
					iconEngine.setVisibility(View.VISIBLE);
					iconEngineSide.setVisibility(View.VISIBLE);
					iconEngineSide.startAnimation(alpha);
				}else {
					iconEngine.setVisibility(View.GONE);
					if (iconEngineSide.getVisibility() == View.VISIBLE)
						iconEngineSide.clearAnimation();
					iconEngineSide.setVisibility(View.GONE);
				}

			} else {
				// When offline, the offline marker is shown and every state overlay is stopped and
				// hidden, so no old state stays on screen.
				iconOnline.setVisibility(View.VISIBLE);
				if (door.getVisibility() == View.VISIBLE)
					door.clearAnimation();
				if (trunkDoor.getVisibility() == View.VISIBLE)
					trunkDoor.clearAnimation();
				if (window.getVisibility() == View.VISIBLE)
					window.clearAnimation();
				if (skyWindow.getVisibility() == View.VISIBLE)
					skyWindow.clearAnimation();
				if (iconEngineSide.getVisibility() == View.VISIBLE)
					iconEngineSide.clearAnimation();

				door.setVisibility(View.GONE);
				trunkDoor.setVisibility(View.GONE);
				window.setVisibility(View.GONE);
				skyWindow.setVisibility(View.GONE);
				iconEngine.setVisibility(View.GONE);
				iconEngineSide.setVisibility(View.GONE);
			}
			// The high-beam icon is updated whether or not the vehicle is online.
			if (newValue.isLightOn())
				eye.setVisibility(View.VISIBLE);
			else
				eye.setVisibility(View.GONE);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
