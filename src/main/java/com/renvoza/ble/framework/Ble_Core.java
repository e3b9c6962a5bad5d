/*
 * Wraps one Android BluetoothGatt link for a single MAC address and serialises GATT operations
 * through commandQueue. conn, disConn, write and regNotify each queue a Runnable that starts an
 * operation. That command is ended by commandCompleted, called either at once or later from
 * bluetoothGattCallback when services are discovered, the link drops or a descriptor is written.
 * Writes are split into 20-byte chunks that run through a second queue, sendQueue, which
 * onCharacteristicWrite advances. Notifications are gathered in one shared buffer and handed to
 * the subscriber registered for that service plus characteristic key once a chunk ends in a zero
 * byte.
 */
package com.renvoza.ble.framework;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.CommandQueue;
import com.brivino.sirui.util.RxUtil;
import com.brivino.sirui.util.ble.BleManager;
import com.lidroid.xutils.util.LogUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.tuple.Pair;

import rx.Subscriber;
import rx.functions.Action1;

/**
 * 蓝牙核心类
 */
public class Ble_Core {


    // 连接队列控制
    CommandQueue commandQueue = new CommandQueue();
    // 扫描到的蓝牙对象
    BluetoothDevice device = null;
    // 连接到的蓝牙Gatt对象
    private BluetoothGatt mBluetoothGatt = null;
    // 蓝牙连接状态
    private int connStatus = 0; // 0 未连接  1 在连接中 2 以连接
    // 准备写入的蓝牙特征们
    private Map<String, BluetoothGattCharacteristic> writeChas = new HashMap<>();
    // 特征值写入队列
    CommandQueue sendQueue = new CommandQueue();
    // 发送次数
    int sendCount = 0;
    // 通知监听者列表
    private Map<String, Subscriber<? super byte[]>> subscriberMap = new HashMap<>();

    /**
     * Only builds the BluetoothDevice handle from the adapter; no connection is made until conn
     * runs.
     */
    public Ble_Core(String mac) {
        // 根据MAC地址生成蓝牙设备
        device = BleManager.getInstance().getmBluetoothAdapter()
                .getRemoteDevice(mac);
    }


    /**
     * The callback gets true only when the command completes with Boolean TRUE: either the device
     * is already connected, or onServicesDiscovered reports GATT_SUCCESS. It gets false when
     * discovery fails or a disconnect state arrives first.
     */
    public void conn(final Action1<Boolean> callback) {
        commandQueue.queueCommand(new Runnable() {
            @Override
            public void run() {
                if (isConnected()) {
                    commandQueue.commandCompleted(true);
                } else {
                    // Uses autoConnect false; the command stays open until a connection-state or
                    // service-discovery callback completes it.
                    mBluetoothGatt = device.connectGatt(BaseApplication.getInstance(), false, bluetoothGattCallback);
                }
            }
        }, new Action1() {
            @Override
            public void call(Object o) {
                callback.call(Boolean.TRUE.equals(o));
            }
        });
    }


    /**
     * Checked by regNotify and reset to false on each service discovery.
     */
    public boolean notifyReged = false;

