/*
 * Plain, non-parcelable event holding only a vehicle ID, which is fixed at construction.
 */
package com.renvoza.model.event;

public class CurrentVehicleStatusChanedEvent {

	private int vehicleID;
	
	public CurrentVehicleStatusChanedEvent(int vehicleID) {
		this.vehicleID = vehicleID;
	}
	
	public int getVehicleID() {
		return vehicleID;
	}
	
}
