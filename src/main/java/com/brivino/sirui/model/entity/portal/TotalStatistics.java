package com.brivino.sirui.model.entity.portal;

/**
 * Accumulated driving statistics of a vehicle; subtotalMileage in km.
 */
public class TotalStatistics {
	private int vehicleID;
	private double subtotalMileage;

	public int getVehicleID() {
		return vehicleID;
	}

	public void setVehicleID(int vehicleID) {
		this.vehicleID = vehicleID;
	}

	public double getSubtotalMileage() {
		return subtotalMileage;
	}
}
