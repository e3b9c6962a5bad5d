/*
 * Serves one section of the loaded upgrade image per request, through the coder's upgrade write
 * rather than writeData.
 */
package com.renvoza.ble.upgrade;

import com.brivino.sirui.util.StringUtil;
import com.renvoza.ble.core.BleCoder;
import com.renvoza.ble.entity.SRBleData;
import com.renvoza.ble.entity.UpgradeData;

/**
 * 47109 请求升级数据 (section id in hex): answers 47110 "id,check,data" on the upgrade channel.
 */
public class OSTUpgradeDataHandler {

	public void process(SRBleData data, BleCoder coder, UpgradeData upgradeData) {
		if (upgradeData == null || StringUtil.isEmpty(data.getOperationParamenter())) {
			return;
		}
		// Only the text before the first comma is the section id; it is echoed back as received,
		// while its converted value indexes the check and data.
		String sectionID = data.getOperationParamenter().split(",")[0];
		int si = StringUtil.hex2Octal(sectionID);
		coder.writeUpgradData(new SRBleData(data.getTerminalType(), 5, 47110, sectionID + ","
				+ upgradeData.getDataCheck(si) + "," + upgradeData.getData(si)));
	}
}
