/*
 * Lists the current user's vehicles that have oil control in a ListView backed by SOAdapter. The
 * vehicles are read from VehicleDB by the user id and kept only when BusiUtil.hasOilControl
 * accepts them.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.util.BusiUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.model.entity.portal.Vehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * 油量控制：按车断油/恢复供油（只列出有油路控制的车辆）
 */
public class SettingOilActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_setting_oil);
        initTitle("油量控制");
        List<Vehicle> vehicles = new ArrayList<Vehicle>();
        List<Vehicle> vehicleList = VehicleDB.getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid()));
        // A null result from the database leaves vehicles empty, so the screen shows an empty list
        // rather than failing.
        if (vehicleList != null) {
            for (Vehicle vehicle : vehicleList) {
                // Vehicles that the check rejects are left out entirely, not shown disabled.
                if (BusiUtil.hasOilControl(vehicle))
                    vehicles.add(vehicle);
            }
        }
        ListView list_car = (ListView) findViewById(R.id.list_car);
        list_car.setAdapter(new SOAdapter(this, vehicles));
    }
}
