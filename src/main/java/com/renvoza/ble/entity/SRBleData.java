package com.renvoza.ble.entity;

import com.renvoza.ble.constants.SRBlePacketFlagConstants;

/**
 * 蓝牙逻辑数据帧
 * <p>
 * One frame is ASCII text "F#TT#MM#OOOO[,param]": F the packet flag (always single packet here),
 * TT terminal type, MM message type and OOOO operation type in upper-case hex, then the
 * parameter after the first comma (it may hold further commas). This is the same syntax as the
 * debugging strings BleCoder parses. toString, toBytes and dataFromString are the only places
 * that know it.
 */
public class SRBleData {

	/**
	 * Frames longer than this are announced with bleBigDataReq before they are sent.
	 */
	public static final int BIG_DATA_SIZE = 256;

	private int terminalType;
	private int messageType;
	private int operationType;
	private String operationParamenter;

	public SRBleData(int terminalType, int messageType, int operationType, String operationParamenter) {
		this.terminalType = terminalType;
		this.messageType = messageType;
		this.operationType = operationType;
		this.operationParamenter = operationParamenter;
	}

	public int getTerminalType() {
		return terminalType;
	}

	public int getMessageType() {
		return messageType;
	}

	public int getOperationType() {
		return operationType;
	}

	public String getOperationParamenter() {
		return operationParamenter;
	}

	public boolean isBigData() {
		return toBytes().length > BIG_DATA_SIZE;
	}

	public byte[] toBytes() {
		return toString().getBytes();
	}

	@Override
	public String toString() {
		return String.format("%d#%02X#%02X#%04X", SRBlePacketFlagConstants.PacketFlag_Start_End, terminalType,
				messageType, operationType) + (operationParamenter == null ? "" : "," + operationParamenter);
	}

	/**
	 * Text that is no frame gives a frame with operation 0, which no one handles; never null.
	 */
	public static SRBleData dataFromString(String str) {
		try {
			String[] f = str.trim().split("#", 4);
			int comma = f[3].indexOf(',');
			String op = comma < 0 ? f[3] : f[3].substring(0, comma);
			return new SRBleData(Integer.parseInt(f[1], 16), Integer.parseInt(f[2], 16), Integer.parseInt(op, 16),
					comma < 0 ? null : f[3].substring(comma + 1));
		} catch (Exception e) {
			return new SRBleData(0, 0, 0, null);
		}
	}

	/** 推送应答 */
	public static SRBleData ackRsp(int terminalType, int operationType) {
		return new SRBleData(terminalType, 8, operationType, null);
	}

	/** 鉴权应答: the auth code the module gave, back to the module */
	public static SRBleData bleAuthDataRsp(int authCode) {
		return new SRBleData(8, 3, 42502, String.valueOf(authCode));
	}

	/** 查询车辆状态 */
	public static SRBleData queryStatusReq() {
		return new SRBleData(0, 1, 45825, null);
	}

	/** 查询终端id和密钥校验 */
	public static SRBleData buildQueryIDKeyMsg() {
		return new SRBleData(0, 1, 45571, null);
	}

	/** 查询总线设备基本信息 */
	public static SRBleData queryTerminalBasicInfoReq() {
		return new SRBleData(0, 1, 45313, null);
	}

	/** 设置终端id和密钥 */
	public static SRBleData configEncryptionInfoReq(String bleID, String key) {
		return new SRBleData(0, 3, 45571, bleID + "," + key);
	}

	/** 查询控制流水号 */
	public static SRBleData queryControlNumberReq() {
		return new SRBleData(0, 1, 46338, null);
	}

	/**
	 * 控制指令: "instrHex,serial,bleID,checkHex". The key itself is not sent: check is the byte sum
	 * of the hex pairs of serial and key (as SRBleEncyption sums id and key), & 0xFF.
	 */
	public static SRBleData controlReq(int instruction, String serial, String bleID, String key) {
		return new SRBleData(0, 5, 46082, Integer.toHexString(instruction) + "," + serial + "," + bleID + ","
				+ Integer.toHexString((hexSum(serial) + hexSum(key)) & 0xFF));
	}

	/** 大数据发送请求, answered with 42503 */
	public static SRBleData bleBigDataReq() {
		return new SRBleData(8, 1, 42503, null);
	}

	/** 总线设备开始升级 */
	public static SRBleData buildStartUpgradeReq(int deviceID, String info) {
		return new SRBleData(deviceID, 5, 47105, info);
	}

	/** Sum of the hex byte pairs; an odd length is read with a leading 0. */
	public static int hexSum(String hex) {
		int sum = 0;
		if (hex == null) {
			return 0;
		}
		if (hex.length() % 2 != 0) {
			hex = "0" + hex;
		}
		for (int i = 0; i + 2 <= hex.length(); i += 2) {
			sum += Integer.parseInt(hex.substring(i, i + 2), 16);
		}
		return sum;
	}
}
