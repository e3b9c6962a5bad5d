/*
 * Read-only model id and name; with no setters here, unset values stay 0 and null.
 */
package com.brivino.sirui.model.entity.portal;

/**
 * A vehicle model.
 */
public class VehicleModel {
	private int vehiclemodelid;
	private String vehiclename;

	public int getVehiclemodelid() {
		return vehiclemodelid;
	}

	public String getVehiclename() {
		return vehiclename;
	}
}
