/*
 * Encodes outgoing messages and dispatches incoming ones for one BLE connection channel bound to
 * one vehicle. Until the channel is marked logged in, ordinary writes are queued in cachedData,
 * and the auth handler replays and clears that queue after calling setLogined(true). Incoming
 * frames enter parserReceivedData, which acks when asked to and then routes each operation code to
 * a handler that updates status, device info or encryption config, or advances a control request.
 * A control request from the event bus is mapped to a device instruction and first asks the device
 * for a control number. The instruction goes out when that number arrives, the outcome is posted
 * as a ControlResEvent, and a task scheduled 8000 ms later clears the pending request if no result
 * comes.
 */
package com.renvoza.ble.core;

import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.StringUtil;
import com.brivino.sirui.util.eventbus.EventBusUtil;
import com.brivino.sirui.util.json.JSONUtil;
import com.lidroid.xutils.util.LogUtils;
import com.renvoza.ble.entity.BleDeviceInfo;
import com.renvoza.ble.entity.LocbusDevice;
import com.renvoza.ble.entity.SRBleControlResult;
import com.renvoza.ble.entity.SRBleData;
import com.renvoza.ble.entity.SRBleEncyption;
import com.renvoza.ble.entity.SRBleInfo;
import com.renvoza.ble.entity.SRBleStatus;
import com.renvoza.ble.entity.UpgradeData;
import com.renvoza.ble.upgrade.OSTUpgradeChechkHandler;
import com.renvoza.ble.upgrade.OSTUpgradeDataHandler;
import com.renvoza.ble.upgrade.OSTUpgradeReqHandler;
import com.renvoza.model.event.BleDebuggingToTerminalEvent;
import com.renvoza.model.event.ControlReqEvent;
import com.renvoza.model.event.ControlResEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

public class BleCoder {
	public static final int ID_Engine = 1;
	public static final int ID_DoorLock = 2;
	/**
	 * Maps a command ID from ControlReqEvent, as a decimal string, to the instruction number sent
	 * to the device, also a decimal string; command 1283, for example, maps to "2". sendControl
	 * ignores command IDs missing from this map.
	 */
	public static HashMap<String, String> bleInstrctions = new HashMap<String, String>();
	static {
		bleInstrctions.put(String.valueOf(1285), String.valueOf(5));
		bleInstrctions.put(String.valueOf(1286), String.valueOf(6));

		bleInstrctions.put(String.valueOf(1281), String.valueOf(1));
		bleInstrctions.put(String.valueOf(1283), String.valueOf(2));
		bleInstrctions.put(String.valueOf(1290), String.valueOf(3));
		bleInstrctions.put(String.valueOf(1304), String.valueOf(8));
		bleInstrctions.put(String.valueOf(1303), String.valueOf(7));
		bleInstrctions.put(String.valueOf(1306), String.valueOf(10));
		bleInstrctions.put(String.valueOf(1305), String.valueOf(9));

		bleInstrctions.put(String.valueOf(1287), String.valueOf(11));
		bleInstrctions.put(String.valueOf(1288), String.valueOf(12));
	}

	/**
	 * True only for command IDs with an entry in bleInstrctions, which are the only ones
	 * sendControl acts on.
	 */
	public static boolean supperCommnd(int commandID) {
		return bleInstrctions.containsKey(String.valueOf(commandID));
	}

	BleConnectionChannel srBlePeripheral = null;
	BleDeviceInfo bInfo = null;
	int vehicleID = 0;
	/**
	 * Holds messages written before login; they are replayed in insertion order and emptied by
	 * parserBluetoothAuthData.
	 */
	private List<SRBleData> cachedData = new ArrayList<SRBleData>();
	/**
	 * Holds a payload while the device is asked to accept a big-data transfer; it is sent and
	 * cleared when operation 42503 arrives.
	 */
	private SRBleData bigData;
	/**
	 * Pending instruction number as a string, set by sendControl and cleared when a matching
	 * control result comes back.
	 */
	private String instruction;

	public BleCoder(BleConnectionChannel srBlePeripheral, BleDeviceInfo bInfo) {
		this.bInfo = bInfo;
		this.srBlePeripheral = srBlePeripheral;
		this.vehicleID = bInfo.getVehicleID();
		// Registering lets the onEvent methods receive control and debugging events; onDisConnect
		// undoes it.
		EventBusUtil.reg(this);
	}

	public int getVehicleID() {
		return vehicleID;
	}

	public void clear() {
		cachedData.clear();
	}

