/*
 * Wraps one GATT connection to a device found by MAC address and turns Android's callbacks into
 * BleEvent objects added to an EventQueue supplied by the caller. connStatus goes from NONE_CON to
 * CONNECTING in start, reaches Connected only after service discovery succeeds, and returns to
 * NONE_CON in stop, which also closes the GATT handle. Connection changes, write results,
 * descriptor-write results and notifications all reach consumers through the queue rather than as
 * return values. getChar works only once the status is Connected.
 */
package com.brivino.sirui.util.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.EventQueue;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import rx.Subscriber;

public class BleCore {
        /**
         * These values equal BluetoothProfile's STATE_DISCONNECTED (0), STATE_CONNECTING (1) and
         * STATE_CONNECTED (2), so codes sent by reportConnstatus and by the callback can be read
         * the same way.
         */
        static final int NONE_CON = 0;
        static final int CONNECTING = 1;
        static final int Connected = 2;

        BluetoothDevice device = null;
        private BluetoothGatt mBluetoothGatt = null;
        int connStatus = NONE_CON;
        EventQueue<BleEvent> queue = null;

        private Map<String, Subscriber<? super byte[]>> subscriberMap = new HashMap<>();

        private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback(){
                private ByteBuffer receiveBuffer = ByteBuffer.allocate(5 * 1024);

                @Override
                public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status){
                        super.onCharacteristicWrite(gatt, characteristic, status);
                        // Reports the status together with the characteristic's current value, so
                        // the consumer can tell which write finished.
                        queue.addEvent(BleEvent.buildWriteResult(status, characteristic.getValue()));
                }

                @Override
                public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status){
                        super.onDescriptorWrite(gatt, descriptor, status);
                        queue.addEvent(BleEvent.buildSetNotifyResult(status));
                }

                @Override
                public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status){
                }

                @Override
                public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic){
                        super.onCharacteristicChanged(gatt, characteristic);
                        // A notification carries no status, so it is queued as a READ event with a
                        // fixed success code.
                        queue.addEvent(BleEvent.buildReadResult(BluetoothGatt.GATT_SUCCESS, characteristic.getValue()));
                }

                @Override
                public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState){
                        if(newState == BluetoothProfile.STATE_CONNECTED){
                                // 连接成功后先发现服务，服务发现完成后再报告已连接
                                gatt.discoverServices();
                        }
                        else if(newState == BluetoothProfile.STATE_DISCONNECTED){
                                // A disconnect goes through stop, which releases the handle and
                                // queues NONE_CON (0).
                                stop();
                        }
                        else{
                                // Other states, such as connecting or disconnecting, are forwarded
                                // as raw BluetoothProfile values.
                                queue.addEvent(BleEvent.buildConnStateResult(newState));
                        }
                }

                @Override
                public void onServicesDiscovered(BluetoothGatt gatt, int status){
                        // Failed discovery tears down the whole connection rather than leaving it
                        // half set up.
                        if(status != BluetoothGatt.GATT_SUCCESS){
                                stop();
                                return;
                        }
                        // Connected is set only here, after services are known, so getChar can
                        // find them once isConnected is true.
                        connStatus = Connected;
                        queue.addEvent(BleEvent.buildConnStateResult(BluetoothProfile.STATE_CONNECTED));
                }
        };

        public BleCore(String mac, EventQueue<BleEvent> queue){
                device = BleManager.getInstance().getmBluetoothAdapter().getRemoteDevice(mac);
                this.queue = queue;
        }

        public void start(){
                // A new connection is opened only when idle; calling start again while connecting
                // or connected just queues the current status.
                if(connStatus == NONE_CON){
                        connStatus = CONNECTING;
                        // autoConnect is false, so this makes one direct attempt.
                        mBluetoothGatt = device.connectGatt(BaseApplication.getInstance(), false, bluetoothGattCallback);
                }
                else{
                        reportConnstatus();
                }
        }

        public void stop(){
                if(mBluetoothGatt != null){
                        // disconnect is followed by close to release the handle; nulling it lets a
                        // later start open a fresh one.
                        mBluetoothGatt.disconnect();
                        mBluetoothGatt.close();
                        mBluetoothGatt = null;
                }
                connStatus = NONE_CON;
                reportConnstatus();
        }

        public void stopConnecting(){
                // Only a pending attempt is cancelled; an established link stays up, and the
                // caller still gets the current status.
                if(connStatus == CONNECTING){
                        stop();
                }
                else{
                        reportConnstatus();
                }
        }

        private void reportConnstatus(){
                queue.addEvent(BleEvent.buildConnStateResult(connStatus));
        }

        public boolean isConnected(){
                return connStatus == Connected;
        }

        public void write(String ServerUUID, String chaUUID, byte[] msg, int writeType){
        }

        private BluetoothGattCharacteristic getWriteChar(String UUID_Server, String UUID_Cha){
                return null;
        }

        public void regNotify(final String UUID_Server, final String UUID_Cha, final Subscriber<? super byte[]> subscriber){
        }

        public BluetoothGattCharacteristic getChar(String UUID_Server, String UUID_Cha){
                // Returns null when not connected, when the service is absent or when the
                // characteristic is absent; a malformed UUID string throws
                // IllegalArgumentException.
                if(isConnected()){
                        BluetoothGattService server = mBluetoothGatt.getService(UUID.fromString(UUID_Server));
                        if(server != null){
                                return server.getCharacteristic(UUID.fromString(UUID_Cha));
                        }
                        else{
                                return null;
                        }
                }
                return null;
        }
}
