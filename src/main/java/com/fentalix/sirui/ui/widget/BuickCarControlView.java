/*
 * Control panel for a car view: it shows speed, a colour-coded temperature and lock, defence and
 * electric status icons. It offers engine start and stop, a nearby-map shortcut and a control
 * drawer. refresh() reads the vehicle record from VehicleDB off the main thread, skips a null
 * result, and renders it on the UI thread through an AudiVehicleStatusAdapter. Engine and drawer
 * actions go through the inherited controller.
 */
package com.fentalix.sirui.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.adapter.entity.AudiVehicleStatusAdapter;
import com.fentalix.sirui.ui.fragment.HomeFragment;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.RxUtil;
import com.brivino.sirui.util.exception.QuietExceptionHandler;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 别克车辆控制界面
 * 
 */

public class BuickCarControlView extends CarView {
	/**
	 * Must be assigned before the security button is tapped, because its click handler calls it
	 * without a null check.
	 */
	public HomeFragment.OnNearbuyInterface goMapAction = null;
	private Context mContext;
	private View mView;
	private ImageView ivLock;
	private ImageView ivDefence;
	private ImageView ivElectric;
	private ImageView buttonEngineOn;
	private TextView buttonControl;
	private TextView tvSpeed;
	private TextView tvTemperature;
	private ImageView buttonEngineOff;
	private LinearLayout layoutControl;
    private ImageView buttonOnline;

	private TextView buttonSecurity;

	public BuickCarControlView(Context context, Vehicle vehicle) {
		super(context, vehicle);
		this.mContext = context;
		this.mView = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                R.layout.view_buick_control, this);
		this.initView();
	}


	@Override
	public void refresh() {
	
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
					public void call(Vehicle vechicle) {
						// A missing record leaves the previous display unchanged.
						if (vechicle != null) {
							renderStatus1(vechicle);
						}
					}
				}, QuietExceptionHandler.getInstance());

	}

	private void renderStatus1(final Vehicle vechicle) {
		BaseApplication.runOnUIThread(new Runnable() {
			@Override
			public void run() {
				renderStatus(new AudiVehicleStatusAdapter(vechicle));
			}
		});
	}

	private void initView() {
		ivLock = (ImageView) mView.findViewById(R.id.ivLock);
		ivDefence = (ImageView) mView.findViewById(R.id.ivDefence);
		ivElectric = (ImageView) mView.findViewById(R.id.ivElectric);
		buttonEngineOn = (ImageView) mView.findViewById(R.id.buttonEngineOn);
		buttonEngineOff = (ImageView) mView.findViewById(R.id.buttonEngineOff);
		tvSpeed = (TextView) mView.findViewById(R.id.tvSpeed);
		tvTemperature = (TextView) mView.findViewById(R.id.tvTemperature);
		buttonSecurity = (TextView) mView.findViewById(R.id.buttonSecurity);
		buttonControl = (TextView) mView.findViewById(R.id.buttonControl);
		layoutControl = (LinearLayout) mView
				.findViewById(R.id.layout_audi_control2);
		buttonSecurity.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				goMapAction.onCheckedNearby();
			}
		});

		buttonControl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popMainControl();
			}
		});
		// Engine stop and start are handed to the inherited controller; this view only forwards
		// the tap.
		buttonEngineOff.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.stopEngine();
			}
		});
		buttonEngineOn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.startEngine();
			}
		});
	}

	/**
	 * Opens the control drawer only when the vehicle has a terminal model and the bindingStatus
	 * preference is 0 or 1. Any other value, for example 2, shows the bound-account toast and
	 * keeps the drawer closed.
	 */
	private void popMainControl() {
		if (!vehicle.hasTerminalModel()) {
			SRToast.makeText(BaseApplication.getInstance(), "该车辆没有智能控制功能");
		} else if (PrefUtil.instance().getIntPref("bindingStatus") != 0 &&1!=PrefUtil.instance().getIntPref("bindingStatus") ) {
			SRToast.makeText(BaseApplication.getInstance(),
					"账户已启用绑定功能，其他手机登录，无法启用该功能");
		} else {
			controller.slidingDrawer.open();
			controller.slidingDrawer.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets view state directly, so any caller must be on the UI thread.
	 */
	public void renderStatus(AudiVehicleStatusAdapter vehicleStatusAdapter) {
		int speed = vehicleStatusAdapter.getSpeed();
		tvSpeed.setText(String.valueOf(speed));
		tvTemperature.setText(vehicleStatusAdapter.getTemperatureString());
		float temp = vehicleStatusAdapter.getTemperature();
		// A valid reading is coloured by range: above 30 orange, 10 to 30 inclusive green, below
		// 10 white. For example, 30 is green and 30.5 is orange. An invalid reading is grey, while
		// its text is still shown.
		if (vehicleStatusAdapter.isTempValid()) {
			if (temp > 30) {
				tvTemperature.setTextColor(Color.rgb(245, 167, 65));
			} else if (temp >= 10) {
				tvTemperature.setTextColor(Color.rgb(84, 164, 115));
			} else {
				tvTemperature.setTextColor(Color.rgb(255, 255, 255));
			}
		} else {
			tvTemperature.setTextColor(Color.rgb(150, 150, 150));
		}
		ivLock.setImageBitmap(vehicleStatusAdapter
				.getDoorStatusBitmap(mContext));
		ivDefence.setImageBitmap(vehicleStatusAdapter
				.getDefenceStatusBitmap(mContext));
		ivElectric.setImageBitmap(vehicleStatusAdapter
				.getElectricStatusBitmap(mContext));
		// setCompoundDrawables uses the drawable's existing bounds and places it above the text,
		// so the adapter's drawable needs bounds set or it will not appear.
		tvTemperature.setCompoundDrawables(null,
				vehicleStatusAdapter.getTemperatureStatusBitmap(mContext),
				null, null);
	}

}
