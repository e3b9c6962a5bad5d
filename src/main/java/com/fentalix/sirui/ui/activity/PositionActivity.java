/*
 * Shows the current vehicle's position screen. onCreate starts a fence-radius request for the
 * vehicle through HttpEasyQuestUtil, then adds a NearFragment to the back_fl container with
 * setYJ(true). The request's return value is not used in this class.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.fentalix.sirui.R;
import com.fentalix.sirui.ui.fragment.NearFragment;
import com.fentalix.sirui.ui.web.HttpEasyQuestUtil;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.lidroid.xutils.util.LogUtils;

public class PositionActivity extends BaseActivity {
    Vehicle vehicle;
    private NearFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_empty);
        // The vehicle id is read right after this, so getCurrentVehicle must return a vehicle
        // here.
        vehicle=getCurrentVehicle();
        //发起围栏请求接口
        HttpEasyQuestUtil.getInstance().requestRadius("/basic/car/queryFenceRadius",vehicle.getVehicleID());
        Log.d("vehicleID", "positon:"+vehicle.getVehicleID());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The field starts out null in each new instance, so every onCreate of a new instance
        // creates a fresh NearFragment.
        if (fragment == null) {
            fragment = new NearFragment();
        }
        ft.add(R.id.back_fl, fragment);
        // The flag is set before commit, and commit runs later, so the flag is in place before the
        // fragment's lifecycle starts.
        fragment.setYJ(true);
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        LogUtils.i("onDestroy" + this);
        super.onDestroy();
    }
}
