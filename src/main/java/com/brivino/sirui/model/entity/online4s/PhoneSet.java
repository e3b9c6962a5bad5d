package com.brivino.sirui.model.entity.online4s;

/**
 * Dealer parameters: the dealer (depID) and its mall phone.
 */
public class PhoneSet {
	private int depID;
	private String mallPhone;

	public int getDepID() {
		return depID;
	}

	public void setDepID(int depID) {
		this.depID = depID;
	}

	public String getMallPhone() {
		return mallPhone;
	}
}
