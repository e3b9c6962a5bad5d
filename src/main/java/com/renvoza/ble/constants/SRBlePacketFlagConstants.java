package com.renvoza.ble.constants;

/**
 * The definition of ble message flag
 */	
public class SRBlePacketFlagConstants {
	/**
	 * not seperate, one packet
	 */
	public static final int PacketFlag_Start_End = 0;
	/**
	 * 一个以上包，第一个
	 */
	public static final int PacketFlag_Start = 1;
	/**
	 * 一个以上包，中间
	 */
	public static final int PacketFlag_Middle = 2;
	/**
	 * 一个以上包，末尾
	 */
	public static final int PacketFlag_End = 3;
}
