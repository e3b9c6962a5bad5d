package com.brivino.sirui.model.entity.portal;

/**
 * Whether the app runs in the background, reported for a device.
 */
public class AppStatus {
	private String deviceID;
	private boolean isBackGround;

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public void setIsBackGround(boolean isBackGround) {
		this.isBackGround = isBackGround;
	}
}
