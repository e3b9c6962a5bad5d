/*
 * Maintenance reservation bean holding a dealer id, a vehicle id, an expected date, a memo and a
 * maintenance type, with a getter and a setter for each field.
 */
package com.brivino.sirui.model.entity.portal;

/**
 * Maintenance reservation at a dealer; maintenType 1 maintenance, 2 repair.
 */
public class Reservation {
	private int depID;
	private int vehicleID;
	/**
	 * expectMaintenDate is a plain string; this class does not check its format.
	 */
	private String expectMaintenDate;
	private String memo;
	/**
	 * maintenType is a plain int; values other than 1 and 2 are not rejected here.
	 */
	private int maintenType;

	public int getDepID() {
		return depID;
	}

	public void setDepID(int depID) {
		this.depID = depID;
	}

	public int getVehicleID() {
		return vehicleID;
	}

	public void setVehicleID(int vehicleID) {
		this.vehicleID = vehicleID;
	}

	public String getExpectMaintenDate() {
		return expectMaintenDate;
	}

	public void setExpectMaintenDate(String expectMaintenDate) {
		this.expectMaintenDate = expectMaintenDate;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public int getMaintenType() {
		return maintenType;
	}

	public void setMaintenType(int maintenType) {
		this.maintenType = maintenType;
	}
}
