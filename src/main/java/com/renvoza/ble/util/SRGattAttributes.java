package com.renvoza.ble.util;

import java.util.UUID;

/**
 * Write characteristics of the 0000fff0 service; notifications come on 0000fff6.
 */
public class SRGattAttributes {
	/** 写蓝牙模块 (terminal type 8) */
	public static final UUID UUID_CHA_WRITE_BLE = UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb");
	/** 写车辆终端 (every other terminal type) */
	public static final UUID UUID_CHA_WRITE_TERMINAL = UUID.fromString("0000fff2-0000-1000-8000-00805f9b34fb");
}
