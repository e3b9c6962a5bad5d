/*
 * Finds a Bluetooth device by MAC address and delivers it through an rx Observable. On subscribe,
 * the address is upper-cased and stored with the subscriber, a broadcast receiver for classic
 * discovery results is registered, and a device already in the static cache is returned at once;
 * otherwise an LE scan starts and a timeout is scheduled. Whichever of the LE callback, the
 * receiver or the timeout fires first calls RxUtil.finish, stops the LE scan and unregisters the
 * receiver. The subscriber and the address are instance fields, so a second subscription on the
 * same instance replaces the first one's.
 */
package com.renvoza.ble.core;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.brivino.sirui.util.RxUtil;
import com.brivino.sirui.util.StringUtil;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import rx.Observable;
import rx.Subscriber;

public class RxBleScan {
    
    BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            LogUtils.i("Lescan到蓝牙:" + device.toString());
            // Compares against the upper-cased target address. Only this path fills the static
            // cache, so later scans for the same address return without scanning. Clearing mSub
            // makes the receiver ignore later events.
            if (StringUtil.isNotEmpty(mMac) && mMac.equals(device.getAddress().toUpperCase())) {
                deviceMap.put(mMac, device);
                mBluetoothAdapter.stopLeScan(leScanCallback);
                RxUtil.finish(mSub, device);
                mSub = null;
                unregBle();
            }
        }
    };
    String mMac;
    /**
     * Static: the device cache and the timeout timer are shared by all instances, and nothing in
     * this class removes cached devices.
     */
    static Map<String, BluetoothDevice> deviceMap = new HashMap<String, BluetoothDevice>();
    static Timer timer = new Timer();
    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    Subscriber<? super BluetoothDevice> mSub = null;
    private BroadcastReceiver mBleReceiver;
    private Context mBleContext;
    private TimerTask mTimeoutTask;

    /**
     * Synchronized, and it nulls the fields, so only the first of several callers unregisters and
     * later calls do nothing.
     */
    private synchronized void unregBle() {
        if (mBleReceiver != null) {
            mBleContext.unregisterReceiver(mBleReceiver);
            mBleReceiver = null;
            mBleContext = null;
        }
    }

    private void regBle(final Context mContex) {
        // Drops any receiver left from an earlier scan on this instance before registering a new
        // one.
        unregBle();

        final BroadcastReceiver mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // Events that arrive after a result was delivered are dropped. Only ACTION_FOUND
                // is acted on; discovery-finished and bond-state broadcasts reach this receiver
                // but are ignored.
                if (mSub == null) {
                    return;
                }
                String action = intent.getAction();
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {//找到设备
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device.getAddress().toUpperCase().equals(mMac)) {
                        mBluetoothAdapter.stopLeScan(leScanCallback);
                        RxUtil.finish(mSub, device);
                        mSub = null;
                        unregBle();
                    }
                }


            }
        };
        IntentFilter mFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        mContex.registerReceiver(mReceiver, mFilter);
        IntentFilter mFilter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContex.registerReceiver(mReceiver, mFilter2);
        IntentFilter mFilter3 = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        mContex.registerReceiver(mReceiver, mFilter3);
        synchronized (this) {
            mBleReceiver = mReceiver;
            mBleContext = mContex;
        }
    }

    // 超时后结束扫描
    private TimerTask cancelTask = new TimerTask() {

        @Override
        public void run() {
            // Runs on timeout and calls RxUtil.finish without a device only if no result was
            // delivered yet; mSub is not cleared here.
            if (mSub != null) {
                RxUtil.finish(mSub);
                mBluetoothAdapter.stopLeScan(leScanCallback);
            }
            unregBle();
        }
    };

    public Observable<BluetoothDevice> scan(final Context mContext, final String mac, final int timetou) {

        return Observable.create(new Observable.OnSubscribe<BluetoothDevice>() {

            @Override
            public void call(Subscriber<? super BluetoothDevice> subscriber) {
                mSub = subscriber;
                mMac = mac.toUpperCase();
                regBle(mContext);
                // The receiver is registered even on a cache hit and is unregistered right after.
                if (deviceMap.containsKey(mMac)) {
                    RxUtil.finish(subscriber, deviceMap.get(mMac));
                    unregBle();
                } else {
                    boolean ret = mBluetoothAdapter.startLeScan(leScanCallback);
                    LogUtils.i("开始ble扫描蓝牙:" + ret);
                    // A TimerTask can be scheduled only once, so each scan wraps the shared
                    // cancelTask in a new task and cancels the previous one. For example,
                    // scan(ctx, mac, 3000) runs the timeout after 3 s if no match arrives first.
                    if (mTimeoutTask != null) {
                        mTimeoutTask.cancel();
                    }
                    mTimeoutTask = new TimerTask() {
                        @Override
                        public void run() {
                            cancelTask.run();
                        }
                    };
                    timer.schedule(mTimeoutTask, timetou);
                }
            }
        });
    }


}
