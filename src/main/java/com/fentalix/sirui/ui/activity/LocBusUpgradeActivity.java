/*
 * Lets the user pick a vehicle and one of its LocBus devices over BLE, then starts an update on
 * that device. Picking a vehicle starts the BLE manager for its ID, shows the connection status
 * and fills the device spinner from the channel's coder. EventBus callbacks refresh the status and
 * the device list, but only for the vehicle currently chosen. deviceList is kept in the same order
 * as the device spinner, so the selected position maps straight to a device. Bus registration
 * happens in onCreate and is undone in onDestroy.
 */
package com.fentalix.sirui.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fentalix.sirui.R;
import com.fentalix.sirui.db.VehicleDB;
import com.brivino.sirui.model.entity.portal.Vehicle;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.lidroid.xutils.util.LogUtils;
import com.renvoza.ble.SRBleManager;
import com.renvoza.ble.core.BleCoder;
import com.renvoza.ble.core.BleConnectionChannel;
import com.renvoza.ble.entity.LocbusDevice;
import com.renvoza.model.event.BleConnectEvent;

import java.util.ArrayList;
import java.util.List;

public class LocBusUpgradeActivity extends BaseActivity {

    @Bind(R.id.locbus_choose_busDevice)
    Spinner budDeviceChooser;

    @Bind(R.id.locbus_choose_vehicle)
    Spinner vehicleChooser;

    @Bind(R.id.locbus_text_bleStatus)
    TextView bleStatus;


    /**
     * Kept in the same order as the vehicle spinner entries, so a spinner position indexes this
     * list.
     */
    List<Vehicle> list = null;
    /**
     * The currently chosen vehicle; events for any other vehicle ID are ignored.
     */
    Vehicle v = null;
    /**
     * Coder for the chosen vehicle's channel and the object that startUpdate is called on.
     */
    BleCoder busDevice = null;

    /**
     * Mirrors the device spinner's entries position for position.
     */
    List<LocbusDevice> deviceList = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_locbusupgrade);

        ButterKnife.bind(this);
        List<String> vList = new ArrayList<>();
        list = VehicleDB.getVehicleList();
        // Replacing null with an empty list lets the loop and the isEmpty check below run safely.
        if (list == null) {
            list = new ArrayList<>();
        }

        for(Vehicle v: list){
            vList.add(v.getPlateNumber());
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,vList);

        vehicleChooser.setAdapter(adapter);
        vehicleChooser.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                onChooseVehicle(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // With no vehicles, v stays null and the device spinner stays empty.
        if (!list.isEmpty()) {
            onChooseVehicle(0);
        }
        EventBusUtil.reg(this);
    }



    private void onChooseVehicle(int index){
        onChooseVehicle(list.get(index));

    }

    //点击选择车辆
    private void onChooseVehicle(Vehicle v) {
        this.v = v;
        // The manager is started for the vehicle before its channel is fetched, and the channel
        // may still be null.
        SRBleManager.getInstance().start(v.getVehicleID());
        BleConnectionChannel ble =  SRBleManager.getInstance().getBleConnectionChannel(v.getVehicleID());

        if(ble != null){
            bleStatus.setText(ble.isConnected()?"已经连接":"正在搜索链接.....");
            busDevice = ble.getCoder();
            // The event handler is called directly to fill the device spinner from the current
            // coder without waiting for a bus event.
            onEventMainThread(busDevice);
        } else {
            busDevice = null;
            // With deviceList empty, upgrade() returns early whatever the device spinner still
            // shows.
            deviceList.clear();
        }

    }

    @SuppressWarnings("unused")
    public void onEventMainThread(BleConnectEvent event){

        // Updates the status text only when the event is for the chosen vehicle.
        if(event.getVehicleID() == v.getVehicleID()){
            bleStatus.setText( SRBleManager.getInstance().getBleConnectionChannel(v.getVehicleID()).isConnected()?"已经连接":"正在搜索链接.....");
        }

    }

    @SuppressWarnings("unused")
    public void onEventMainThread(BleCoder event){
        if(event.getVehicleID() == v.getVehicleID()){
            busDevice = event;

            // This local list holds the spinner labels built from each device's toString and hides
            // the vehicle list field.
            List<String> list = new ArrayList<>();

            deviceList.clear();
            // A null device map leaves both lists empty, so the spinner is cleared.
            if(event.getBusDevice() != null) {
                for (LocbusDevice bus : event.getBusDevice().values()) {
                    list.add(bus.toString());
                    deviceList.add(bus);
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, list);
            budDeviceChooser.setAdapter(adapter);
        }
    }

    /**
     * 点击升级
     */
    @OnClick(R.id.locbus_btn_upgrade)
    public void upgrade(){

        // Position is -1 when nothing is selected. For example, with 3 devices, position 2 passes
        // the check and 3 does not.
        int index =  budDeviceChooser.getSelectedItemPosition();
        // 没有可选设备时不升级
        if (index < 0 || index >= deviceList.size()) {
            return;
        }

        LocbusDevice device = deviceList.get(index);
        LogUtils.i("升级LocBus"+device);
        // deviceList is only filled in the handler that also sets busDevice to the same event, so
        // a valid index comes with a coder.
        busDevice.startUpdate(device);
    }

    private void upgrade(LocbusDevice busDevice){
        LogUtils.i("开始升级"+busDevice.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate so the bus no longer calls into this finished
        // screen.
        EventBusUtil.unreg(this);
    }
}