	/**
	 * Writes directly when isLoginReq is true or the channel is logged in; otherwise it queues the
	 * message and returns true although nothing was sent. A big-data message is not written
	 * itself: a request goes out first and the payload waits in bigData, replacing any earlier one
	 * not yet sent.
	 */
	public boolean writeData(SRBleData data, boolean isLoginReq) {

		if (isLoginReq || srBlePeripheral.isLogined()) {
			if (data.isBigData()) {
				this.bigData = data;
				return writeCommandData(SRBleData.bleBigDataReq());
			} else {
				return writeCommandData(data);
			}
		} else {
			LogUtils.i("缓存蓝牙发送消息:" + data.toString());
			cachedData.add(data);
			return true;
		}
	}

	public boolean writeData(SRBleData data) {
		return writeData(data, false);
	}

	boolean writeCommandData(SRBleData data) {
		if (srBlePeripheral != null) {
			// The arguments 2, 0 and 300 are passed to the channel as they stand; the overload
			// below changes only the last one.
			return srBlePeripheral.write(data, 2, 0, 300);
		}
		return false;
	}

	boolean writeCommandData(SRBleData data, int idelTime) {
		if (srBlePeripheral != null) {
			return srBlePeripheral.write(data, 2, 0, idelTime);
		}
		return false;
	}

	public boolean writeUpgradData(SRBleData data) {
		if (srBlePeripheral == null) {
			return false;
		} else {
			// Upgrade writes skip the login check and the cache, and pass different channel
			// arguments.
			return srBlePeripheral.write(data, 1, 0x28, 150);
		}
	}

	public void queryAuthCode() {
		// Sent with isLoginReq true, so it goes out before login instead of being queued.
		SRBleData data = new SRBleData(8, 1, 42501, null);
		writeData(data, true);
	}

	public void sendHeart() {
		SRBleData data = new SRBleData(8, 5, 42504, null);
		writeData(data);
	}

	public void onConnect() {

	}

	public void onDisConnect() {
		EventBusUtil.unreg(this);
	}

	public void parserReceivedData(SRBleData data) {

		// Message type 7 gets an ack that echoes the terminal and operation type before any other
		// handling, and this ack still goes through the login queue.
		if (data.getMessageType() == 7) {
			SRBleData dig = SRBleData.ackRsp(data.getTerminalType(), data.getOperationType());
			writeData(dig);
		}
		// Dispatches on the operation code; codes not listed are ignored.
		if (data.getOperationType() == 42501) {
			parserBluetoothAuthData(data);
		} else if (data.getOperationType() == 45571) {
			parserTerminalEncryptionInfoData(data);
		} else if (data.getOperationType() == 41732) {
			// this operation is received but not handled
		} else if (data.getOperationType() == 45825) {
			parserTerminalStatusData(data);
		} else if (data.getOperationType() == 45313) {
			parserTerminalBasicInfoData(data);
		} else if (data.getOperationType() == 46082) {
			parserControlResultData(data);
		} else if (data.getOperationType() == 46338) {
			parserControlCmdAckData(data);
		} else if (data.getOperationType() == 42503) {
			parserBigDataReqAckData(data);
		} else if (data.getOperationType() == 47107) {
			// The request handler's result replaces upgradeData, which the data and check handlers
			// below then use.
			upgradeData = new OSTUpgradeReqHandler().process(data, this);
		} else if (data.getOperationType() == 47109) {
			new OSTUpgradeDataHandler().process(data, this, upgradeData);
		} else if (data.getOperationType() == 47111) {
			new OSTUpgradeChechkHandler().process(data, this, upgradeData);
		} else if (data.getOperationType() == 42504) {
			// Operation 42504 is answered by sending a heartbeat of the same operation back.
			sendHeart();
		}
	}

	private void parserBigDataReqAckData(SRBleData data) {
		// The null check turns a repeated or unexpected ack into a no-op, and clearing afterwards
		// stops the payload from being sent twice.
		if (bigData != null) {
			writeCommandData(bigData);
			bigData = null;
		}
	}

	public void clearIDKey() {
		SRBleData data = new SRBleData(0, 3, 45600, null);
		writeData(data);
	}

