/*
 * A brand id, which callers can set, and the read-only series list of that brand, each series
 * holding its models in turn.
 */
package com.brivino.sirui.model.entity.portal;

import java.util.List;

/**
 * The series and models of a brand.
 */
public class VehicleSeriesModel {
	private int brandID;
	private List<VehicleSerial> vehicleSerialList;

	public int getBrandID() {
		return brandID;
	}

	public void setBrandID(int brandID) {
		this.brandID = brandID;
	}

	public List<VehicleSerial> getVehicleSerialList() {
		return vehicleSerialList;
	}
}
