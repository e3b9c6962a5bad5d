/*
 * Manages one BLE link to the device described by a BleDeviceInfo. startConn scans for the
 * device's address and connects, and the GATT callback tracks connection state, finds the read,
 * write and image characteristics, enables notifications and hands each reassembled incoming
 * message to the BleCoder. Outgoing data goes through a single command queue that runs one
 * Runnable at a time: each one either issues a characteristic write, which onCharacteristicWrite
 * later releases, or schedules a timer delay that releases it when it fires. Connection changes
 * are published as BleConnectEvent, and each logBleData message is also posted to a remote log
 * service.
 */
package com.renvoza.ble.core;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Build;
import android.util.Log;

import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.OKHttpUtil;
import com.brivino.sirui.util.RxUtil;
import com.brivino.sirui.util.StringUtil;
import com.brivino.sirui.util.ble.BleManager;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.brivino.sirui.util.json.JSONUtil;
import com.lidroid.xutils.util.LogUtils;
import com.renvoza.ble.entity.BleDeviceInfo;
import com.renvoza.ble.entity.SRBleData;
import com.renvoza.ble.entity.SRBleStatus;
import com.renvoza.ble.util.RssiUtil;
import com.renvoza.ble.util.SRBleUtils;
import com.renvoza.ble.util.SRGattAttributes;
import com.renvoza.model.event.BleConnectEvent;
import com.renvoza.model.event.BleReadStrEvent;
import com.renvoza.model.event.BleUpgradeProgressEvent;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import rx.functions.Action1;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BleConnectionChannel {

	/**
	 * Static, so one timer and one pending watchdog task are shared by every channel; a new
	 * connection on any channel cancels whatever watchdog was pending.
	 */
	static Timer timer=new Timer();
	static TimerTask timerTask = null;	//监视连接情况
	public SRBleStatus getStatus(){
		return coder.status;
	}
	private boolean hasConnectedEver = false;
	public boolean isConnectedEver() {
		return hasConnectedEver;
	}

	public BleDeviceInfo getBleInfo() {
		return info;
	}

	private BluetoothGatt mBluetoothGatt;
	private int connStatus = BluetoothProfile.STATE_DISCONNECTED;

	/**
	 * Only real changes are applied. A change from CONNECTING straight to DISCONNECTED, e.g. when
	 * stopConnecting aborts an attempt, updates the state silently, while every other change posts
	 * a BleConnectEvent with the vehicle ID.
	 */
	public void setConnStat(int newStat) {
		if (newStat != connStatus) {

			// 连接中直接变为断开时不通知
			boolean needNotify = !(connStatus==BluetoothProfile.STATE_CONNECTING && newStat==BluetoothProfile.STATE_DISCONNECTED);
			connStatus = newStat;

			if(needNotify){
				EventBusUtil.post(new BleConnectEvent(info.getVehicleID(), newStat));
			}
		}
	}

	private BleDeviceInfo info = null;
	private BluetoothGattService mImageAService = null;
	private BluetoothGattCharacteristic imageAChar = null;

	String connectedMac = "";

	private boolean isLogined = false;

	/**
	 * True only while the link is also CONNECTED, so callers never see a login that outlives the
	 * connection.
	 */
	public boolean isLogined() {
		return isConnected() && isLogined;
	}

	public boolean isConnected() {
		return connStatus == BluetoothProfile.STATE_CONNECTED;
	}

	public boolean isConnecting() {
		return connStatus == BluetoothProfile.STATE_CONNECTING;
	}

	public void setLogined(boolean logined) {
		if(logined){
			LogUtils.i("蓝牙设置为登陆上++++++++++++++++++++++++");
		}
		this.isLogined = logined;
	}

	BleCoder coder = null;

	public BleCoder getCoder() {
		return coder;
	}

	private BluetoothGattCharacteristic readBleCha;
	private BluetoothGattCharacteristic writeBleCha;
	private BluetoothGattCharacteristic writeTerminalCha;

	/**
	 * lastReceiveTime is refreshed by each notification on the read characteristic and checked by
	 * chekcHeart; receiveBuffer collects notification chunks until a message ends; msgQueue and
	 * bleProcessing form the one-at-a-time send queue.
	 */
	private long lastReceiveTime = System.currentTimeMillis();
	private int heartInterval = 30 * 1000;
	private long lastSendTime = System.currentTimeMillis();
	private ByteBuffer receiveBuffer = ByteBuffer.allocate(1024 * 5);
	private ConcurrentLinkedQueue<Runnable> msgQueue = new ConcurrentLinkedQueue<Runnable>();
	boolean bleProcessing = false;

	// the Bluetooth callback thread and the app's timer and main threads stop the link at once
	public synchronized void stopConn() {
		// Does nothing when there is no GATT handle, so when several threads call it the handle is
		// disconnected and closed once; the state then drops to DISCONNECTED, which posts no event
		// if it was still CONNECTING.
		if (mBluetoothGatt != null) {
			logBleData("【蓝牙】主动断开连接 ");
			mBluetoothGatt.disconnect();
			mBluetoothGatt.close();
			mBluetoothGatt = null;
			setConnStat(BluetoothProfile.STATE_DISCONNECTED);
		}
	}
	public synchronized boolean write(SRBleData data, int writeType,
			int intervalOf20byte, int intervalOfMsg) {
		// Terminal type 0x08 goes to the BLE write characteristic and any other type goes to the
		// terminal write characteristic; both stay null until service discovery finds them, and
		// then the private write returns false.
		return write(data.toBytes(),
				(data.getTerminalType() == 0x08 ? writeBleCha : writeTerminalCha), writeType,
				intervalOf20byte, intervalOfMsg);
	}

	public void chekcHeart() {
		// With heartInterval at 30000 ms, a logged-in link that has received nothing for more than
		// 60000 ms is stopped; a link that is not logged in is never timed out here.
		if (isLogined()
				&& System.currentTimeMillis() - lastReceiveTime > heartInterval * 2) {
			LogUtils.i(info + "超过心跳时间没有接收到数据，断开");
			stopConn();
		}
	}

	private boolean commandsRunning = false;

	/**
	 * Runs queued commands until one is in flight. commandsRunning blocks re-entry: when a command
	 * completes inside its own run (e.g. a rejected write calls commandCompleted), the nested call
	 * returns at once and the outer loop, seeing bleProcessing false again, polls the next command
	 * instead of recursing. Every command must eventually call commandCompleted, either directly,
	 * through onCharacteristicWrite or from a timer, or the queue stalls.
	 */
	private void processCommands() {
		if (commandsRunning) {
			return;
		}
		commandsRunning = true;
		try {
			Runnable command;
			while (!bleProcessing && (command = msgQueue.poll()) != null) {
				bleProcessing = true;
				command.run();
			}
		} finally {
			commandsRunning = false;
		}
	}

	// the app's threads queue commands while the Bluetooth callback and timer threads complete them
	private synchronized void commandCompleted() {
		bleProcessing = false;
		processCommands();
	}

	/**
	 * Starts draining only when nothing is in flight; otherwise the command waits for the next
	 * commandCompleted.
	 */
	private synchronized void queueCommand(Runnable command) {
		msgQueue.add(command);
		if (!bleProcessing) {
			processCommands();
		}
	}

	private static final int kMaxSendSize = 20;

	public BleConnectionChannel(BleDeviceInfo address) {
		super();
		info = address;
		coder = new BleCoder(this, address);
		logBleData("创建蓝牙对象");

	}

	// 按20字节分包写入，首包第一个字节留空
	private boolean write(byte[] bytes, BluetoothGattCharacteristic cha,
			int writeType, int intervalOf20byte, int intervalOfMsg) {
		// For a 45-byte message, the first packet carries bytes 0-18 after its zero byte
		// (indexWrite 19), the second carries bytes 19-38 (indexWrite 39) and the third carries
		// bytes 39-44 followed by 14 zero bytes (indexWrite 59 ends the loop). Each packet is
		// followed by an intervalOf20byte delay and the whole message by an intervalOfMsg delay; a
		// delay of 0 or less adds no command.
		byte[] WriteBytes = null;
		int indexWrite = 0;
		boolean result = true;
		// Nothing is queued when the link is down or the characteristic is missing, and the false
		// result is the only signal of this.
		if (isConnected() && cha!=null) {
			logBleData("下行:" + new String(bytes));
			do {
				// Each packet gets its own array because its command holds the array until the
				// queue reaches it; the zero fill pads short tail packets.
				WriteBytes = new byte[kMaxSendSize];
				for (int i = 0; i < WriteBytes.length; i++) {
					WriteBytes[i] = (byte) 0;
				}
				int lengthToWrite = bytes.length - indexWrite;
				if (indexWrite == 0) {
					if (lengthToWrite >= (WriteBytes.length - 1))
						lengthToWrite = WriteBytes.length - 1;
					System.arraycopy(bytes, indexWrite, WriteBytes, 1,
							lengthToWrite);
					indexWrite += WriteBytes.length - 1;
				} else {
					if (lengthToWrite >= WriteBytes.length)
						lengthToWrite = WriteBytes.length;
					System.arraycopy(bytes, indexWrite, WriteBytes, 0,
							lengthToWrite);
					indexWrite += WriteBytes.length;
				}

				addBleMsgSendCommmand(WriteBytes, cha, writeType);
				addActionIntervalCommand(intervalOf20byte);

			} while (indexWrite <= bytes.length);
			addActionIntervalCommand(intervalOfMsg);
		} else {
			result = false;
		}
		return result;
	}

	// 给该对象发送数据命令
	void addBleMsgSendCommmand(final byte[] bytes20,
			final BluetoothGattCharacteristic cha, final int dwriteType) {
		queueCommand(new Runnable() {
			@Override
			public void run() {

				// The connection is checked again when the command runs, because the link may have
				// dropped while it waited; a skipped write still releases the queue.
				if (mBluetoothGatt != null && isConnected()) {
					cha.setValue(bytes20);
					cha.setWriteType(dwriteType);
					if (!mBluetoothGatt.writeCharacteristic(cha)) {

						// 立即返回false如果底层的bt堆栈繁忙。如果请求被提交给远程的BLE设备，返回true
						commandCompleted();
					}
				} else {
					commandCompleted();
				}
			}
		});
	}

	// 加入蓝牙间延迟
	void addActionIntervalCommand(int milseconds) {
		if (milseconds > 0) {

			queueCommand(buildActionInterval(milseconds));
		}
	}

	public void readRSSI(){
		if (isConnected()) {
			mBluetoothGatt.readRemoteRssi();
		}
	}
	public int RSSI = 0;
	// 构造延迟命令
	Runnable buildActionInterval(final int milseconds) {
		return new Runnable() {
			@Override
			public void run() {
				BaseApplication.getInstance().getTimer()
						.schedule(new TimerTask() {
							@Override
							public void run() {
								LogUtils.i("蓝牙发送延时:" + milseconds
										+ toString());
								commandCompleted();
							}
						}, milseconds);
			}
		};
	}

	public void startConn() {
		// Scans for up to 3000 ms for the device's real address and connects to the device that is
		// found. Scan errors go to RxUtil.emptyErrAction, and exceptions from connect are only
		// printed.
		try {
			new RxBleScan().scan(BaseApplication.getInstance(),
					info.getRealAddress(), 3000).subscribe(
					new Action1<BluetoothDevice>() {
						@Override
						public void call(BluetoothDevice device) {
							try {
								connect(device);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, RxUtil.emptyErrAction);
		} catch (Exception e) {
			LogUtils.e("开始连接蓝牙~~Exception："+e.toString());
			setConnStat(BluetoothProfile.STATE_DISCONNECTED);
		}
	}

	long connectTime =0l;
	public void connect(BluetoothDevice device) throws Exception {
		// Skipped when Bluetooth is off or a connection already exists or is in progress.
		// autoConnect is false, so the stack makes a direct connection attempt. connectTime feeds
		// the connection-duration log in onConnectionStateChange.
		if (BleManager.getInstance().isBleEnabled() && !isConnected()&&!isConnecting()) {
			setConnStat(BluetoothProfile.STATE_CONNECTING);
			logBleData("开始准备连接蓝牙");
			connectTime= System.currentTimeMillis();
			mBluetoothGatt = device.connectGatt(BaseApplication.getInstance(),
					false, bluetoothGattCallback);
			logBleData("开始连接蓝牙");
		}
	}

	public void stopConnecting(){
		if(isConnecting()){
			stopConn();
		}
	}

	@Override
	public String toString() {
		return hashCode() + "【蓝牙】" + (isConnected() ? "连接上" : isConnecting()?"连接中":"断开")
				+ JSONUtil.toJson(info);
	}

	private BluetoothGattCallback bluetoothGattCallback = new BluetoothGattCallback() {
		// Counts consecutive failed writes; any successful write resets it.
		int sendErrorCount = 0;

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			// Reached after the notification-enable descriptor write from onServicesDiscovered, so
			// the authentication query is sent only once incoming notifications can arrive.
			setConnStat(BluetoothProfile.STATE_CONNECTED);
			coder.queryAuthCode();// 查询鉴权码
		}

		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			RSSI = rssi;
			logBleData("蓝牙rssi"+rssi+" 距离:"+ RssiUtil.getDistance(rssi));
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
										  BluetoothGattCharacteristic characteristic, int status) {
			logBleData("下行字节"
					+ ((status == BluetoothGatt.GATT_SUCCESS) ? "成功" : "失败")
					+ new String(characteristic.getValue()));

			boolean success = status == BluetoothGatt.GATT_SUCCESS;
			if (!success) {
				sendErrorCount += 1;
				LogUtils.e("【写蓝牙数据】失败 " + characteristic.getUuid()
						+ status
						+ StringUtil.bytesToHexString(characteristic.getValue()));
			} else {
				sendErrorCount = 0;
				LogUtils.e(info.getMac() + "【写蓝牙数据】成功" + info.getMac() + " "
						+ new String(characteristic.getValue()));
			}

			// The write is finished whether it succeeded or failed, so the next queued command may
			// run.
			commandCompleted();
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			super.onCharacteristicChanged(gatt, characteristic);

			// Only notifications from the read characteristic are buffered, and each one also
			// counts as a heartbeat.
			if (characteristic.getUuid().equals(
					UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb"))) {
				lastReceiveTime = System.currentTimeMillis();
				byte[] bytes = characteristic.getValue();
				// receiveBuffer holds 5120 bytes. A chunk that does not fit discards the partial
				// message collected so far, and the chunk then starts a new one.
				if (bytes.length > receiveBuffer.remaining()) {
					// 缓冲区已满仍未收到结束符，丢弃未完成的数据
					((Buffer) receiveBuffer).clear();
				}
				if (bytes.length <= receiveBuffer.remaining()) {
					receiveBuffer.put(bytes);
				}
				String receivedText = new String(bytes);
				logBleData("上行字节:" + receivedText);

				// When SRBleUtils.hasGap finds the end marker in the latest chunk, the buffer is
				// flipped for reading, turned into one string, cleared for the next message and
				// parsed. Operation types 46082 and 45313 are also posted raw as a
				// BleReadStrEvent.
				if (SRBleUtils.hasGap(bytes)) {
					((Buffer) receiveBuffer).flip();

					String retHex = SRBleUtils.byteBufferToString(receiveBuffer);
					LogUtils.i(info.getMac() + "【读到逻辑蓝牙数据】 " + retHex);
					logBleData("上行:" + retHex);
					((Buffer) receiveBuffer).clear();
					SRBleData data = SRBleData.dataFromString(retHex);
					if(data.getOperationType()==46082||data.getOperationType()==45313){
						EventBusUtil.post(new BleReadStrEvent(retHex,info.getVehicleID()));
					}
					if (data != null && coder != null) {
						coder.parserReceivedData(data);
					}

				}

			}
		}

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {
			logBleData("链接状态:" + status + "->" + newState);
			// Status 133 closes the handle and starts over with a fresh scan and connect.
			if(status == 133){ //连接失败，重新连接
				stopConn();
				startConn();
			}else if (status == BluetoothGatt.GATT_SUCCESS) {
				// A repeated state report changes nothing. Any real change resets the login flag,
				// the coder and the receive buffer before the new state is handled.
				if (newState == connStatus) {
					LogUtils.i("【蓝牙状态相同，不执行】" + newState);
				} else {
					isLogined = false;
					coder.clear();
					((Buffer) receiveBuffer).clear();
					if (newState == BluetoothProfile.STATE_CONNECTED) {
						// writeBleCha is cleared so the watchdog can tell whether discovery found
						// it. The send queue is emptied and released so that commands from a
						// previous link never run on this one.
						writeBleCha = null;
						gatt.discoverServices();
						connectedMac = gatt.getDevice().getAddress();
						((Buffer) receiveBuffer).clear();
						msgQueue.clear();
						bleProcessing = false;
						hasConnectedEver = true;
						logBleData("链接蓝牙耗时:"+(System.currentTimeMillis()-connectTime));
						LogUtils.i("【连接上蓝牙】--------------------------------------------------------"
								+ connectedMac);

						if(timerTask!=null){
							timerTask.cancel();
						}
						timerTask = new TimerTask() {

							@Override
							public void run() {
								// 10秒以后依然没有检测写蓝牙服务，表示蓝牙有问题
								if (isConnected() && writeBleCha == null) {
									stopConn();
								}
							}
						};
						// After 10000 ms the watchdog stops a link that is still CONNECTED but has
						// no BLE write characteristic.
						timer.schedule(timerTask, 10000);
					} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
						BaseApplication.BroadcastVehicleChanged(info.getVehicleID());
						if (isConnected()) {
							stopConn();
						}
					}
					// The new state is stored only after the handling above, so the isConnected()
					// check on disconnect still sees the previous state.
					setConnStat(newState);
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				stopConn();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// The first characteristic of the image service becomes imageAChar for firmware
			// writes. Inside the data service, characteristics are matched by UUID to the read,
			// BLE-write and terminal-write roles. Any role not found keeps the value an earlier
			// discovery left.
			for (BluetoothGattService server : gatt.getServices()) {
				if (server.getUuid().toString()
						.equals("f000ffd0-0451-4000-b000-000000000000")) {
					mImageAService = server;
					imageAChar = mImageAService.getCharacteristics().get(0);
					imageAChar
							.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
				} else if (server.getUuid().toString()
						.equals("0000fff0-0000-1000-8000-00805f9b34fb")) {
					for (BluetoothGattCharacteristic c : server
							.getCharacteristics()) {

						if (c.getUuid().equals(
								UUID.fromString("0000fff6-0000-1000-8000-00805f9b34fb"))) {
							LogUtils.e("搜索到蓝牙READ_DATA");
							readBleCha = c;
						} else if (c.getUuid().equals(
								SRGattAttributes.UUID_CHA_WRITE_BLE)) {
							LogUtils.e("搜索到蓝牙写BLE");
							writeBleCha = c;
						} else if (c.getUuid().equals(
								SRGattAttributes.UUID_CHA_WRITE_TERMINAL)) {
							LogUtils.e("搜索到蓝牙写Terminal");
							writeTerminalCha = c;
						}

					}
				}
			}
			// Notifications are enabled locally and by writing ENABLE_NOTIFICATION_VALUE to the
			// descriptor, and that write completes in onDescriptorWrite. The current state is
			// posted again so listeners learn that the characteristics are ready.
			if (readBleCha != null) {
				gatt.setCharacteristicNotification(readBleCha, true);
				BluetoothGattDescriptor descriptor = readBleCha
						.getDescriptor(UUID
								.fromString("00002902-0000-1000-8000-00805f9b34fb"));
				if (descriptor != null) {
					descriptor
							.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
					LogUtils.e("【蓝牙Read Notify Set = 】"
							+ gatt.writeDescriptor(descriptor));
				}
				EventBusUtil.post(new BleConnectEvent(info.getVehicleID(),
						connStatus));
			}
		}
	};

	public BluetoothGattCharacteristic getImageAChar() {
		return imageAChar;
	}

	public void iWannaUpdate() {
		Log.e("蓝牙zm-", "进入iWannaUpdate");
		// Sent through the chunked writer, so the device gets one 20-byte packet: a zero byte,
		// then 0x01 and 0x00, then zeros. No delays are queued.
		byte[] mBytes = { 0x1, 0x0 };
		write(mBytes, imageAChar, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, 0, 0);
	}

	// 升级模式下发送固件：先写镜像长度(4字节)，再逐块写块号(2字节)+16字节数据，每块写完后通知进度
	public void writeImage(File file) {
		// These commands bypass write(), so the 4-byte length and each 18-byte block go out as
		// single packets with no leading zero byte and no delays. The length and the block number
		// are big-endian, ByteBuffer's default order. For a 40-byte image total is 3: blocks 0 and
		// 1 carry 16 bytes each, and block 2 carries 8 bytes followed by 8 zero bytes.
		final byte[] image;
		try {
			image = Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			LogUtils.e("蓝牙升级文件读取失败" + e);
			return;
		}
		addBleMsgSendCommmand(ByteBuffer.allocate(4).putInt(image.length).array(), imageAChar,
				BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
		final int total = (image.length + 15) / 16;
		for (int i = 0; i < total; i++) {
			ByteBuffer block = ByteBuffer.allocate(18).putShort((short) i);
			block.put(image, i * 16, Math.min(16, image.length - i * 16));
			addBleMsgSendCommmand(block.array(), imageAChar, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
			final int sent = i + 1;
			// A progress command follows each block, so BleUpgradeProgressEvent fires only after
			// the queue has finished that block's write command, giving 1 of 3, then 2 of 3, then
			// 3 of 3.
			queueCommand(new Runnable() {
				@Override
				public void run() {
					EventBusUtil.post(new BleUpgradeProgressEvent(sent, total));
					commandCompleted();
				}
			});
		}
	}

	public BleDeviceInfo getInfo() {
		return info;
	}

	public void logBleData(String data) {
		logBleData(data, info.getVehicleID());
	}

	public void logBleData(String data, int vid) {
		// Each message is logged locally and also posted remotely with the vehicle ID, the
		// message, a millisecond timestamp and this channel's toString.
		LogUtils.i(data + " " + this);

			OKHttpUtil.request("http://log.example/log/saveBtlog",
							"entityid", String.valueOf(vid), "content",
							data + "(" + System.currentTimeMillis() + ")" + this,
							"time", String.valueOf(System.currentTimeMillis()))
					.subscribe(OKHttpUtil.RESPONSER_LOG,
							OKHttpUtil.RESPONSER_ERRHANDLER);
	}

	public boolean canSendMsg() {
		return isConnected() && writeBleCha!=null;//蓝牙连接上 写命令不为空就允许发
	}
}
