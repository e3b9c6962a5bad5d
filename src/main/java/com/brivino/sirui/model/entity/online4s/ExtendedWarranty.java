/*
 * Holds one extended warranty offer or application as a plain bean of ids, an applicant name and
 * phone, a memo and a price, with a getter and a setter for each field.
 */
package com.brivino.sirui.model.entity.online4s;

/**
 * An extended warranty offer, or an application for one.
 */
public class ExtendedWarranty {
	/**
	 * The int ids default to 0 and price to 0.0 until they are set.
	 */
	private int vehicleModeID;
	private int extendedWarrantyID;
	private int vehicleID;
	private String name;
	private String phone;
	private String memo;
	/**
	 * Price is a double, so decimal amounts are kept as binary floating point and may not be
	 * exact.
	 */
	private double price;

	public int getVehicleModeID() {
		return vehicleModeID;
	}

	public void setVehicleModeID(int vehicleModeID) {
		this.vehicleModeID = vehicleModeID;
	}

	public int getExtendedWarrantyID() {
		return extendedWarrantyID;
	}

	public void setExtendedWarrantyID(int extendedWarrantyID) {
		this.extendedWarrantyID = extendedWarrantyID;
	}

	public int getVehicleID() {
		return vehicleID;
	}

	public void setVehicleID(int vehicleID) {
		this.vehicleID = vehicleID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
