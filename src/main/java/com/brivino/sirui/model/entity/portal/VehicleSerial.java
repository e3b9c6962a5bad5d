/*
 * Read-only series name and its model list; the list is null until something assigns the field.
 */
package com.brivino.sirui.model.entity.portal;

import java.util.List;

/**
 * A vehicle series and its models.
 */
public class VehicleSerial {
	private String seriesname;
	private List<VehicleModel> vehicleModel;

	public String getSeriesname() {
		return seriesname;
	}

	public List<VehicleModel> getVehicleModel() {
		return vehicleModel;
	}
}
