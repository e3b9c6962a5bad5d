/*
 * Draws a car picture whose overlay images for doors, trunk, windows, sunroof, engine, lights,
 * alarm and offline state are shown, blinked or hidden from the vehicle's stored status. Only the
 * two-argument constructor inflates the layout into this view, binds the images and adjusts
 * margins to the screen. refresh() then reads the vehicle record on an io thread and posts
 * renderStatus to the UI thread with an AudiVehicleStatusAdapter. Taps on the title and alarm icon
 * go to an OnLoadInterface when one is set, and otherwise to the local hooks or a started
 * activity.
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

@SuppressLint("NewApi")
public class BuickCarInfoView extends CarView {
	public static final String VEHICLE = "vehicle";
	
	/**
	 * Shown or faded out by checkImageAlert, depending on whether the plate number is all digits.
	 */
	private ImageView imageAlert = null;
	
	private TextView titleText;
	private ImageView iconOnline;

	private ImageView iconStatus; 	// 告警图标
	private ImageView iconEngine;	// 发动机图标
	private ImageView door;			// 车门
	private ImageView trunkDoor;	// 后备箱	
	private ImageView window;		// 玻璃窗
	private ImageView skyWindow;	// 天窗
	private ImageView eye;			// 汽车灯光
	private ImageView iconEngineSide;	// 车头车尾的发动机所循环效果
	
	/**
	 * One animation instance, loaded lazily by the first renderStatus call and shared by every
	 * blinking overlay (door, trunk, window, sunroof, engine side).
	 */
	Animation alpha = null;

	private View mView;
	private ViewGroup layoutCar;

	private TextView textStarNumber; 
	
	private ImageView lfWindow; // 左前窗
	private ImageView lbWindow; // 左后窗
	private ImageView rfWindow; // 右前窗
	private ImageView rbWindow; // 右后窗
	
	private ImageView lfDoor;// 左前门
	private ImageView lbDoor;// 左后门
	private ImageView rfDoor;// 右前门
	private ImageView rbDoor;// 右后门 
	
	/**
	 * When non-null, this takes precedence over the local load hooks and over starting
	 * MessageCenterActivity.
	 */
	private OnLoadInterface onLoadInterface;

	/**
	 * Lets a host decide which screens open for title taps and alarm taps.
	 */
	public static interface OnLoadInterface {
		
		void loadSiRuiRecordsActivity();
		void loadAlarmActivity();
	}
	
	/**
	 * This is iconStatus's first listener; renderStatus replaces it once an alert bitmap is
	 * present.
	 */
	private View.OnClickListener alarmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (onLoadInterface != null) {
				onLoadInterface.loadAlarmActivity();
			} else {
				loadAlarmActivity();
			}
		}
	};

	/**
	 * This casts mContext to BaseActivity, so the view must be built with a BaseActivity context
	 * or this tap throws ClassCastException.
	 */
	private View.OnClickListener offlineClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			((BaseActivity) mContext).showAlertDialog(R.string.car_offline_tips);
		}
	};

	private View.OnClickListener titleTextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (onLoadInterface != null) {
				onLoadInterface.loadSiRuiRecordsActivity();
			} else {
				loadSiRuiRecordsActivity();
			}
		}
	};
	
	/**
	 * Empty default used when no OnLoadInterface is set; subclasses may override it.
	 */
	public void loadSiRuiRecordsActivity(){
		
	}
	public void loadAlarmActivity(){
		
	}
	
	/**
	 * Both subscribeOn and observeOn use io, so the action runs off the main thread and
	 * renderStatus1 has to hop to the UI thread. Errors go to QuietExceptionHandler.
	 */
	@Override
	public void refresh() {
		Observable.create(new Observable.OnSubscribe<Vehicle>() {

					@Override
					public void call(Subscriber<? super Vehicle> t) {
						// Uses the field vehicle's ID; the action parameter named vehicle below
						// shadows that field.
						Vehicle v = VehicleDB.getVehicleInfo(String
								.valueOf(vehicle.getVehicleID()));

						RxUtil.finish(t, v);

					}
				}).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
				.subscribe(new Action1<Vehicle>() {

					@Override
					public void call(final Vehicle vehicle) {
						// A null record or null status throws here, so nothing is rendered.
						Log.d("audi_staus",
								"vechicle" + vehicle.getVehicleStatus()
										.toString());

						renderStatus1(vehicle);

					}
				}, QuietExceptionHandler.getInstance());

	}

	private void renderStatus1(final Vehicle vehicle) {
		// Views may only be touched on the main thread, so rendering is posted there.
		BaseApplication.runOnUIThread(new Runnable() {

			@Override
			public void run() {

				renderStatus(new AudiVehicleStatusAdapter(vehicle));

			}
		});
	}

	public BuickCarInfoView(Context context) {
		super(context);
	}

	/**
	 * Passing this as the inflate root attaches the layout's views as children of this view, which
	 * initView then looks up.
	 */
	public BuickCarInfoView(Context context, final Vehicle _vehicle) {
		super(context, _vehicle);
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(
				R.layout.view_buick_carinfo, this);
	
		 initView();
	}

	/**
	 * Must run after inflation, because every lookup goes through mView. setStyle comes last
	 * because it measures views bound here.
	 */
	private void initView() {		
		
		imageAlert = (ImageView) mView.findViewById(R.id.imageAlert);
		
		textStarNumber = (TextView)mView.findViewById(R.id.textStarNumber);

		titleText = (TextView) mView.findViewById(R.id.titleText);
		titleText.setOnClickListener(titleTextClickListener);
		
		lfWindow = (ImageView) mView.findViewById(R.id.lfWindow); // 左前窗
		lbWindow = (ImageView) mView.findViewById(R.id.lbWindow); // 左后窗
		rfWindow = (ImageView) mView.findViewById(R.id.rfWindow); // 右前窗
		rbWindow = (ImageView) mView.findViewById(R.id.rbWindow); // 右后窗
		skyWindow = (ImageView) mView.findViewById(R.id.skyWindow);

		trunkDoor = (ImageView) mView.findViewById(R.id.trunkDoor);
		
		lfDoor = (ImageView) mView.findViewById(R.id.lfDoor); // 左前门
		lbDoor = (ImageView) mView.findViewById(R.id.lbDoor); // 左后门
		rfDoor = (ImageView) mView.findViewById(R.id.rfDoor); // 右前门
		rbDoor = (ImageView) mView.findViewById(R.id.rbDoor); // 右后门
		
		door = (ImageView) mView.findViewById(R.id.door);
		window = (ImageView) mView.findViewById(R.id.window);

		eye = (ImageView) mView.findViewById(R.id.eye);

		iconStatus = (ImageView) mView.findViewById(R.id.iconStatus);
		iconStatus.setOnClickListener(alarmClickListener);
		
		iconEngine = (ImageView) mView.findViewById(R.id.iconEngine);
		iconEngineSide  =(ImageView)mView.findViewById(R.id.iconEngineSide);
		
		iconOnline = (ImageView)mView.findViewById(R.id.iconOnline);
		iconOnline.setOnClickListener(offlineClickListener);
		
		setStyle();
	}


	/**
	 * Pixel heights up to 860 push layoutCar down by 78dp. The eye image then gets a fixed left
	 * margin.
	 */
	private void setStyle() {
		layoutCar = (ViewGroup) mView.findViewById(R.id.layoutCar);

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		Display mDisplay = wm.getDefaultDisplay();

		if (mDisplay.getHeight() <= 860) {
			// The cast requires layoutCar to sit inside a RelativeLayout.
			RelativeLayout.LayoutParams linearParams = (android.widget.RelativeLayout.LayoutParams) layoutCar.getLayoutParams();
			linearParams.setMargins(0, CommonUtil.dip2px(mContext,78), 0, 0);
			layoutCar.setLayoutParams(linearParams);
		}

		ImageView iv_car = (ImageView) mView.findViewById(R.id.iv_car);

		int w1 = mDisplay.getWidth();

		int w2 = getViewWidth(iv_car);
		int w3 = getViewWidth(eye) - CommonUtil.dip2px(mContext,10);
		int lw = 0;
		if (w1 >= w2)
			lw = (w1 - w2)/2;
		

		RelativeLayout.LayoutParams linearParams2 = (android.widget.RelativeLayout.LayoutParams) eye
				.getLayoutParams();

		lw = lw <=w3 ? -lw: -w3 ;

		// This fixed value replaces the width-based result above, so the eye always gets a left
		// margin of minus 20dp and is shifted left past its container's edge.
		lw = - CommonUtil.dip2px(mContext,20);
		
		
		linearParams2.setMargins(lw,0 , 0, 0);
		eye.setLayoutParams(linearParams2);
	}

	/**
	 * Measures the view on the spot and returns its measured width in pixels, before any layout
	 * pass.
	 */
	public int getViewWidth(View view) {
		view.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		return view.getMeasuredWidth();
	}
	
	public void setOnLoadInterface(OnLoadInterface onLoadInterface){
		this.onLoadInterface = onLoadInterface;
	}
	
	/**
	 * The pattern [0-9]* also matches an empty string, so a null or empty plate counts as all
	 * digits. For example, "12345" shows the alert and fades it from full to zero opacity over
	 * 5000 ms, then hides it. "A123" hides the alert at once.
	 */
	public void checkImageAlert() {
        String plateNumber = "";
		
		Pattern pattern = Pattern.compile("[0-9]*");
		if (vehicle.getPlateNumber() != null) {
			plateNumber = vehicle.getPlateNumber();
		}
		Matcher match = pattern.matcher(plateNumber);
		if (!match.matches()) { // 车牌不全为数字
			imageAlert.setVisibility(View.INVISIBLE);
		} else {
			imageAlert.setVisibility(View.VISIBLE);
			AlphaAnimation animation = new AlphaAnimation(1, 0);
			animation.setDuration(5000);
			imageAlert.setAnimation(animation);
			animation.startNow();
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {

				}
					
				@Override
				public void onAnimationRepeat(Animation animation) {

				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Without this the view returns to full opacity and stays visible after the
					// fade ends.
					imageAlert.setVisibility(View.INVISIBLE);
				}
			});
		}
	}
	
	/**
	 * Must run on the UI thread. The whole body sits in one try block, so an exception partway
	 * leaves earlier views updated and later ones untouched, with only a printed stack trace.
	 */
	private void renderStatus(AudiVehicleStatusAdapter newValue) {
		if (alpha == null) {
			alpha = AnimationUtils.loadAnimation(mContext, R.anim.alpha_engine_anim);
		}
		try {
			
			// The title comes from the field vehicle, not from the freshly loaded record passed to
			// the adapter.
			titleText.setText(vehicle.getPlateNumber());
			
			// The bitmap is only tested for null here; it is not set on the icon.
			if (newValue.getAlertStautsBitmap(mContext) != null) {
				iconStatus.setVisibility(View.VISIBLE);
				iconStatus.setEnabled(true);
				// This replaces alarmClickListener but still hands the tap to onLoadInterface when
				// one is set. FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context.
				iconStatus.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0)
					{					
						if (onLoadInterface != null) {
							onLoadInterface.loadAlarmActivity();
							return;
						}
						Intent intent=new Intent();
						intent.setClass(mContext, MessageCenterActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
						mContext.startActivity(intent);
					}

				});
			} else {
				iconStatus.setVisibility(View.GONE);
			}
			
			// Each overlay follows one rule: when on, make it visible and start the shared blink;
			// when off, clear a running animation if it is visible, then set it to GONE.
			if (newValue.isOnline()) { // 在线
				iconOnline.setVisibility(View.GONE);
				if (newValue.isOn(newValue.getDoor())) {
					door.setVisibility(View.VISIBLE);
					door.startAnimation(alpha);
				} else {
					if (door.getVisibility() == View.VISIBLE) {
						door.clearAnimation();
					}
					door.setVisibility(View.GONE);
				}

				if (newValue.isOn(newValue.getTrunckDoor())) {
					trunkDoor.setVisibility(View.VISIBLE);
					trunkDoor.startAnimation(alpha);
				} else {
					if (trunkDoor.getVisibility() == View.VISIBLE) {
						trunkDoor.clearAnimation();
					}
					trunkDoor.setVisibility(View.GONE);
				}

				// Window and sunroof states use isWindowOn, not isOn.
				if (newValue.isWindowOn(newValue.getWindow())) {
					window.setVisibility(View.VISIBLE);
					window.startAnimation(alpha);
				} else {
					if (window.getVisibility() == View.VISIBLE) {
						window.clearAnimation();
					}
					window.setVisibility(View.GONE);
				}
				
				if (newValue.isWindowOn(newValue.getWindowSky())) {
					skyWindow.setVisibility(View.VISIBLE);
					skyWindow.startAnimation(alpha);
				} else {
					if (skyWindow.getVisibility() == View.VISIBLE) {
						skyWindow.clearAnimation();
					}
					skyWindow.setVisibility(View.GONE);
				}
				
				// The engine icon stays still, and only iconEngineSide blinks.
				if (newValue.isOn(newValue.getEngine())) {
					iconEngine.setVisibility(View.VISIBLE);
					iconEngineSide.setVisibility(View.VISIBLE);
					iconEngineSide.startAnimation(alpha);
				} else {
					iconEngine.setVisibility(View.GONE);
					if (iconEngineSide.getVisibility() == View.VISIBLE) {
						iconEngineSide.clearAnimation();
					}
					iconEngineSide.setVisibility(View.GONE);
				}

			} else { // 离线，隐藏所有状态

				// Offline stops every running blink before hiding the overlays, and shows the
				// offline badge, whose tap opens the offline tips dialog.
				iconOnline.setVisibility(View.VISIBLE);
				
				if (door.getVisibility() == View.VISIBLE) {
					door.clearAnimation();
				}
				if (trunkDoor.getVisibility() == View.VISIBLE) {
					trunkDoor.clearAnimation();
				}
				if (window.getVisibility() == View.VISIBLE) {
					window.clearAnimation();
				}
				if (skyWindow.getVisibility() == View.VISIBLE) {
					skyWindow.clearAnimation();
				}
				if (iconEngineSide.getVisibility() == View.VISIBLE) {
					iconEngineSide.clearAnimation();
				}
				
				
				door.setVisibility(View.GONE);
				trunkDoor.setVisibility(View.GONE);
				window.setVisibility(View.GONE); 
				skyWindow.setVisibility(View.GONE);
				iconEngine.setVisibility(View.GONE);
				iconEngineSide.setVisibility(View.GONE);
			}
			
			
			// 灯光状态
			if (newValue.isLightOn()) {
				eye.setVisibility(View.VISIBLE);				
			} else {
				eye.setVisibility(View.GONE);
			}
			
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
