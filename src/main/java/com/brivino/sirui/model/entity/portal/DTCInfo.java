/*
 * One diagnostic trouble code of a vehicle; vehicleID can only be set, while the code and the
 * failing system can only be read.
 */
package com.brivino.sirui.model.entity.portal;

/**
 * A diagnostic trouble code of a vehicle.
 */
public class DTCInfo {
	private int vehicleID;
	private String dtcCode;
	private String errorSystem;

	public void setVehicleID(int vehicleID) {
		this.vehicleID = vehicleID;
	}

	public String getDtcCode() {
		return dtcCode;
	}

	public String getErrorSystem() {
		return errorSystem;
	}
}
