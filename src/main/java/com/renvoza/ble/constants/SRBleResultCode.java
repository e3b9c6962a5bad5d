/*
 * Turns a ble control result code into a user message; Fail and Refused share one text, and an
 * unknown code such as 5 gives the failure text with "(5)" appended.
 */
package com.renvoza.ble.constants;

/**
 * 蓝牙控制结果码
 */
public class SRBleResultCode {
	public static final int Result_Success = 0;
	public static final int Result_Fail = 1;
	public static final int Result_Refused = 2;
	/**
	 * 终端id或密钥不一致，需要重新设置
	 */
	public static final int Result_IDKey_Error = 0x31;

	public static String stringValue(int code) {
		switch (code) {
		case Result_Success:
			return "蓝牙控制成功";
		case Result_Fail:
		case Result_Refused:
			return "蓝牙控制失败";
		case Result_IDKey_Error:
			return "蓝牙密钥错误";
		default:
			return "蓝牙控制失败(" + code + ")";
		}
	}
}
