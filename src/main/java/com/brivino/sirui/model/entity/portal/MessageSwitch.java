package com.brivino.sirui.model.entity.portal;

/**
 * Whether push messages of a type are on for a vehicle.
 */
public class MessageSwitch {
	private int vehicleID;
	private int type;
	private boolean isOpen;

	public int getVehicleID() {
		return vehicleID;
	}

	public void setVehicleID(int vehicleID) {
		this.vehicleID = vehicleID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean getIsOpen() {
		return isOpen;
	}

	public void setOpen(boolean isOpen) {
		this.isOpen = isOpen;
	}
}
