/*
 * Fuel statistics of one vehicle for a period; the query fields (vehicle, year and month) have
 * setters, while the figures (mileage, fuel, fee and average) can only be read.
 */
package com.brivino.sirui.model.entity.portal;

/**
 * Fuel statistics of a vehicle for a year ("yyyy") or a month ("yyyy-MM"); mileage in km.
 */
public class FuelStatistics {
	private int vehicleID;
	private String year;
	private String month;
	private double mileage;
	/**
	 * fuelCons, fee and avgFuelCons are stored as given; the average is not computed here from
	 * mileage and fuelCons.
	 */
	private double fuelCons;
	private double fee;
	private double avgFuelCons;

	public int getVehicleID() {
		return vehicleID;
	}

	public void setVehicleID(int vehicleID) {
		this.vehicleID = vehicleID;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public double getMileage() {
		return mileage;
	}

	public double getFuelCons() {
		return fuelCons;
	}

	public double getFee() {
		return fee;
	}

	public double getAvgFuelCons() {
		return avgFuelCons;
	}
}
