/*
 * Answers the terminal's upgrade check with the loaded image's total check and its byte size in
 * lower-case hex, and sends nothing when no image was loaded.
 */
package com.renvoza.ble.upgrade;

import com.renvoza.ble.core.BleCoder;
import com.renvoza.ble.entity.SRBleData;
import com.renvoza.ble.entity.UpgradeData;

/**
 * 47111 升级校验: answers 47112 "totalCheck,byteSizeHex" of the whole image.
 */
public class OSTUpgradeChechkHandler {

	public void process(SRBleData data, BleCoder coder, UpgradeData upgradeData) {
		if (upgradeData == null) {
			return;
		}
		coder.writeData(new SRBleData(data.getTerminalType(), 5, 47112, upgradeData.getTotalCheck() + ","
				+ Integer.toHexString(upgradeData.getByteSize())));
	}
}
