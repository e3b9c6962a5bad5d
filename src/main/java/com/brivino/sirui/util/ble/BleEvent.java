/*
 * Result record for BLE operations, made only through the static builders, each of which fixes the
 * event kind. code holds a GATT status, except for CONNSTATCHANGE, where it holds a connection
 * state.
 */
package com.brivino.sirui.util.ble;

import android.bluetooth.BluetoothGatt;

public class BleEvent {
    public static final int CONNSTATCHANGE = 1;
    public static final int WRITE = 2;
    public static final int READ = 3;
    public static final int SETNOTIFY = 4;
    private int eventID;
    private int code;
    private byte[] value;

    public boolean isSucc(){
        // GATT_SUCCESS is 0, the same value as STATE_DISCONNECTED, so a connection event reporting
        // a disconnect also returns true here.
        return code == BluetoothGatt.GATT_SUCCESS;
    }
    private BleEvent(int eventID, int code, byte[] value) {
        this.eventID = eventID;
        this.code = code;
        this.value = value;
    }

    public static BleEvent buildConnStateResult(int newStat){
        return new BleEvent(CONNSTATCHANGE, newStat, null);
    }
    public static BleEvent buildSetNotifyResult(int code){
        return new BleEvent(SETNOTIFY, code, null);
    }
    public static BleEvent buildWriteResult(int code, byte[] bytes){
        return new BleEvent(WRITE, code, bytes);
    }
    public static BleEvent buildReadResult(int code, byte[] bytes){
        return new BleEvent(READ, code, bytes);
    }



}
