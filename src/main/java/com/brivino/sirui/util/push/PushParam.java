/*
 * String keys and type tags for push messages passed between the push service and the rest of the
 * app. For example, PUSH_UPDATEUSER is the extra key of the broadcast sent when the stored account
 * or password was changed on another phone. Every member is a static constant, so the Cloneable
 * marker and the no-arg constructor carry no state.
 */
package com.brivino.sirui.util.push;

/**
 * 消息推送相关的常量
 */
public class PushParam implements Cloneable {
	public static final String PUSH_LOGIN = "loginMessage";
	public static final String PUSH_MULTY_LOGIN = "multiLoginMessage";
	public static final String PUSH_MULTY_LOGIN_CONFIRM = "multiLoginConfirmMessage";
	public static final String PUSH_ANDROID_MESSAGE = "messagepush";
	public static final String PUSH_MESSAGE = "JsonMessage";
	public static final String PUSH_UNREADMSG = "unreadMessage";
	public static final String PUSH_VEHICLEID = "vehicleId";
	public static final String PUSH_UPDATEUSER = "updateUserMessage";// 修改用户名、密码
	public static final String PUSH_BIND = "bindMessage";// 绑定消息
	public static final String PUSH_ALARM = "alarmMessage";
	// command=模块命令/电子锁命令/发动机控制命令
	public static final String PUSH_COMMAND = "command";
	// 登录成功权限消息
	public static final String PUSH_PERMISSION = "permission";
	// 热点推送
	public static final String PUSH_Exhibition = "exhibition";
	/**
	 * 从后台到前台
	 */
	public static final String PUSH_BACK = "comeBackFromBackground";
	/* 标识 命令发送超时 */
	public static final String PUSH_COMMAND_TIMEOUT = "commandTimeout";

	/**
	 * 验证Id
	 */
	public static final String Push_Auth_Id = "Push_Auth_Id";
	/**
	 * 安装提醒
	 */
	public static final String PUSH_OrderStartAlert = "orderStartAlert";
	/**
	 * 试驾提醒
	 */
	public static final String Push_OrderStartRemind = "orderStartRemind";
	/**
	 * 标识 推送命令的 消息：CommandSerialID [ long ]， InstructionID [ short ]
	 */
	public static final String PUSH_InstructionID = "InstructionID";

	/**
	 * Key for the command's serial number, paired with PUSH_InstructionID; per the comment above,
	 * its value is a long.
	 */
	public static final String PUSH_CommandSerialID = "CommandSerialID";
	/**
	 * 推送指令的类型
	 */
	public static final String PUSH_TYPE = "push_type";
	/**
	 * 推送指令的标识
	 */
	public static final String PUSH_INVOKE = "push_invoke";
	public static final String PUSH_UPDATEDEVICEPWD = "updateDevicePwd";

	/**
	 * Instances hold nothing, so callers read the constants statically.
	 */
	public PushParam() {
	}
}
