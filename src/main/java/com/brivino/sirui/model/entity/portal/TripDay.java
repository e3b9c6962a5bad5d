/*
 * Plain holder of one vehicle's day: the vehicle id and date can be set, while the time, distance,
 * fee and fuel totals only have getters.
 */
package com.brivino.sirui.model.entity.portal;

/**
 * Driving totals of one day ("yyyy-MM-dd"); tripTime in seconds.
 */
public class TripDay {
	private int vehicleID;
	private String date;
	/**
	 * Seconds, so 5400 means one and a half hours of driving that day.
	 */
	private long tripTime;
	private double mileage;
	private double fee;
	private double fuelCons;
	private double avgFuelCons;

	public int getVehicleID() {
		return vehicleID;
	}

	public void setVehicleID(int vehicleID) {
		this.vehicleID = vehicleID;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public long getTripTime() {
		return tripTime;
	}

	public double getMileage() {
		return mileage;
	}

	public double getFee() {
		return fee;
	}

	public double getFuelCons() {
		return fuelCons;
	}

	public double getAvgFuelCons() {
		return avgFuelCons;
	}
}
