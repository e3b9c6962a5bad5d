package com.renvoza.ble.framework.work;

import com.brivino.sirui.util.serial.BaseSerialWork;
import com.brivino.sirui.util.serial.SerialProcesser;
import com.brivino.sirui.util.serial.WorkResult;

/**
 * 蓝牙连接任务. It is given no device, so it has nothing to connect and completes at once as not
 * connected, which lets the queue go on.
 */
public class BleConnectWork extends BaseSerialWork {
	public static final int WORK_ID = 1;

	public BleConnectWork() {
		super(WORK_ID);
	}

	@Override
	public void execute(SerialProcesser processer) {
		super.execute(processer);
		complete(WorkResult.build(workid, false));
	}
}
