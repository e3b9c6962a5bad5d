/*
 * Singleton that holds the Bluetooth adapter and one receiver for adapter-state,
 * discovery-finished and device-found broadcasts, and exposes classic discovery as RxJava
 * Observables. scanFor stores a pending subscriber keyed by address, and the receiver completes it
 * when a device with that address is found. When a discovery round ends or Bluetooth turns on, a
 * new round starts if any pending subscriber is still subscribed. stop cancels discovery and
 * completes its subscribers when the discovery-finished broadcast arrives. The cache, map and
 * lists are plain collections shared by subscribe calls and the receiver.
 */
package com.brivino.sirui.util.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brivino.sirui.util.AndroidUtil;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.RxUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * 动态注册蓝牙相关频道消息
 * 控制蓝牙扫描
 * 报告蓝牙扫描结果
 */
public class BleManager {
        /**
         * Created when the class loads, so BaseApplication.getInstance() must already return the
         * application by then.
         */
        private static BleManager instance = new BleManager();

        public static BleManager getInstance() {
                return instance;
        }

        private BluetoothAdapter mBluetoothAdapter = null;
        private BluetoothManager bluetoothManager = null;

        public BluetoothAdapter getmBluetoothAdapter(){
                return mBluetoothAdapter;
        }

        public BluetoothManager getBluetoothManager(){
                return bluetoothManager;
        }

        private BleManager() {
                bluetoothManager = (BluetoothManager) BaseApplication.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
                // The adapter can be null on hardware without Bluetooth, which isSupportBle and
                // isBleEnabled check for.
                mBluetoothAdapter = bluetoothManager.getAdapter();
                regReceiver();
        }

        /**
         * Pending scans keyed by address, one per key: a second scanFor for the same address
         * replaces the first subscriber in the map.
         */
        Map<String, Subscriber<? super BluetoothDevice>> subscriberList = new HashMap<>();
        // 搜索mac地址对应的模块
        public Observable<BluetoothDevice> scanFor(String mac){
                // The receiver compares keys with getAddress() exactly, so this form must match
                // the one the platform reports.
                final String formatAddress = AndroidUtil.convert2Mac(mac);
                return Observable.create(new Observable.OnSubscribe<BluetoothDevice>(){
                        @Override
                        public void call(Subscriber<? super BluetoothDevice> subscriber){
                                if(subscriber.isUnsubscribed()){
                                        return;
                                }
                                // During a running round, a device already seen in that round
                                // completes the subscriber at once; otherwise a new round starts
                                // and clears the cache.
                                if(bluetoothManager.getAdapter().isDiscovering()){
                                        BluetoothDevice device = hasDevice(formatAddress);
                                        if(device != null){
                                                RxUtil.finish(subscriber, device);
                                                return;
                                        }
                                }
                                else{
                                        startDiscory();
                                }
                                // The subscriber waits until ACTION_FOUND reports this address;
                                // there is no timeout here.
                                subscriberList.put(formatAddress, subscriber);
                        }
                });
        }


        List<Subscriber<? super Boolean>> stopSubscriberList = new ArrayList<>();
        public Observable<Boolean> stop(){
                return Observable.create(new Observable.OnSubscribe<Boolean>(){
                        @Override
                        public void call(Subscriber<? super Boolean> subscriber){
                                if(subscriber.isUnsubscribed()){
                                        return;
                                }
                                // While discovery runs, completion waits for DISCOVERY_FINISHED;
                                // otherwise true is emitted at once.
                                if(mBluetoothAdapter.isDiscovering()){
                                        stopSubscriberList.add(subscriber);
                                        mBluetoothAdapter.cancelDiscovery();
                                }
                                else{
                                        RxUtil.finish(subscriber, true);
                                }
                        }
                });
        }

        private void startDiscory(){
                // The cache is cleared on each round, so hasDevice only sees devices from the
                // current round.
                scanedDevices.clear();
                bluetoothManager.getAdapter().startDiscovery();
        }
        List<BluetoothDevice> scanedDevices = new ArrayList<>();

        private BluetoothDevice hasDevice(String mac){
                for(BluetoothDevice d : scanedDevices){
                        if(d.getAddress().equals(mac)){
                                return d;
                        }
                }
                return null;
        }

        private BroadcastReceiver mReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent){
                        String action = intent.getAction();
                        // When discovery finds a device
                        if(BluetoothDevice.ACTION_FOUND.equals(action)){
                                // Get the BluetoothDevice object from the Intent
                                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                                LogUtils.i("扫描到蓝牙" + device.getName() + ";mac=" + device.getAddress());
                                String deviceMac = device.getAddress();
                                // Every found device is appended, so the same device may appear
                                // more than once.
                                scanedDevices.add(device);
                                if(subscriberList.get(deviceMac) != null){
                                        // The entry is removed after completing, so each pending
                                        // subscriber receives its device only once.
                                        RxUtil.finish(subscriberList.get(deviceMac), device);
                                        subscriberList.remove(deviceMac);
                                }
                        }
                        else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
                                LogUtils.i("蓝牙扫描停止");
                                // Every waiting stop subscriber gets true, even when the round
                                // ended on its own rather than by cancelDiscovery.
                                for(Subscriber<? super Boolean> s : stopSubscriberList){
                                        RxUtil.finish(s, true);
                                }
                                stopSubscriberList.clear();
                                // A round that ends with scans still pending starts another one,
                                // so discovery repeats until each pending subscriber is completed
                                // or unsubscribed.
                                if(needContinueSearch()){
                                        startDiscory();
                                }
                        }
                        else if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)){
                                // The Integer.MIN_VALUE default means a missing extra never
                                // matches STATE_ON.
                                if (BluetoothAdapter.STATE_ON == intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, Integer.MIN_VALUE)) {
                                        LogUtils.e("蓝牙开启");
                                        if(needContinueSearch()){
                                                startDiscory();
                                        }
                                }
                        }
                }
        };

        public boolean isSupportBle(){
                return mBluetoothAdapter != null;
        }


        public boolean isBleEnabled(){
                return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
        }

        public boolean enableBle(){
                try{
                        // Returns true at once if already enabled; otherwise the result of
                        // enable() is used, and any exception gives false.
                        return isBleEnabled() || (mBluetoothAdapter != null && mBluetoothAdapter.enable());
                }
                catch(Exception e){
                        return false;
                }
        }

        private void regReceiver(){
                BaseApplication.getInstance().registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
                BaseApplication.getInstance().registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
                BaseApplication.getInstance().registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
                BaseApplication.getInstance().registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
                LogUtils.i("注册蓝牙监听");
        }

        // 清除已取消的订阅，返回是否还有等待中的搜索
        private boolean needContinueSearch(){
                int subCount = 0;
                // Iterates over a snapshot array of the keys, so removing entries inside the loop
                // does not throw ConcurrentModificationException.
                for(Object ko : subscriberList.keySet().toArray()){
                        ko.toString();
                        if(subscriberList.get(ko).isUnsubscribed()){
                                subscriberList.remove(ko);
                        }
                        else{
                                subCount++;
                        }
                }
                return subCount > 0;
        }

        public void openSetting(){
                Intent intent = new Intent();
                intent.setAction("android.settings.BLUETOOTH_SETTINGS");
                // NEW_TASK is needed because the activity is started from the application context
                // rather than from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try{
                        BaseApplication.getInstance().startActivity(intent);
                }
                catch(ActivityNotFoundException ex){
                        ex.printStackTrace();
                }
                catch(Exception e){
                        e.printStackTrace();
                }
        }

}
