/*
 * Shows terminal details for one vehicle. newInstance puts the vehicle id in the arguments and
 * onCreate reads it back. onCreateView loads that vehicle from VehicleDB, injects the annotated
 * views and fills in the barcode and serial number.
 */
package com.fentalix.sirui.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.fragment.common.BaseFragment;
import com.fentalix.sirui.ui.widget.SRDialog;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 终端信息展示
 *
 */
public class MyCarFragment extends BaseFragment {

	@ViewInject(R.id.ble)
	TextView ble;

	@ViewInject(R.id.barcode)
	TextView barcode;

	@ViewInject(R.id.serialNumber)
	TextView serialNumber;

	private SRDialog srDialog;

	private int vehicleID;

	public static MyCarFragment newInstance(int vehicleID) {
		MyCarFragment carFragment = new MyCarFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("vehicleID", vehicleID);
		carFragment.setArguments(bundle);
		return carFragment;
	}

	Vehicle v = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments a toast is shown and vehicleID stays 0, which onCreateView then uses
		// as the lookup key.
		if (getArguments() == null) {
			showToast("参数传递错误");
		} else {
			vehicleID = getArguments().getInt("vehicleID");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_item_terminal, null);

		// Loaded before initView, which reads the barcode and serial number from it.
		v = VehicleDB.getVehicleInfo(vehicleID + "");
		ViewUtils.inject(this, view);

		initView();

		srDialog = new SRDialog(getActivity(), R.style.common_dialog);

		return view;
	}

	/**
	 * 初始化界面数据
	 */
	private void initView() {
		barcode.setText(v.getBarcode());
		serialNumber.setText(v.getSerialNumber());

		if (v.isGotBalance()) {
		}
	}

	/*
	 * 弹框提示指定内容
	 */
	private void showDialog(String content) {
		// The dialog is created in onCreateView, so this must run after the view exists; only the
		// confirm button stays, and it just dismisses the dialog.
		srDialog.show();
		srDialog.setTipText(content);
		srDialog.setCancelBtnGone();
		srDialog.setSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				srDialog.dismiss();
			}
		});
	}
}
