package com.renvoza.model.event;

public class BleUpgradeProgressEvent {

	/**
	 * Stored as given; nothing checks temp against total, or total against zero.
	 */
	int temp ;
	int total ;
	
	public BleUpgradeProgressEvent(int temp, int total) {
		this.temp = temp;
		this.total = total;
	}

	public int getTemp() {
		return temp;
	}

	public int getTotal() {
		return total;
	}
	
	
}
