/*
 * Manages one Bluetooth LE link to the device in a BleDeviceInfo: it connects, finds the
 * characteristics, splits outgoing data into 20-byte packets and rebuilds incoming notifications
 * into messages. connect or startConn opens the GATT link. The callback then clears the buffers,
 * posts BleConnectEvent and starts service discovery, which stores the two write characteristics
 * and turns on notifications for the read characteristic. Outgoing data goes through write,
 * queueSend and directSend; each channel has its own FIFO queue, only the head packet is written,
 * and onCharacteristicWrite removes it and sends the next. Incoming chunks build up in
 * receiveBuffer until one passes SRBleUtils.hasGap, and the text is then parsed and handed to
 * coder.
 */
package com.renvoza.ble.core;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.StringUtil;
import com.brivino.sirui.util.ble.BleManager;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.lidroid.xutils.util.LogUtils;
import com.renvoza.ble.entity.BleDeviceInfo;
import com.renvoza.ble.entity.SRBleData;
import com.renvoza.ble.util.SRBleUtils;
import com.renvoza.ble.util.SRGattAttributes;
import com.renvoza.model.event.BleConnectEvent;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.UUID;

/**
 * 蓝牙逻辑
 */
@SuppressLint({ "NewApi", "HandlerLeak", "DefaultLocale" })
public class SRBlePeripheral {

	// Payload size of each GATT write; a shorter last piece is padded with zeros to this length.
	private static final int kMaxSendSize = 20;

	public String bleServerMac;
	public int vehicleID;

	private BluetoothGatt mBluetoothGatt;
	private Context mContext = BaseApplication.getInstance();
	BleCoder coder = null;
	// Holds the chunks of one incoming message, up to 5120 bytes, until the message is complete.
	private ByteBuffer receiveBuffer = ByteBuffer.allocate(5120);

	BleDeviceInfo dInfo = null;

	// Packets waiting to be sent on each channel; the head is the one being written, and both
	// queues are guarded by this instance's monitor.
	private Queue<byte[]> bleBytesQueue = new LinkedList<byte[]>();
	private Queue<byte[]> terBytesQueue = new LinkedList<byte[]>();

	// 两包之间的最小发送间隔(毫秒)
	private long sendInterval = 150;
	// 记录上包时间
	private long lastSendTime = System.currentTimeMillis();

	// Both stay null until onServicesDiscovered finds them, so any write before discovery returns
	// false.
	private BluetoothGattCharacteristic writeBleCha;
	private BluetoothGattCharacteristic writeTerminalCha;
	// Still holds the previous state while onConnectionStateChange runs, because it is only
	// updated at the end of that method.
	private int bleStatus = BluetoothProfile.STATE_DISCONNECTED;
	private BluetoothDevice device = null;
	boolean isConnecting = false;

	public SRBlePeripheral(BleDeviceInfo bInfo) {
		dInfo = bInfo;
	}