	private void parserBluetoothAuthData(SRBleData data) {
		SRBleInfo bleInfo = SRBleInfo.infoFromString(data.getOperationParamenter());
		// Replies with the auth code taken from the payload; the follow-up queries use isLoginReq
		// or writeCommandData so they are not cached while login is still false.
		SRBleData rsp = SRBleData.bleAuthDataRsp(bleInfo.getAuthCode());
		writeData(rsp, true);
		writeData(SRBleData.queryStatusReq(), true);
		// Goes around writeData and passes 3000 as the last channel argument.
		writeCommandData(SRBleData.buildQueryIDKeyMsg(), 3000);
		// Basic info is requested once, 60000 ms later, through the normal write path.
		BaseApplication.getInstance().postDelay(new Runnable() {
			@Override
			public void run() {
				writeData(SRBleData.queryTerminalBasicInfoReq());
			}
		}, 60000L);
		// Set before the replay loop so that writeData inside the loop sends each message rather
		// than adding it back to cachedData while that list is being iterated.
		srBlePeripheral.setLogined(true);
		for (SRBleData srd : cachedData) {
			LogUtils.i("写蓝牙缓存数据" + srd.toString());
			writeData(srd);
		}
		cachedData.clear();
	}

	private void parserTerminalEncryptionInfoData(SRBleData data) {
		// Message type 4 re-sends the pending control request, if any; other types carry the
		// terminal's encryption info.
		if (data.getMessageType() == 4) {
			if (reqWorker != null) {
				sendControl(reqWorker, false);
			}
		} else {
			SRBleEncyption info = new SRBleEncyption(data.getOperationParamenter());
			// When the terminal reports that it needs configuration, the phone's BLE ID and key
			// are written to it; otherwise a mismatch is only logged.
			if (info.needConfig()) {
				writeData(SRBleData.configEncryptionInfoReq(bInfo.getBleID(), bInfo.getKey()));
			} else {
				if (!info.isIDKeyCorrect(bInfo.getBleID(), bInfo.getKey())) {
					LogUtils.e("【蓝牙】" + bInfo.getMac() + " 密钥不一致：终端id：" + info.getIdStr() + "|手机：id:" + bInfo.getBleID());
				}
			}
		}
	}

	/**
	 * Latest terminal status; it is replaced only for terminal types above 2, after which a
	 * vehicle-changed broadcast goes out for this vehicle.
	 */
	SRBleStatus status = new SRBleStatus();

	private void parserTerminalStatusData(SRBleData data) {
		if (data.getTerminalType() > 2) {
			status = new SRBleStatus(data.getOperationParamenter());
			BaseApplication.BroadcastVehicleChanged(bInfo.getVehicleID());
		}
	}

	public Map<Integer, LocbusDevice> getBusDevice() {
		return intervalTerms;
	}

	/**
	 * Device info keyed by terminal type, where a later report for the same type overwrites the
	 * earlier one; getBusDevice returns this map itself.
	 */
	Map<Integer, LocbusDevice> intervalTerms = new HashMap<Integer, LocbusDevice>();

	private void parserTerminalBasicInfoData(SRBleData data) {
		LocbusDevice device = new LocbusDevice(data.getTerminalType(), data.getOperationParamenter());
		// The lower-cased product name becomes the file name that testPureBle builds its upgrade
		// data from.
		file = device.getProdName().toLowerCase();
		intervalTerms.put(data.getTerminalType(), device);
		EventBusUtil.post(this);
	}

	String file = "yj";
	UpgradeData upgradeData = UpgradeData.build("ppke", 256);

	public void startUpdate(LocbusDevice softInfo) {
		// The start request carries the device ID plus a comma-joined list of the product,
		// hardware, MCU, software and compile names from softInfo, followed by a fixed final
		// field.
		writeData(SRBleData.buildStartUpgradeReq(softInfo.getDeviceID(), StringUtil.join(new String[] {
				softInfo.getProdName(), softInfo.getHardName(), softInfo.getMcu(), softInfo.getSoftName(),
				softInfo.getCompile(), "532-999-V555T5" }, ",")));

	}

	private void testPureBle() {
		UpgradeData ufile = UpgradeData.build(file, 256);
		// Sends one 47110 message per section with the payload "index,check,data"; the index text
		// goes through StringUtil.hex2Octal to get the lookup index.
		for (int index = 0; index < ufile.getSectionCount(); index++) {
			String sectionID = String.valueOf(index);
			StringBuffer sb = new StringBuffer();
			int si = StringUtil.hex2Octal(sectionID);
			sb.append(sectionID).append(",").append(ufile.getDataCheck(si)).append(",").append(ufile.getData(si));
			writeData(new SRBleData(3, 5, 47110, sb.toString()));
		}
	}

