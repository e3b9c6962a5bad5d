package com.renvoza.ble.util;

public class RssiUtil {
	/** rssi at one metre */
	private static final double A_VALUE = 59;
	/** environment attenuation factor */
	private static final double N_VALUE = 2.0;

	/**
	 * Distance in metres estimated from the rssi: 10^((|rssi| - A) / (10 * n)).
	 */
	public static double getDistance(int rssi) {
		return Math.pow(10, (Math.abs(rssi) - A_VALUE) / (10 * N_VALUE));
	}
}