	// Does nothing when no GATT client is open; otherwise it resets all state, so startConn can
	// connect again and has to look the device up anew.
	public void destory() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
			mBluetoothGatt = null;
			device = null;
			bleStatus = BluetoothProfile.STATE_DISCONNECTED;
			isConnecting = false;
			LogUtils.e("【蓝牙】断开连接->" + bleServerMac);
		}
	}
	/**
	 * 是否已经连接蓝牙
	 * @return
	 */
	
	public boolean isConnected() {
		return bleStatus == BluetoothProfile.STATE_CONNECTED;
	}
	/**
	 * 是否已经断开蓝牙
	 * @return
	 */
	public boolean isDIsConnected(){
		return bleStatus == BluetoothProfile.STATE_DISCONNECTED;
	}
	/**
	 * 是否正在连接蓝牙
	 * @return
	 */
	public boolean isConnecting() {
		return isConnecting;
	}

	/**
	 * 按终端类型选择蓝牙或终端通道发送
	 * 
	 * @param data
	 * @return
	 */
	public boolean write(SRBleData data) {
		// Terminal type 8 goes to the BLE characteristic; every other type goes to the terminal
		// characteristic.
		return write(data.toBytes(), data.getTerminalType() == 8 ? writeBleCha : writeTerminalCha);
	}

	/**
	 * 蓝牙发送
	 */
	
	public boolean write(String content) {
		return write(content.getBytes(), writeBleCha);
	}
	/**
	 * 蓝牙发送
	 */
	public boolean writeBle(String content) {
		return write(content.getBytes(), writeBleCha);
	}
	/**
	 * 终端发送
	 */
	public boolean writeTermianl(String content) {
		return write(content.getBytes(), writeTerminalCha);
	}
	/**
	 * 蓝牙发送
	 */
	public boolean writeBle(byte[] bytes) {
		return write(bytes, writeBleCha);
	}
	/**
	 * 终端发送
	 */
	public boolean writeTermianl(byte[] bytes) {
		return write(bytes, writeTerminalCha);
	}

	/**
	 * write[蓝牙，终端]
	 */
	private boolean write(byte[] bytes, BluetoothGattCharacteristic cha) {
		// Also returns false before discovery, while the target characteristic is still null.
		if (!isConnected() || cha == null) {
			return false;
		}
		String tip = (cha == writeBleCha ? "【蓝牙】" : "【终端】");
		LogUtils.e("【逻辑蓝牙数据】" + tip + " =" + new String(bytes));
		// 按20字节分包写入
		int offset = 0;
		// Example: 45 bytes give packets at offsets 0, 20 and 40; the last copies 5 bytes and
		// keeps 15 zeros, then offset 60 ends the loop.
		do {
			byte[] WriteBytes = new byte[kMaxSendSize];
			for (int i = 0; i < WriteBytes.length; i++) {
				WriteBytes[i] = 0;
			}

			int length = bytes.length - offset;
			length = length >= WriteBytes.length ? WriteBytes.length : length;
			System.arraycopy(bytes, offset, WriteBytes, 0, length);

			offset += WriteBytes.length;
			queueSend(WriteBytes, cha == writeBleCha);
		} while (offset <= bytes.length);
		return true;
	}

	/**
	 * 分包入队，队列中只有当前包时直接发送
	 */
	private synchronized void queueSend(byte[] WriteBytes, boolean isBle) {
		(isBle ? bleBytesQueue : terBytesQueue).add(WriteBytes);
		// A size of 1 means the queue was empty and nothing is being written, so the packet goes
		// out now; otherwise it waits for onCharacteristicWrite.
		if (1 == bleBytesQueue.size() && isBle) {
			directSend(WriteBytes, writeBleCha);
		} else if (1 == terBytesQueue.size() && !isBle) {
			directSend(WriteBytes, writeTerminalCha);
		}
	}

	/**
	 * 直接分段发送
	 */
	private void directSend(byte[] WriteBytes, BluetoothGattCharacteristic cha) {
		// A null head, meaning the queue is empty, ends the send chain here.
		if (WriteBytes != null) {
			// 判断两个包发送间隔如果小于了 间隔时间就等待一下
			if ((System.currentTimeMillis() - lastSendTime) < sendInterval) {
				// Sleeps only for the rest of the interval: a last send at 1000 ms and a current
				// time of 1050 ms give a 100 ms wait.
				sleepNoException(sendInterval - System.currentTimeMillis() + lastSendTime);
			}

			cha.setValue(WriteBytes);
			boolean result = mBluetoothGatt.writeCharacteristic(cha);
			LogUtils.e("【字节蓝牙数据】" + (cha == writeBleCha ? "【蓝牙】" : "【终端】") + result + StringUtil.bytesToHexString(WriteBytes));

			// Both channels share this one clock, so the spacing also applies between packets on
			// different channels.
			lastSendTime = System.currentTimeMillis();
		}
	}

	private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status /* 写入状态 */) {
			if (status != BluetoothGatt.GATT_SUCCESS) {
				LogUtils.e("【蓝牙数据】写失败 " + status + new String(characteristic.getValue()));
				// 写失败时重发队头元素
				synchronized (SRBlePeripheral.this) {
					// On failure the head stays in the queue and is written again, so the same
					// packet is retried until a write succeeds.
					directSend(writeBleCha == characteristic ? bleBytesQueue.peek() : terBytesQueue.peek(), characteristic);
				}
			} else {
				// 写成功后移除队头元素，再发送新的队头元素
				try {
					LogUtils.e("【蓝牙数据】写成功" + (characteristic == writeBleCha ? "蓝牙" : "终端") + new String(characteristic.getValue(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				synchronized (SRBlePeripheral.this) {
				byte[] WriteBytes = null;
				if (writeBleCha == characteristic) {
					// Removes the packet that was just confirmed; the peek below then sends the
					// new head, or nothing if the queue is empty.
					WriteBytes = bleBytesQueue.poll();
				} else {
					WriteBytes = terBytesQueue.poll();
				}
				directSend(writeBleCha == characteristic ? bleBytesQueue.peek() : terBytesQueue.peek(), characteristic);
				}
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
			super.onCharacteristicChanged(gatt, characteristic);
			if (characteristic.getUuid().equals(UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb"))) {
				final byte[] bytes = characteristic.getValue();
				// If a chunk does not fit, the partial message is dropped and the chunk starts a
				// new one; a chunk larger than the whole empty buffer is ignored.
				if (bytes.length > receiveBuffer.remaining()) {
					// 缓存已满仍未收到完整数据包，丢弃未完成的数据
					LogUtils.e("【蓝牙数据】" + bleServerMac + " 接收缓存溢出，丢弃未完成数据");
					receiveBuffer.clear();
					if (bytes.length > receiveBuffer.remaining()) {
						return;
					}
				}
				receiveBuffer.put(bytes);
				// 收到完整数据包后解析
				if (SRBleUtils.hasGap(bytes)) {
					// A chunk for which hasGap is true ends the message; flip exposes the bytes
					// written so far for reading, and clear afterwards readies the buffer for the
					// next message.
					receiveBuffer.flip();
					final String result = SRBleUtils.byteBufferToString(receiveBuffer);
					LogUtils.e("【蓝牙数据】" + bleServerMac + " DidRead----->" + result);
					receiveBuffer.clear();
					SRBleData data = SRBleData.dataFromString(result);
					// Text that dataFromString cannot turn into an SRBleData is dropped.
					if(data != null){
						coder.parserReceivedData(data);
					}
				}
			}
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				LogUtils.i("【蓝牙】" + "------------------------------------------------------------------------" + "\n\n\n\n");
				// A new link starts with no partial message and no queued packets, so nothing left
				// from the previous link is sent.
				receiveBuffer.clear();
				bleBytesQueue.clear();
				terBytesQueue.clear();
				// bleStatus still holds the old state here, so the event and coder.onConnect fire
				// only on a change into the connected state.
				if(!isConnected()){
					EventBusUtil.post(new BleConnectEvent(dInfo.getVehicleID(), newState));
					coder.onConnect();
				}
				LogUtils.i("连接上蓝牙" + device.getName() + ";mac=" + device.getAddress());
				gatt.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				LogUtils.i("蓝牙断开" + device.getName() + ";mac=" + device.getAddress());
				// A disconnect is reported only if a link was up or being set up, so a repeated
				// disconnected callback posts nothing.
				if(isConnected() || isConnecting) {
					EventBusUtil.post(new BleConnectEvent(dInfo.getVehicleID(), newState));
					coder.onDisConnect();
				}
			}
			bleStatus = newState;
			// Any state other than connecting clears the flag, including a finished connection.
			isConnecting = (newState == BluetoothProfile.STATE_CONNECTING);
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Looks for service fff0; inside it, fff6 is the notify channel and the two
			// SRGattAttributes UUIDs are the write channels.
			for (BluetoothGattService server : gatt.getServices()) {
				if (server.getUuid().toString().equals("0000fff0-0000-1000-8000-00805f9b34fb")) {
					LogUtils.e("搜索到蓝牙Servive");
					for (BluetoothGattCharacteristic c : server.getCharacteristics()) {
						if (c.getUuid().equals(UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb"))) {
							LogUtils.e("搜索到蓝牙READ_DATA");
							gatt.setCharacteristicNotification(c, true);
							// 0x2902 is the standard Client Characteristic Configuration
							// descriptor; writing ENABLE_NOTIFICATION_VALUE to it turns on
							// notifications.
							BluetoothGattDescriptor descriptor = c.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
							if (descriptor != null) {
								descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
								sleepNoException(sendInterval);
								LogUtils.e("【蓝牙Read Notify Set = 】" + gatt.writeDescriptor(descriptor));
							}
						} else if (c.getUuid().equals(SRGattAttributes.UUID_CHA_WRITE_BLE)) {
							LogUtils.e("搜索到蓝牙写BLE");
							writeBleCha = c;
							// Both write channels use write without response; the packets are
							// spaced by sendInterval and the queue for each channel.
							c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
						} else if (c.getUuid().equals(SRGattAttributes.UUID_CHA_WRITE_TERMINAL)) {
							LogUtils.e("搜索到蓝牙写Terminal");
							writeTerminalCha = c;
							c.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
						}
					}
				}
			}
		}
	};

	public void startConn() throws Exception {
		// Starts only from the disconnected state; it reuses the stored device if there is one,
		// and otherwise looks the device up in the adapter by the formatted MAC.
		if (isDIsConnected()) {
			connect(device != null ? device : BleManager.getInstance().getmBluetoothAdapter().getRemoteDevice(getMac()));
		}
	}

	/**
	 * 获得蓝牙地址
	 */
	private String getMac() {
		// Puts a colon after every second character, then drops the trailing colon and uppercases,
		// so "a1b2c3d4e5f6" becomes "A1:B2:C3:D4:E5:F6".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < dInfo.getMac().length(); i++) {
			sb.append(dInfo.getMac().charAt(i));
			if (i % 2 == 1) {
				sb.append(":");
			}
		}
		LogUtils.e("换算蓝牙MAC地址" + sb.toString().substring(0, sb.length() - 1));
		return sb.toString().substring(0, sb.length() - 1).toUpperCase();
	}

	/**
	 * 连接蓝牙
	 */
	public void connect(BluetoothDevice device) throws Exception {
		// Needs enableBle to succeed and no current connection; otherwise the call does nothing.
		if (BleManager.getInstance().enableBle() && !isConnected()) {
			LogUtils.e("开始链接设备:" + device.getAddress());
			isConnecting = true;
			this.device = device;
			EventBusUtil.post(new BleConnectEvent(dInfo.getVehicleID(), BluetoothProfile.STATE_CONNECTING));
			if (mBluetoothGatt != null) {
				// Closes any previous GATT client before opening a new one, so each instance holds
				// at most one.
				mBluetoothGatt.close();
			}
			// autoConnect is false, so this is a direct connection attempt; the results arrive in
			// bluetoothGattCallback.
			mBluetoothGatt = device.connectGatt(BaseApplication.getInstance(), false, bluetoothGattCallback);
		}
	}
	
	// An interrupt is swallowed and only ends the sleep early.
	private void sleepNoException(long time){
		try {
			Thread.sleep(time);
		} catch (InterruptedException e) {
		}
	}

}
