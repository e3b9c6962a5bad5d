/*
 * Groups the SMS command entries of one vehicle under its id.
 */
package com.brivino.sirui.model.entity.portal;

import java.util.List;

/**
 * SMS command texts of one vehicle.
 */
public class CommandTemp {
	private int vehicleID;
	/**
	 * The setter stores the given list reference without copying it, so changes made through
	 * getSmsCommandVos affect this object; the field is null until it is set.
	 */
	private List<SmsCommand> smsCommandVos;

	public int getVehicleID() {
		return vehicleID;
	}

	public void setVehicleID(int vehicleID) {
		this.vehicleID = vehicleID;
	}

	public List<SmsCommand> getSmsCommandVos() {
		return smsCommandVos;
	}

	public void setSmsCommandVos(List<SmsCommand> smsCommandVos) {
		this.smsCommandVos = smsCommandVos;
	}
}
