/*
 * Starts a bus-device upgrade: builds the image from the request parameter, tells the terminal its
 * size, section count and check, and returns the image for later requests.
 */
package com.renvoza.ble.upgrade;

import com.lidroid.xutils.util.LogUtils;
import com.renvoza.ble.core.BleCoder;
import com.renvoza.ble.entity.SRBleData;
import com.renvoza.ble.entity.UpgradeData;

/**
 * 47107 升级请求: loads the image and answers 47108 "byteSizeHex,sectionCountHex,totalCheck"; with
 * no image it answers "0,0,0".
 */
public class OSTUpgradeReqHandler {

	public UpgradeData process(SRBleData data, BleCoder coder) {
		LogUtils.i("【总线升级】请求:" + data);
		UpgradeData upgradeData = UpgradeData.build(data.getOperationParamenter(), 256);
		String info = upgradeData == null ? "0,0,0" : Integer.toHexString(upgradeData.getByteSize()) + ","
				+ Integer.toHexString(upgradeData.getSectionCount()) + "," + upgradeData.getTotalCheck();
		coder.writeData(new SRBleData(data.getTerminalType(), 5, 47108, info));
		// The check and data handlers take this return value; when it is null they answer nothing.
		return upgradeData;
	}
}
