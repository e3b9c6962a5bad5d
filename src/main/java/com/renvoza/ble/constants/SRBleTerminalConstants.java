package com.renvoza.ble.constants;

/**
 * SRBLE的终端号
 */
public class SRBleTerminalConstants {
	/**
	 * broadcast
	 */
	public static final int Terminal_Broadcast = 0;
	/**
	 *ostV2
	 */
	public static final int Terminal_OstV2 = 1;
	/**
	 *Otu
	 */
	public static final int Terminal_Otu = 2;
	/**
	 * 控制屏
	 */
	public static final int Terminal_Control = 3;
	/**
	 * 盘展机车内置模块
	 */
	public static final int Terminal_Pzjc = 4;
	/**
	 * Rfm
	 */
	public static final int Terminal_Rfm = 5;
	/**
	 * lcu
	 */
	public static final int Terminal_Lcu = 6;
	/**
	 * Ost v3
	 */
	public static final int Terminal_OstV3 = 7;
	/**
	 * Ble 终端
	 */
	public static final int Terminal_Ble=8;
	
}
