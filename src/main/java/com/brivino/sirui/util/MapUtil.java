/*
 * Converts map coordinates between the Gaode and Baidu systems: one direction goes through the
 * Baidu SDK converter from its COMMON type, the other uses a closed formula with no SDK call.
 */
package com.brivino.sirui.util;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

public class MapUtil {

	/**
	 * 高德坐标转百度坐标
	 * 
	 * @param gd_lat
	 * @param gd_lon
	 * @return [lat,lon]
	 */
	public static double[] gaoDeToBaidu(double gd_lat, double gd_lon) {

		CoordinateConverter converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.COMMON);

		converter.coord(new LatLng(gd_lat, gd_lon));

		LatLng carLocation = converter.convert();
		return new double[] { carLocation.latitude, carLocation.longitude };

	}

	/**
	 * 百度坐标转高德坐标算法
	 * 
	 * @param bd_lat
	 * @param bd_lon
	 * @return [lon,lat]
	 */
	public static double[] bdToGaoDe(double bd_lat, double bd_lon) {
		// Shifts the point, turns it into a radius and an angle with small sinusoidal corrections,
		// then back to x (longitude, index 0) and y (latitude, index 1). Arguments therefore go in
		// latitude first but come out longitude first.
		double[] gd_lat_lon = new double[2];
		double PI = 3.14159265358979324 * 3000.0 / 180.0;
		double x = bd_lon - 0.0065, y = bd_lat - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * PI);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * PI);
		gd_lat_lon[0] = z * Math.cos(theta);
		gd_lat_lon[1] = z * Math.sin(theta);
		return gd_lat_lon;
	}

}