    private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {

        // 5 KB reassembly buffer shared by all notifying characteristics, because it belongs to
        // the single callback object rather than to a key.
        private ByteBuffer receiveBuffer = ByteBuffer.allocate(1024 * 5);

        /**
         * 描述符写入完成，结束当前命令
         */
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Ends the regNotify command that wrote the notification descriptor; any status other
            // than GATT_SUCCESS yields false.
            commandQueue.commandCompleted(status == BluetoothGatt.GATT_SUCCESS);
        }


        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        }

        /**
         * 写入完成，通知发送队列
         */
        @Override
        public void onCharacteristicWrite(
                BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);
            // Completes the current sendQueue chunk with the success flag and the bytes just
            // written; write's per-chunk callback counts these.
            sendQueue.commandCompleted(Pair.of(status == BluetoothGatt.GATT_SUCCESS, characteristic.getValue()));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // The key is the service UUID string followed by the characteristic UUID string, the
            // same concatenation regNotify stores. UUID.toString gives lowercase, so regNotify
            // callers must pass lowercase strings for the lookup to match.
            String key = characteristic.getService().getUuid().toString() + characteristic.getUuid().toString();
            Subscriber<? super byte[]> subscriber = subscriberMap.get(key);
            if (subscriber != null) {
                // A subscriber that has unsubscribed is dropped lazily here, on its next
                // notification. This also lets regNotify register that key again.
                if (subscriber.isUnsubscribed()) {
                    subscriberMap.remove(key);
                    return;
                }
                byte[] value = characteristic.getValue();
                if (value == null) {
                    return;
                }
                // A chunk that does not fit discards everything buffered so far, and the chunk
                // itself. Example: with 5000 bytes buffered, 5120 minus 5000 leaves 120, so a
                // 128-byte chunk clears the buffer.
                if (value.length > receiveBuffer.remaining()) {
                    receiveBuffer.clear();
                    return;
                }
                receiveBuffer.put(value);
                // A frame ends when the latest chunk ends in 0. Example: chunks [1,2] then [3,0]
                // deliver [1,2,3,0] as one array.
                if (hasGap(value)) {
                    byte[] data = Arrays.copyOf(receiveBuffer.array(), receiveBuffer.position());
                    receiveBuffer.clear();
                    // The buffer is cleared before delivery, so the next frame starts empty.
                    RxUtil.finish(subscriber, data);
                }
            }

        }

        // True only for a non-empty array whose final byte is zero, so an empty chunk never ends a
        // frame.
        boolean hasGap(byte[] bytes) {
            if (bytes.length > 0 && bytes[bytes.length - 1] == (byte) 0) {
                return true;
            }
            return false;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, int status, final int newState) {
            // Only real state changes are acted on, except a disconnect, which always ends the
            // pending command. connStatus holds the BluetoothProfile constant, where 2 means
            // connected.
            if (connStatus != newState || newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A connect only starts service discovery; the pending conn command is finished
                // later in onServicesDiscovered.
                if (newState == BluetoothProfile.STATE_CONNECTED) {
                    /** 蓝牙服务发现开始 **/
                    gatt.discoverServices();
                } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                    gatt.close();
                    // Fails whatever command is pending, such as a conn whose link dropped before
                    // discovery.
                    commandQueue.commandCompleted(false);
                }
                connStatus = newState;
                LogUtils.i("检测到新状态" + newState);

            }
        }

        // Completes the conn command with the discovery status and stores the gatt. receiveBuffer
        // and notifyReged are reset so state from an earlier link is not reused.
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            /** 蓝牙服务发现完成 ....... **/
            commandQueue.commandCompleted(status == BluetoothGatt.GATT_SUCCESS);
            // 标识出连接完成
            mBluetoothGatt = gatt;
            // 清空缓存序列
            receiveBuffer.clear();
            // 注册NOTIFY标识清空
            notifyReged = false;


        }
    };


    /**
     * Queues a disconnect only when connected or connecting. Otherwise nothing is queued and the
     * callback is never called.
     */
    public void disConn(final Action1<Boolean> callback) {
        if (isConnected() || connStatus == BluetoothProfile.STATE_CONNECTING) {
            commandQueue.queueCommand(new Runnable() {
                @Override
                public void run() {
                    // Re-checked at run time because earlier queued commands may have changed the
                    // state. A link that is still connecting at this point completes as true
                    // without closing anything.
                    if (!isConnected()) {
                        commandQueue.commandCompleted(true);
                    } else {
                        // connStatus is set by hand here, and the command completes immediately
                        // rather than waiting for onConnectionStateChange.
                        connStatus = BluetoothProfile.STATE_DISCONNECTED;
                        mBluetoothGatt.close();
                        mBluetoothGatt.disconnect();
                        mBluetoothGatt = null;
                        commandQueue.commandCompleted(true);
                    }
                }
            }, new Action1() {
                @Override
                public void call(Object o) {
                    callback.call(Boolean.TRUE.equals(o));
                }
            });
        }
    }


    /**
     * 2 is BluetoothProfile.STATE_CONNECTED, the value onConnectionStateChange stores.
     */
    public boolean isConnected() {
        return connStatus == 2;
    }

    /**
     * Splits data into consecutive slices of at most 20 bytes: 45 bytes give slices of 20, 20 and
     * 5, and an empty array gives an empty list.
     */
    private List<byte[]> convertTo20BytesList(byte[] data) {
        List<byte[]> list = new ArrayList<>();
        for (int i = 0; i < data.length; i += 20) {
            list.add(Arrays.copyOfRange(data, i, Math.min(data.length, i + 20)));
        }
        return list;
    }

    /**
     * Clears leftovers from an earlier write and restarts chunk counting at zero.
     */
    void iniSendQueue() {
        sendQueue.clear();
        sendCount = 0;
    }

    /**
     * Queues one command that owns a whole write. It fails at once when not connected or when the
     * characteristic is missing. Otherwise it fills sendQueue with one write per 20-byte chunk,
     * each followed by an idle step of intervalTime, and then a final idle step of idleTime whose
     * action completes the outer command with true. cb is only ever called with true, after every
     * chunk succeeded. A failed chunk clears the rest of sendQueue.
     */
    public void write(final String uuid_service, final String uuid_chara, final byte[] data,
                      final int writeType, final Action1<Boolean> cb,
                      final int idleTime, final int intervalTime) {
        commandQueue.queueCommand(new Runnable() {
            @Override
            public void run() {
                if (!isConnected() || getWriteChar(uuid_service, uuid_chara) == null) {
                    commandQueue.commandCompleted(false);
                    return;
                }

                iniSendQueue();
                final List<byte[]> sendTasks = convertTo20BytesList(data);
                final BluetoothGattCharacteristic cha = getWriteChar(uuid_service, uuid_chara);
                for (final byte[] msgOf20Bytes : sendTasks) {
                    sendQueue.queueCommand(new Runnable() {

                        @Override
                        public void run() {
                            // 如果已经失去连接，则直接返回
                            if (!isConnected()) {
                                // A lost link fails this chunk, which the callback below turns
                                // into clearing the rest of sendQueue.
                                sendQueue.commandCompleted(Pair.of(false, msgOf20Bytes));
                                return;
                            }
                            cha.setWriteType(writeType);
                            cha.setValue(msgOf20Bytes);
                            // When writeCharacteristic returns false the operation was not
                            // started, so no onCharacteristicWrite will come and the chunk is
                            // failed here. When it returns true, the chunk completes from
                            // onCharacteristicWrite.
                            if (!mBluetoothGatt.writeCharacteristic(cha)) {
                                // 出现错误，直接进行下一步
                                sendQueue.commandCompleted(Pair.of(false, msgOf20Bytes));
                            }
                        }
                    }, new Action1<Pair<Boolean, byte[]>>() {

                        @Override
                        public void call(Pair<Boolean, byte[]> o) {
                            if (!o.getLeft()) {
                                sendQueue.clear();
                            } else {
                                if (o.getRight() != null) {
                                    sendCount++;
                                    // Example: 45 bytes make 3 chunks, so cb fires on the third
                                    // successful write.
                                    if (sendCount == sendTasks.size()) {
                                        cb.call(true);
                                    }
                                }
                            }
                        }
                    });
                    //发送间隔
                    sendQueue.addIdelCommand(intervalTime, null);
                }
                // This final idle step's action is what releases commandQueue. Commands queued
                // after a write therefore wait idleTime past the last chunk.
                sendQueue.addIdelCommand(idleTime, new Action1() {
                    @Override
                    public void call(Object o) {
                        commandQueue.commandCompleted(true);
                    }
                });

            }
        });
    }

    /**
     * Looks in writeChas first, then falls back to a live lookup through getChar.
     */
    private BluetoothGattCharacteristic getWriteChar(String UUID_Server, String UUID_Cha) {
        BluetoothGattCharacteristic cha = writeChas.get(UUID_Server + UUID_Cha);
        if (cha == null) {
            cha = getChar(UUID_Server, UUID_Cha);
        }
        return cha;
    }

    /**
     * Keeps one subscriber per service plus characteristic key. If the key is already present, the
     * call returns without queuing anything, and the new subscriber receives nothing.
     */
    public void regNotify(final String UUID_Server, final String UUID_Cha, final Subscriber<? super byte[]> subscriber) {
        if (subscriberMap.containsKey(UUID_Server + UUID_Cha)) return;
        // 开启客户端最初的NOTIFY通知
        commandQueue.queueCommand(new Runnable() {
            @Override
            public void run() {
                if (!isConnected()) {
                    commandQueue.commandCompleted(false);
                    return;
                }
                // When notifyReged is set, only the subscriber is recorded and no descriptor is
                // written.
                if (notifyReged) {
                    subscriberMap.put(UUID_Server + UUID_Cha, subscriber);
                    commandQueue.commandCompleted(true);
                    return;
                }
                BluetoothGattCharacteristic cha = Ble_Core.this.getChar(UUID_Server, UUID_Cha);
                if (cha == null) {
                    commandQueue.commandCompleted(false);
                    return;
                }
                // The subscriber is stored before the descriptor write and stays stored even if
                // that write later fails.
                subscriberMap.put(UUID_Server + UUID_Cha, subscriber);
                mBluetoothGatt.setCharacteristicNotification(cha, true);
                // 0x2902 is the standard Client Characteristic Configuration descriptor. After a
                // successful writeDescriptor, onDescriptorWrite completes this command.
                BluetoothGattDescriptor descriptor = cha.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
                if (descriptor != null) {
                    descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                    LogUtils.e("【蓝牙Read Notify Set = 】" + mBluetoothGatt.writeDescriptor(descriptor));
                } else {
                    commandQueue.commandCompleted(false);
                }
            }
        });
    }

    /**
     * Returns null when not connected, when the service is absent, or when the characteristic is
     * absent. UUID.fromString throws on a malformed string.
     */
    public BluetoothGattCharacteristic getChar(String UUID_Server, String UUID_Cha) {
        if (isConnected()) {
            BluetoothGattService service = mBluetoothGatt
                    .getService(UUID.fromString(UUID_Server));
            if (service != null) {
                BluetoothGattCharacteristic cha = service
                        .getCharacteristic(UUID.fromString(UUID_Cha));
                return cha;
            }
        }
        return null;
    }
}
