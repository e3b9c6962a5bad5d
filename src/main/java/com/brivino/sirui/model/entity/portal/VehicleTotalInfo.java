package com.brivino.sirui.model.entity.portal;

/**
 * A vehicle and its status as the login reply gives them.
 */
public class VehicleTotalInfo {
	private Vehicle vehicleBasicInfo;
	private VehicleStatus vehicleStatusInfo;

	public Vehicle getVehicleBasicInfo() {
		return vehicleBasicInfo;
	}

	public VehicleStatus getVehicleStatusInfo() {
		return vehicleStatusInfo;
	}
}
