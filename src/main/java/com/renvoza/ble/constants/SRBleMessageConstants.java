/*
 * Integer codes for message body types, where requests pair with their replies: query 1 gets ack
 * 2, config 3 gets ack 4, and publish 7 gets confirm 8.
 */
package com.renvoza.ble.constants;

/**
 * The message body类型
 * 
 */
public class SRBleMessageConstants {
	/**
	 * 指令查询
	 */
	public static final int Message_Query = 1;
	/**
	 * 查询应答
	 */
	public static final int Message_Query_Ack = 2;
	/**
	 * 指令设置
	 */
	public static final int Message_Config = 3;
	/**
	 * 设置应答
	 */
	public static final int Message_Config_Ack = 4;
	/**
	 * 指令执行
	 */
	public static final int Message_Excute = 5;

	public static final int Message_Na = 6;
	/**
	 * 指令推送
	 */
	public static final int Message_Publish = 7;
	/**
	 * 推送应答
	 */
	public static final int Message_Publich_Confirm = 8;
}
