/*
 * A serial work item with id 2 that, once the processer runs it, calls the base execute,
 * disconnects the ble and completes with what disConn returns.
 */
package com.renvoza.ble.framework.work;

import com.brivino.sirui.util.serial.BaseSerialWork;
import com.brivino.sirui.util.serial.SerialProcesser;
import com.renvoza.ble.framework.IRxBle;

/**
 * 蓝牙断开任务: disconnects the ble and completes with the outcome.
 */
public class BleDisConnectWork extends BaseSerialWork {
	public static final int WORK_ID = 2;
	private IRxBle ble;

	public BleDisConnectWork(IRxBle ble) {
		super(WORK_ID);
		this.ble = ble;
	}

	@Override
	public void execute(SerialProcesser processer) {
		super.execute(processer);
		completeWith(ble.disConn());
	}
}
