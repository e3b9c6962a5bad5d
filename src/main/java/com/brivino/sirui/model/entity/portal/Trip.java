/*
 * Plain holder of one trip: the vehicle id and the start and end times can be set, while the trip
 * id, distance and fuel figures are only read here.
 */
package com.brivino.sirui.model.entity.portal;

/**
 * One trip of a vehicle; times in UTC "yyyy-MM-dd HH:mm:ss", mileage in km.
 */
public class Trip {
	private int vehicleID;
	/**
	 * Has a getter but no setter, like the mileage and fuel fields below, so it stays 0 unless
	 * filled another way.
	 */
	private int tripID;
	private String startTime;
	private String endTime;
	private double mileage;
	private double fuelCons;
	private double avgFuelCons;

	public int getVehicleID() {
		return vehicleID;
	}

	public void setVehicleID(int vehicleID) {
		this.vehicleID = vehicleID;
	}

	public int getTripID() {
		return tripID;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public double getMileage() {
		return mileage;
	}

	public double getFuelCons() {
		return fuelCons;
	}

	public double getAvgFuelCons() {
		return avgFuelCons;
	}
}
