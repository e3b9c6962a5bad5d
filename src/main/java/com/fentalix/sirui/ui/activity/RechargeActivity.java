/*
 * Lists the current user's vehicles for recharge. initView reads the customer id from
 * PrefUtil.getUid, loads that customer's vehicles from VehicleDB and gives them to a
 * RechargeAdapter on list_car. A null result becomes an empty list, so the adapter always receives
 * a list.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.adapter.RechargeAdapter;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.model.entity.portal.Vehicle;

import java.util.ArrayList;
import java.util.List;

public class RechargeActivity extends BaseActivity {

	private static final String TAG = "RechargeActivity";

	private RadioGroup radioGroup;

	private ListView list_car;
	private RechargeAdapter adapter;

	private List<Vehicle> vehicleList = null;

	private RadioGroup.OnCheckedChangeListener radioGroupListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			group.getCheckedRadioButtonId();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView looks views up by id, so it has to run after the layout is set here.
		setContentLayout(R.layout.activity_recharge);
		initView();
	};

	private void initView() {
		initTitle();

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(radioGroupListener);

		list_car = (ListView) findViewById(R.id.list_car);
		// The uid is turned into a String because the database lookup takes the customer id as
		// text.
		vehicleList = VehicleDB.getVehicleListByCustomerId(String
				.valueOf(PrefUtil.getUid()));
		// With no stored vehicles the adapter gets an empty list and the list shows no rows.
		if (vehicleList == null) {
			vehicleList = new ArrayList<Vehicle>();
		}
		adapter = new RechargeAdapter(this, vehicleList);
		list_car.setAdapter(adapter);
	}
}
