/*
 * Byte codes for message direction, function and component type, plus string keys and two setting
 * status values, shared as compile-time constants.
 */
package com.brivino.sirui.gateway.message;

/**
 * 
 * 消息相关定义
 * 
 */
public final class MessageConstants {

	/**
	 * Direction codes run from 0x01 to 0x06 in pairs: request and response, push and its ack,
	 * publish and its ack.
	 */
	public static final byte DIRECTION_REQUEST = 0x01;

	public static final byte DIRECTION_RESPONSE = 0x02;

	public static final byte DIRECTION_PUSH = 0x03;

	public static final byte DIRECTION_PUSH_ACK = 0x04;

	public static final byte DIRECTION_PUBLISH = 0x05;

	public static final byte DIRECTION_PUBLISH_ACK = 0x06;

	/**
	 * GLOBAL_SUCCESS and FUNCTION_HEART both equal 0, so the byte alone cannot tell them apart
	 * without knowing which field it came from.
	 */
	public static final byte GLOBAL_SUCCESS = (byte) 0x0000;

	public static final byte FUNCTION_HEART = (byte) 0x00;

	public static final byte FUNCTION_ADDREDD = (byte) 0x01;

	public static final byte FUNCTION_LOGIN = (byte) 0x02;

	public static final byte FUNCTION_LOGOUT = (byte) 0x03;

	public static final byte FUNCTION_INVOKE = (byte) 0x07;

	public static final byte F_HEART_CLIENT = (byte) 0x0A;

	public static final byte F_UPGRADE = (byte) 0x08;
	public static final byte F_UPGRADE_DATA = (byte) 0x09;

	public static final byte COMPONENT_LOGIN = (byte) 0x40;

	public static final byte COMPONENT_CLOSE = (byte) 0x41;

	/**
	 * These aliases reuse 0x40 to 0x43, so ACCEPTOR_STATIC equals COMPONENT_TYPE_BUSINESS, and the
	 * two cannot both be case labels in one switch.
	 */
	public static final byte COMPONENT_TYPE_ACCEPTOR = COMPONENT_LOGIN;

	public static final byte COMPONENT_TYPE_ROUTE = COMPONENT_CLOSE;

	public static final byte COMPONENT_TYPE_BUSINESS = (byte) 0x42;

	public static final byte COMPONENT_TYPE_PLUS = (byte) 0x43;

	public static final byte ACCEPTOR_STATIC = COMPONENT_TYPE_BUSINESS;

	public static final byte ACCEPTOR_SESSION = COMPONENT_TYPE_PLUS;

	/**
	 * 查询(请求)
	 */
	public static final byte FUNCTION_QUERY = (byte) 0x04;

	/**
	 * 设置(请求)
	 */
	public static final byte FUNCTION_SET = (byte) 0x05;

	/**
	 * 同步(推送)
	 */
	public static final byte FUNCTION_SYNC = (byte) 0x06;

	public static final byte F_TERMINAL_BUS = (byte) 0x0B;

	public static final byte F_GPS = (byte) 0x0C;

	public static final String TC_KEY_HASOBD = "HASOBD";

	public static final String TC_KEY_MILEAGE = "ML";

	public static final String TC_KEY_ISV2 = "ISV2";

	public static final int SETTING_STATUS_SYNCED = 1;

	public static final int SETTING_STATUS_NEEDDOWN = 2;

}
