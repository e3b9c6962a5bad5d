/*
 * Lists the customer's vehicles for the diagnostics setting screen through an OBDSettingAdapter.
 * The list is read from VehicleDB at startup. While the window is attached, a "com.fentalix.com"
 * broadcast carrying "vehicleId" reloads the list into the same adapter.
 */
package com.fentalix.sirui.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.ListView;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.fentalix.sirui.ui.adapter.OBDSettingAdapter;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: 车辆选择界面
 */
public class SettingOBDActivity extends BaseActivity
{

    private ListView list_car;
    private List<Vehicle> vehicleList;
    private OBDSettingAdapter adapter;
    Context mContext = null;

    private Vehicle currentVehicle;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_setting_obd);
        mContext = this;

        // Stored from getCurrentVehicle(); not read elsewhere in this class.
        currentVehicle = getCurrentVehicle();
        initView();
    }

    /***
     * 初始化view
     */
    private void initView()
    {
        initTitle("诊断设置");
        list_car = (ListView) findViewById(R.id.list_car);
        vehicleList = VehicleDB.getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid()));
        // A null list from VehicleDB is replaced with an empty one, so the adapter always gets a
        // list.
        adapter = new OBDSettingAdapter(this,vehicleList == null ? new ArrayList<Vehicle>(): vehicleList);
        list_car.setAdapter(adapter);

    }

    private ScheduleBroadCastReceiver scheduleBroadCastReceiver = null;

    @Override
    public void onAttachedToWindow()
    {
        // The receiver is registered when the window attaches and unregistered on detach.
        registerScheduleBroadCastReceiver();
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow()
    {
        unregisterReceiver(scheduleBroadCastReceiver);
        super.onDetachedFromWindow();
    }

    // 注册广播接收器
    private void registerScheduleBroadCastReceiver()
    {
        scheduleBroadCastReceiver = new ScheduleBroadCastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fentalix.com");
        BaseApplication.registerAppReceiver(mContext, scheduleBroadCastReceiver, filter);
    }

    // 广播接收器
    public class ScheduleBroadCastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent pushIntent)
        {
            if ("com.fentalix.com".equals(pushIntent
                .getAction()))
            {
                //接收Action为车辆ID更换
                if(pushIntent.hasExtra("vehicleId")){
                    vehicleList = VehicleDB.getVehicleListByCustomerId(String.valueOf(PrefUtil.getUid()));
                    // Unlike the arm/disarm screen, this keeps the existing adapter and passes it
                    // the new list; a null result leaves the displayed rows as they were.
                    if(!(vehicleList == null)){
                        adapter.setData(vehicleList);
                    }

                }
            }
        }

    }
}
