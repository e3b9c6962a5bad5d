/*
 * Plain holder of an IMEI and a version string, both set and read through unchecked accessors, so
 * either stays null until set.
 */
package com.brivino.sirui.model.entity.portal;

/**
 * A terminal to validate by IMEI.
 */
public class Terminal {
	private String imei;
	private String version;

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
