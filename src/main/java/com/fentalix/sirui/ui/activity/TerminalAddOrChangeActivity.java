/*
 * Lets the user type or scan a terminal serial number, choose one of their vehicles, and send the
 * pair to the server as a terminal change. onCreate reads an optional vehicle id and title from
 * the launching intent and shows that vehicle's plate from the local vehicle store. The scan
 * button goes to CaptureActivity and back under request code 3, and the picker dialog overwrites
 * vehicleID. The finish button checks both inputs, sends VEHICLE_CHANGETERMINAL, and on success
 * marks the home car list for reload and closes.
 */
package com.fentalix.sirui.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.fragment.HomeFragment;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.fentalix.sirui.ui.widget.SRToast;
import com.fentalix.sirui.ui.widget.wheel.ArrayWheelAdapter;
import com.fentalix.sirui.ui.widget.wheel.WheelView;
import com.brivino.sirui.framework.context.IViewContext;
import com.brivino.sirui.framework.context.VF;
import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.AlertHandler;
import com.brivino.sirui.imp.service.CustomerService;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.http.HTTPUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * 终端绑定
 */
public class TerminalAddOrChangeActivity extends BaseActivity {

	@ViewInject(R.id.back_text)
	TextView backText;
	@ViewInject(R.id.title_text)
	TextView titleText;
	@ViewInject(R.id.terminalNumber)
	EditText terminalNumber;
	@ViewInject(R.id.selectCar)
	LinearLayout llSelect;
	@ViewInject(R.id.plateNumber)
	TextView plateNumber;

	private String strTerminalNumber;
	String title;
	/**
	 * Vehicle to bind: 0 until set from the intent or the picker, and updateTerminal refuses any
	 * value of 0 or below.
	 */
	private int vehicleID;
	private Context mContext;
	Vehicle vehicle = null;
	AlertDialog dialogVehicle = null;
	static CustomerService cs = new CustomerService();

	IViewContext<Vehicle, IEntityService<Vehicle>> vehicleViewContext = VF.get(Vehicle.class);

	@OnClick(R.id.iv_finish)
	public void finishClick(View view) {
		updateTerminal();
	}

	@OnClick(R.id.back_text)
	public void backClick(View view) {
		finish();
	}

	@OnClick({ R.id.iv_scan_qrcode })
	public void scanQrcodeClick(View view) {
		Intent intent = new Intent(
				getApplicationContext(),
				com.fentalix.sirui.ui.activity.CaptureActivity.class);
		// Request code 3 is the one onActivityResult checks, so the scanned text lands in the
		// terminal field; the two extras are read by CaptureActivity.
		intent.putExtra("type", 2);
		intent.putExtra("isForResult", true);
		startActivityForResult(intent, 3);
	}

	@OnClick(R.id.selectCar)
	public void selectCarClick(View view) {
		showVehiclePicker();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_terminal_add_change);
		ViewUtils.inject(this);
		Intent intent = getIntent();
		String vehicle_id = intent.getStringExtra("vehicle_id");
		if (vehicle_id != null && !vehicle_id.equals("")) {
			// A non-numeric id throws NumberFormatException here; a null or empty one leaves
			// vehicleID at 0.
			vehicleID = Integer.parseInt(vehicle_id);
		}
		title = intent.getStringExtra("title");
		titleText.setText(title);
		backText.setText("");
		mContext = this;
		// With no id passed, the lookup key is "0", which finds no vehicle: the plate stays empty
		// until one is picked.
		vehicle = VehicleDB.getVehicleInfo("" + vehicleID);
		if (vehicle != null) {
			Log.d("alexlin", "添加或更换：id" + vehicle_id + vehicle.getPlateNumber());
			plateNumber.setText(vehicle.getPlateNumber());
		}
		// With title 更换 or 绑定 the vehicle given by the intent is fixed. This runs after
		// ViewUtils.inject because attaching a click listener makes a view clickable again.
		if ("更换".equals(title) || "绑定".equals(title)) {

			llSelect.setClickable(false);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan or an empty result leaves whatever number the user already typed.
		if (requestCode == 3 && Activity.RESULT_OK == resultCode) {
			String resultString = data.getStringExtra("resultString");
			if (!StringUtils.isEmpty(resultString)) {
				terminalNumber.setText(resultString);
				terminalNumber.setSelection(resultString.length());
			}
		}
	}

