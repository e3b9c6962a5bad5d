/*
 * Holds the details of one vehicle offered for sale as a plain bean, with a getter and a setter
 * for every field and no logic of its own.
 */
package com.brivino.sirui.model.entity.online4s;

/**
 * A vehicle offered for sale.
 */
public class CarSaleInfo {
	/**
	 * Numeric fields default to 0, the boolean to false and String fields to null until they are
	 * set.
	 */
	private int vehicleID;
	private int brandID;
	private int vehicleModelID;
	/**
	 * mileAge is a float, unlike the double price, so it keeps only about seven significant
	 * digits.
	 */
	private float mileAge;
	private int useOfTime;
	private String vin;
	private String plateNumber;
	/**
	 * The getter for this boolean is named isHasAccident, so bean tools see the property as
	 * hasAccident.
	 */
	private boolean hasAccident;
	private String color;
	private String contactPersion;
	private String phone;
	private double price;

	public int getVehicleID() {
		return vehicleID;
	}

	public void setVehicleID(int vehicleID) {
		this.vehicleID = vehicleID;
	}

	public int getBrandID() {
		return brandID;
	}

	public void setBrandID(int brandID) {
		this.brandID = brandID;
	}

	public int getVehicleModelID() {
		return vehicleModelID;
	}

	public void setVehicleModelID(int vehicleModelID) {
		this.vehicleModelID = vehicleModelID;
	}

	public float getMileAge() {
		return mileAge;
	}

	public void setMileAge(float mileAge) {
		this.mileAge = mileAge;
	}

	public int getUseOfTime() {
		return useOfTime;
	}

	public void setUseOfTime(int useOfTime) {
		this.useOfTime = useOfTime;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public boolean isHasAccident() {
		return hasAccident;
	}

	public void setHasAccident(boolean hasAccident) {
		this.hasAccident = hasAccident;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getContactPersion() {
		return contactPersion;
	}

	public void setContactPersion(String contactPersion) {
		this.contactPersion = contactPersion;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}
}
