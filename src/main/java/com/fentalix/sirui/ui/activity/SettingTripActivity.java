/*
 * Lists the current user's vehicles from VehicleDB in a ListView through HiddenTripAdapter. Every
 * vehicle whose tripHidden value is 2 is left out.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.adapter.HiddenTripAdapter;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.model.entity.portal.Vehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程轨迹设置：按车隐藏/显示行程（tripHidden 为 2 的车辆不可设置）
 */
public class SettingTripActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_setting_trip);
        initTitle("行程轨迹");
        List<Vehicle> vehicles = new ArrayList<Vehicle>();
        List<Vehicle> vehicleList = VehicleDB.getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid()));
        // A null result from the database leaves vehicles empty, so the adapter gets an empty list
        // instead of null.
        if (vehicleList != null) {
            for (Vehicle vehicle : vehicleList) {
                // Any tripHidden value other than 2 keeps the vehicle in the list.
                if (2 != vehicle.getTripHidden())
                    vehicles.add(vehicle);
            }
        }
        ListView list_car = (ListView) findViewById(R.id.list_car);
        list_car.setAdapter(new HiddenTripAdapter(this, vehicles));
    }
}
