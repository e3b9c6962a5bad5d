package com.brivino.sirui.model.entity.portal;

/**
 * The vehicle's BLE terminal: MAC (12 hex digits), id and key.
 */
public class BluetoothInfo {
	private boolean hasBluetooth;
	private String mac;
	private String bluetoothID;
	private String key;

	public boolean isHasBluetooth() {
		return hasBluetooth;
	}

	public String getMac() {
		return mac;
	}

	public String getBluetoothID() {
		return bluetoothID;
	}

	public String getKey() {
		return key;
	}
}
