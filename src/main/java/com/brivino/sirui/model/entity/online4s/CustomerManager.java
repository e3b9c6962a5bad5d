package com.brivino.sirui.model.entity.online4s;

/**
 * The customer's manager at the dealer.
 */
public class CustomerManager {
	private String phone;

	public String getPhone() {
		return phone;
	}
}
