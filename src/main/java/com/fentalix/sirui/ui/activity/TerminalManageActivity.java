/*
 * Entry screen for device management offering two actions, adding a car and changing a vehicle's
 * terminal, each opening its own activity. The layout's BLE upgrade entries are hidden in
 * onCreate, so only those two actions can be reached from this screen.
 */
package com.fentalix.sirui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 
 * @ClassName: TerminalManageActivity.java
 * @Description: 设备管理
 * 
 */
public class TerminalManageActivity extends BaseActivity {

	@ViewInject(R.id.back_text)
	TextView backText;
	@ViewInject(R.id.title_text)
	TextView titleText;
	
	private boolean hasCar;
	private Context mContext;

	/**
	 * Obtained from VF for the Vehicle type; its entity carries the fields sent with each
	 * asynFunction call.
	 */
	IViewContext<Vehicle, IEntityService<Vehicle>> vehicleViewContext = VF
			.get(Vehicle.class);

	@OnClick(R.id.back_text)
	public void backClick(View view) {
		finish();
	}

	@OnClick(R.id.terminal_add_new)
	public void addNewClick(View view) {
		goAddNew();
	}
	@OnClick(R.id.terminal_add_change)
	public void addChangeClick(View view) {
		goAddChange();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terminal_manage);
		ViewUtils.inject(this);
		// Both the upgrade button and its label are hidden, so neither shows or can be tapped.
		findViewById(R.id.upgrade_ble).setVisibility(View.GONE);
		findViewById(R.id.tv_ble_update).setVisibility(View.GONE);
		titleText.setText(getResources().getString(R.string.car_manage));
		backText.setText("");
		mContext = this;

		hasCar = true;
	}

	
	
	/**
	 * 添加车辆
	 */
	private void goAddNew() {
		// Started without extras or a result request, so nothing comes back here when it closes.
		startActivity(new Intent(mContext, AddCarActivity.class));
	}

	/**
	 * 更换终端
	 */
	private void goAddChange() {
		// No extras are passed, so the target activity starts with vehicleID 0 and no title: its
		// vehicle picker stays clickable and the user must pick a vehicle before submitting.
		startActivity(new Intent(mContext, TerminalAddOrChangeActivity.class));
	}
	private void goUpgradeBle() {
		startActivity(new Intent(mContext, UpgradeBleActivity.class));
	}
	private void http() {
		int vehicleModelID = 0;
		String imei = "123";
		vehicleViewContext.getEntity().setVehicleModelID(vehicleModelID);
		vehicleViewContext.getEntity().setSerialNumber(imei);
		vehicleViewContext.getService().asynFunction("VEHICLE_BIND",
				vehicleViewContext.getEntity(), new AlertHandler<Vehicle>() {
					@Override
					public void onBusinessSuccess(Vehicle dat) throws Exception {

					}

					@Override
					public void onBusinessSuccessPage(PageResult<Vehicle> data)
							throws Exception {

					}

				});

		int vehicleID = 1;
		vehicleViewContext.getEntity().setVehicleID(vehicleID);
		vehicleViewContext.getEntity().setSerialNumber(imei);
		vehicleViewContext.getService().asynFunction("VEHICLE_CHANGETERMINAL",
				vehicleViewContext.getEntity(), new AlertHandler<Vehicle>() {
					@Override
					public void onBusinessSuccess(Vehicle dat) throws Exception {

					}

					@Override
					public void onBusinessSuccessPage(PageResult<Vehicle> data)
							throws Exception {

					}

				});
	}

}
