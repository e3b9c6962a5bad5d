/*
 * Declares 16-bit tag codes as short constants, grouped by value range: 0x30xx for vehicle status
 * fields, 0x40xx for events and messages, 0x70xx for notifications and settings, plus the 0x05xx
 * and 0x06xx category groups and one 0x10xx code. Every value is below 0x8000, so each one is
 * positive as a short.
 */
package com.brivino.sirui.util.push;

/**
 * 推送常量类
 */
public class TagConstant {

    /**
     * Status codes run from 0x3001 to 0x3018, and 0x3002 has no constant. SDEFENCE (0x3005) is
     * declared after SACC (0x3006), so line order does not follow value order.
     */
    public static final short SISONLINE = 0x3001;     //车况,状态,车故障,服务提醒 上线/离线
    public static final short SSTAR = 0x3003;
    public static final short SENGINE = 0x3004;
    public static final short SACC = 0x3006;         //Acc开或关
    public static final short SDEFENCE = 0x3005; // 撤防或部分撤防或疲劳驾驶
    public static final short SLOCK = 0x3007; // 车门锁
    public static final short SDOOR = 0x3008;
    public static final short SBATTERY = 0x3009;
    public static final short SBATTERY_VALUE = 0x300A;
    public static final short SMILEAGE = 0x300B;
    public static final short SOIL = 0x300C;
    public static final short SRUNNING = 0x300D;
    public static final short SGPS_TIME = 0x300E;
    public static final short SGPS_LAT = 0x300F;
    public static final short SGPS_LNG = 0x3010;
    public static final short SSPEED = 0x3011;
    public static final short SDIRECTION = 0x3012;
    public static final short STEMPERATURE = 0x3013;
    public static final short STEMPERATURE_VALUE = 0x3014;
    public static final short SGPS = 0x3015;
    public static final short SGSM_Signal = 0x3016;
    public static final short SERRORCODE = 0x3017;
    public static final short SOIL_VALUE = 0x3018;
    /**
     * The cast changes nothing for 0x7000 to 0x7015, since these fit in a short; a code of 0x8000
     * or higher would become negative.
     */
    public static final short N_UPDATEUSER = (short) 0x7000;
    public static final short N_BIND = (short) 0x7001;
    public static final short N_HIDEN = (short) 0x7002;
    public static final short N_UNHIDEN = (short) 0x7003;
    public static final short E_400D = (short) 0x400D; // E家园通知
    public static final short N_UPDATEDEVICEPWD = (short) 0x7008;
    public static final short MODIFY_SYNC_OBD = (short) 0x700A; // 修改汽车状态,O网宝专用
    public static final short START_CLOCK_RECOMMEND = (short) 0x700F; // 设置自动点火
    public static final short START_CLOCK_TIMING = (short) 0x7010; // 设置定时点火
    /**
     * Shares 0x7014 with AUTHORIZE_VEHICLE_ADD, so comparing a tag cannot tell the two apart, and
     * they cannot both be case labels in one switch.
     */
    public static final short RECEIVE_BT_DEBUG = (short) 0x7014; // 接收蓝牙调试信息
    /**
     * Has the same value as AUTHORIZE_VEHICLE_DELETE (0x7013), with the same consequence.
     */
    public static final short SEND_BT_DEBUG = (short) 0x7013; // 发送蓝牙调试信息
    public static final short SYNC_BT_CONNECT_STATUS = (short) 0x7012; // 推送蓝牙连接状态
    public static final short AUTHORIZE_VEHICLE_ADD = (short) 0x7014; // 通知设备已被添加
    public static final short AUTHORIZE_VEHICLE_DELETE = (short) 0x7013; // 通知设备已被删除
    public static final short AUTHORIZE_VEHICLE_APP_VERSION_LOW = (short) 0x7015; // 应用版本过低，不允许绑定O网宝
    public static final short ANDROID_MSGCUSTOMER_PUSH = (short) 0x7011; // 推送消息转发会话消息
    public static final short E_IM = (short) 0x4020;// IM会话信息
    public static final short E_Reservertion = (short) 0x401D; // 预约信息
    public static final short ACUSTOMIZE = (short) 0x1010; // 消息中心客服回复消息推送
    public static final short EAlarm = (short) 0x4006; // 告警信息（车况）推送

    /**
     * Declared first, but 0x3042 is the highest code in this run; the door, window and light codes
     * fill 0x3036 to 0x3041.
     */
    public static final short SLEFTOIL_LITER = 0x3042; // 剩余油量
    public static final short SDOOR_LF = 0x3036; // 四车门
    public static final short SDOOR_LB = 0x3037;
    public static final short SDOOR_RF = 0x3038;
    public static final short SDOOR_RB = 0x3039;
    public static final short SDOOR_TRUNCK = 0x303A;
    public static final short SWINDOW_LF = 0x303B; // 四车窗
    public static final short SWINDOW_LB = 0x303C;
    public static final short SWINDOW_RF = 0x303D;
    public static final short SWINDOW_RB = 0x303E;
    public static final short SWINDOW_SKY = 0x303F; // 天窗
    public static final short SLIGHT_BIG = 0x3040;
    public static final short SLIGHT_LITTLE = 0x3041;

    public static final short SSLEEP = 0x3020; // 休眠

    /**
     * The S_ and P_ groups list the same categories in a different order: start is 0x0603 here but
     * 0x0505 below, and record is 0x0605 but 0x0503. Only security and condition differ by exactly
     * 0x0100.
     */
    public static final short S_0601 = 0x0601; // 安防
    public static final short S_0602 = 0x0602; // 车况
    public static final short S_0603 = 0x0603; // 启动
    public static final short S_0604 = 0x0604; // 停车
    public static final short S_0605 = 0x0605; // 记录
    public static final short S_0606 = 0x0606; // 告警
    public static final short S_0607 = 0x0607; // 单点

    public static final short P_0501 = 0x0501; // 安防
    public static final short P_0502 = 0x0502; // 车况
    public static final short P_0503 = 0x0503; // 记录
    public static final short P_0504 = 0x0504; // 告警
    public static final short P_0505 = 0x0505; // 启动
    public static final short P_0506 = 0x0506; // 停车
    public static final short P_0507 = 0x0507; // 点到点（备用）
    /**
     * Codes 0x0508 to 0x050C repeat security, condition, start, stop and alarm under their own
     * label, with no record entry.
     */
    public static final short P_0508 = 0x0508; // O网宝安防
    public static final short P_0509 = 0x0509; // O网宝车况
    public static final short P_050A = 0x050A; // O网宝启动
    public static final short P_050B = 0x050B; // O网宝停车
    public static final short P_050C = 0x050C; // O网宝告警
    /**
     * Its value lies in the status range, between SOIL_VALUE (0x3018) and SSLEEP (0x3020).
     */
    public static final short OBDModule = 0x301D; // obd模块

}