	// 选择车辆
	private void showVehiclePicker() {
		// Nothing is rebuilt while the dialog is on screen; otherwise a new dialog and wheel are
		// built on each open, so the list reflects the current local store.
		if (dialogVehicle == null || !dialogVehicle.isShowing()) {
			final LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.layout_store_picker, null);
			final WheelView wheelView = (WheelView) view.findViewById(R.id.store);
			wheelView.setCyclic(false);
			// 获取车辆信息
			// Vehicles with ID 0 or no plate number are left out of the wheel, so the wheel's
			// positions index this filtered list.
			final List<Vehicle> vehicleList = new ArrayList<Vehicle>();
			List<String> list = new ArrayList<String>();
			List<Vehicle> vehicles = VehicleDB.getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid()));
			if (vehicles == null) {
				vehicles = new ArrayList<Vehicle>();
			}
			for (Vehicle v : vehicles) {
				if (v.getVehicleID() != 0 && !StringUtils.isEmpty(v.getPlateNumber())) {
					vehicleList.add(v);
					list.add(v.getPlateNumber());
				}

			}
			// Copies the plates into an array for ArrayWheelAdapter: three stored vehicles, one
			// without a plate, give a two-item wheel where position 1 maps to vehicleList.get(1).
			final String plateNumbers[] = new String[list.size()];
			for (int i = 0; i < plateNumbers.length; i++) {
				plateNumbers[i] = list.get(i);

			}
			wheelView.setVisibleItems(8);
			LogUtils.e("=========plateNumbers============" + plateNumbers.length);
			wheelView
					.setViewAdapter(new ArrayWheelAdapter<String>(mContext, plateNumbers));
			dialogVehicle = new AlertDialog.Builder(mContext).setTitle("请选择车辆")
					.setCancelable(true).create();
			dialogVehicle.setButton2("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			dialogVehicle.setButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// With no eligible vehicles the wheel is empty and OK changes nothing;
							// otherwise the plate and vehicleID come from the same wheel position,
							// so they always match.
							if (plateNumbers.length > 0) {
								plateNumber.setText(plateNumbers[wheelView
										.getCurrentItem()]);
								vehicleID = vehicleList.get(wheelView.getCurrentItem()).getVehicleID();

							}
						}
					});
			dialogVehicle.setView(view);
			dialogVehicle.show();
		}
	}

	private void updateTerminal() {
		// Trimming makes input of only spaces count as empty; the number is checked before the
		// vehicle, so one tip shows at a time.
		strTerminalNumber = terminalNumber.getText().toString().trim();
		if (StringUtils.isEmpty(strTerminalNumber)) {
			showToast(R.string.terminal_number_tips_null);
		} else if (vehicleID <= 0) {
			showToast(R.string.car_tips_error);
		} else {
			HTTPUtil.showProgressDialog(mContext.getResources().getString(
					R.string.loading));
			// The id and serial go into the view context's entity, which is the object
			// asynFunction sends.
			vehicleViewContext.getEntity().setVehicleID(vehicleID);
			vehicleViewContext.getEntity().setSerialNumber(strTerminalNumber);
			vehicleViewContext.getService().asynFunction("VEHICLE_CHANGETERMINAL",
					vehicleViewContext.getEntity(), new AlertHandler<Vehicle>() {
						@Override
						public void onBusinessSuccess(Vehicle dat) throws Exception {
							// Flagging the home screen before finish() makes it reload its car
							// list when shown again; reloadVehicles then asks CustomerService for
							// a vehicle reload.
							HomeFragment.setNeedReloadCars(true);
							HTTPUtil.dismissProgressDialog();
							SRToast.makeText(TerminalAddOrChangeActivity.this,
									"操作成功");
							finish();
							cs.reloadVehicles(null);
						}

						@Override
						public void onBusinessSuccessPage(
								PageResult<Vehicle> data) throws Exception {

						}

					});

		}
	}

}