	private void parserControlCmdAckData(SRBleData data) {
		LogUtils.e("【蓝牙控制】流水号=" + data.getOperationParamenter());
		// Sends the instruction only when the device returned a non-empty number and an
		// instruction is still pending; that number, the BLE ID and the key go into the control
		// request.
		if (!StringUtil.isEmpty(data.getOperationParamenter()) && instruction != null) {
			writeData(SRBleData.controlReq(Integer.parseInt(instruction), data.getOperationParamenter(),
					bInfo.getBleID(), bInfo.getKey()));
		}
	}

	private int controlSerialNumber;

	private void sendControl(ControlReqEvent reqEvent, boolean showDia) {
		// Requests for other vehicles, or made while disconnected, are dropped without any reply
		// event.
		if (reqEvent.getVehicleID() == bInfo.getVehicleID() && srBlePeripheral.isConnected()) {
			reqWorker = reqEvent;
			// An unknown command ID leaves instruction null, so nothing is sent and no timer
			// starts, yet reqWorker and the serial number are still overwritten.
			instruction = bleInstrctions.get(String.valueOf(reqEvent.getCommandID()));
			controlSerialNumber = reqEvent.getControlSerialNumber();
			if (instruction != null) {
				SRBleData req = SRBleData.queryControlNumberReq();
				LogUtils.i(this.bInfo + "收到蓝牙控制指令" + req);
				writeData(req);
				// Cancelling the old task keeps a single timeout active; if it fires, reqWorker is
				// cleared and the lack of response is logged, but instruction stays set.
				if (retryTimer != null) {
					retryTimer.cancel();
				}
				retryTimer = new TimerTask() {
					@Override
					public void run() {
						reqWorker = null;
						srBlePeripheral.logBleData("控制指令设备无响应    " + srBlePeripheral.RSSI);
						srBlePeripheral.logBleData("控制指令设备无响应    " + srBlePeripheral.RSSI, 0);
					}
				};
				BaseApplication.getInstance().getTimer().schedule(retryTimer, 8000L);
			}
		}

	}

	ControlReqEvent reqWorker = null;
	TimerTask retryTimer = null;

	public void onEvent(ControlReqEvent reqEvent) {
		sendControl(reqEvent, true);
	}

	private void parserControlResultData(SRBleData data) {
		if (retryTimer != null) {
			retryTimer.cancel();
		}
		SRBleControlResult result = new SRBleControlResult(data.getOperationParamenter());

		// Result code 49 re-sends the encryption config instead of finishing; the timeout was
		// already cancelled and reqWorker stays set, so a later type-4 encryption message can
		// resend the request.
		if (49 == result.getResultCode()) {
			writeData(SRBleData.configEncryptionInfoReq(bInfo.getBleID(), bInfo.getKey()));
		} else {
			// An instruction of 0, or one equal to the pending instruction, closes the progress
			// dialog and clears instruction; a non-matching result still posts the event below.
			if (result.getInstruction() == 0 || StringUtils.equals(instruction, String.valueOf(result.getInstruction()))) {
				instruction = null;
				BaseApplication.dismissProgressDialog();
				if (1 == result.getResultCode() || 2 == result.getResultCode()) {
					BaseApplication.toast(result.resultString());
				} else {
					BaseApplication.toast(result.resultString());
				}
			}
			// The event carries the serial number saved by the latest sendControl call, and a
			// status query follows.
			ControlResEvent res = new ControlResEvent();
			res.setResultCode(result.getResultCode());
			res.setMessage(result.resultString());
			res.setControlSerialNumber(controlSerialNumber);
			LogUtils.i("【蓝牙控制】结果:" + JSONUtil.toJson(res));
			EventBusUtil.post(res);
			writeData(SRBleData.queryStatusReq(), true);
			reqWorker = null;
		}
	}

	public void onEvent(BleDebuggingToTerminalEvent event) {
		if (bInfo.getVehicleID() == event.getVehicleID() && srBlePeripheral != null) {
			LogUtils.e("收到蓝牙调试数据=" + JSONUtil.toJson(event));
			// Fields 1 and 2, and the part of field 3 before its first comma, are parsed as hex
			// for the first three SRBleData arguments; any text after that comma becomes the
			// payload, otherwise it is null. For example, "x#8#1#A605,abc" gives 8, 1, 42501 and
			// "abc".
			String[] info = event.getDebuggingStr().trim().split("#");
			String[] tlv = info[3].split(",");
			writeData(new SRBleData(Integer.parseInt(info[1], 16), Integer.parseInt(info[2], 16), Integer.parseInt(
					tlv[0], 16), tlv.length > 1 ? tlv[1] : null));
		}
	}
}
