/*
 * Holds one vehicle's bound Bluetooth device record: vehicle ID, name, compact MAC, bound ID and
 * key, set through the constructor or the setters. hasBle decides from the MAC alone whether a
 * device is bound, and getRealAddress reformats that same MAC, so callers should check hasBle
 * before asking for the address.
 */
package com.renvoza.ble.entity;

import org.apache.commons.lang3.StringUtils;

public class BleDeviceInfo {
	/**
	 * 车辆ID
	 */
	private int vehicleID;
	/**
	 * 设备名称
	 */
	private String name;
	/**
	 * 绑定的设备mac地址
	 */
	private String mac;
	/**
	 * 设备绑定过ID
	 */
	private String bleID;
	/**
	 * 密钥
	 */
	private String key;
	/**
	 * 构造方法
	 * @param vehicleID
	 * @param name
	 * @param mac
	 * @param bleID
	 * @param key
	 */
	public BleDeviceInfo(int vehicleID, String name, String mac, String bleID,
			String key) {
		this.vehicleID = vehicleID;
		this.name = name;
		this.mac = mac;
		this.bleID = bleID;
		this.key = key;
	}
	
	public BleDeviceInfo() {
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getBleID() {
		return bleID;
	}
	public void setBleID(String bleID) {
		this.bleID = bleID;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	
	/**
	 * True for any non-null, non-empty MAC; name, bleID and key are not looked at.
	 */
	public boolean hasBle(){
		return !StringUtils.isEmpty(mac);
	}

	public int getVehicleID() {
		return vehicleID;
	}

	public void setVehicleID(int vehicleID) {
		this.vehicleID = vehicleID;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}
	
	/**
	 * 获取正式的mac地址
	 * @return mac地址
	 */
	public String getRealAddress(){
		// Adds a colon after each odd index, then cuts the final character: "a1b2c3d4e5f6" becomes
		// "A1:B2:C3:D4:E5:F6". A null MAC throws NullPointerException, and an empty one makes
		// substring(0, -1) throw.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mac.length(); i++) {
			sb.append(mac.charAt(i));
			if (i % 2 == 1) {
				sb.append(":");
			}
		}
		return sb.toString().substring(0, sb.length() - 1).toUpperCase();
	}
	
	@Override
	public String toString() {
		return "BleDeviceInfo{" +
				"vehicleID=" + vehicleID +
				", name='" + name + '\'' +
				", mac='" + mac + '\'' +
				", bleID='" + bleID + '\'' +
				", key='" + key + '\'' +
				'}';
	}
}
