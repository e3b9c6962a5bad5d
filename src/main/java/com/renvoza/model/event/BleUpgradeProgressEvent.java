package com.renvoza.model.event;

public class BleUpgradeProgressEvent {

	/**
	 * Stored as given; nothing checks sent against total, or total against zero.
	 */
	int sent ;
	int total ;
	
	public BleUpgradeProgressEvent(int sent, int total) {
		this.sent = sent;
		this.total = total;
	}

	public int getSent() {
		return sent;
	}

	public int getTotal() {
		return total;
	}
	
	
}
