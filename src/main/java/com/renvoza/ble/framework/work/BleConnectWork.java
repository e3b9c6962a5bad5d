/*
 * A serial work item with id 1 that, once the processer runs it, calls the base execute, connects
 * the ble and completes with what conn returns.
 */
package com.renvoza.ble.framework.work;

import com.brivino.sirui.util.serial.BaseSerialWork;
import com.brivino.sirui.util.serial.SerialProcesser;
import com.renvoza.ble.framework.IRxBle;

/**
 * 蓝牙连接任务: connects the ble and completes with the outcome.
 */
public class BleConnectWork extends BaseSerialWork {
	public static final int WORK_ID = 1;
	private IRxBle ble;

	public BleConnectWork(IRxBle ble) {
		super(WORK_ID);
		this.ble = ble;
	}

	@Override
	public void execute(SerialProcesser processer) {
		super.execute(processer);
		completeWith(ble.conn());
	}
}
