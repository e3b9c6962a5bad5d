/*
 * One vehicle position: lat, lng, speed and direction can be read and written, while tripID and
 * latestMessageTime can only be set.
 */
package com.brivino.sirui.model.entity.portal;

/**
 * A position of a vehicle.
 */
public class GPSLocation {
	private double lat;
	private double lng;
	/**
	 * speed and direction are ints, so fractional values are not kept.
	 */
	private int speed;
	private int direction;
	private int tripID;
	private String latestMessageTime;

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void setTripID(int tripID) {
		this.tripID = tripID;
	}

	public void setLatestMessageTime(String latestMessageTime) {
		this.latestMessageTime = latestMessageTime;
	}
}
