/*
 * Holds a customer account as a bean extending Named, with profile, contact, login and device
 * fields, and a getter and a setter for each field.
 */
package com.brivino.sirui.model.entity.portal;

import com.brivino.sirui.framework.entity.Named;

/**
 * A customer account.
 */
public class Customer extends Named {
	/**
	 * customerID, withEncrypt and vehicleMode default to 0 and all String fields to null until
	 * they are set.
	 */
	private int customerID;
	private String customerSex;
	/**
	 * The birthday is kept twice, as customerBirthday and customerBirthdayStr; the two are set
	 * independently, and nothing in this class keeps them in step.
	 */
	private String customerBirthday;
	private String customerBirthdayStr;
	private String customerUserName;
	private String customerPhone;
	private String customerEmail;
	private String customerAddress;
	private String customerIDNumber;
	/**
	 * The password is stored exactly as the string that is set. withEncrypt is an int flag kept
	 * beside it, and this class never applies it to the password itself.
	 */
	private String customerPassword;
	private int withEncrypt;
	private String authCode;
	private String imei;
	/**
	 * vehicleMode is a plain int code; this class does not check its range.
	 */
	private int vehicleMode;

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public String getCustomerSex() {
		return customerSex;
	}

	public void setCustomerSex(String customerSex) {
		this.customerSex = customerSex;
	}

	public String getCustomerBirthday() {
		return customerBirthday;
	}

	public void setCustomerBirthday(String customerBirthday) {
		this.customerBirthday = customerBirthday;
	}

	public String getCustomerBirthdayStr() {
		return customerBirthdayStr;
	}

	public void setCustomerBirthdayStr(String customerBirthdayStr) {
		this.customerBirthdayStr = customerBirthdayStr;
	}

	public String getCustomerUserName() {
		return customerUserName;
	}

	public void setCustomerUserName(String customerUserName) {
		this.customerUserName = customerUserName;
	}

	public String getCustomerPhone() {
		return customerPhone;
	}

	public void setCustomerPhone(String customerPhone) {
		this.customerPhone = customerPhone;
	}

	public String getCustomerEmail() {
		return customerEmail;
	}

	public void setCustomerEmail(String customerEmail) {
		this.customerEmail = customerEmail;
	}

	public String getCustomerAddress() {
		return customerAddress;
	}

	public void setCustomerAddress(String customerAddress) {
		this.customerAddress = customerAddress;
	}

	public String getCustomerIDNumber() {
		return customerIDNumber;
	}

	public void setCustomerIDNumber(String customerIDNumber) {
		this.customerIDNumber = customerIDNumber;
	}

	public String getCustomerPassword() {
		return customerPassword;
	}

	public void setCustomerPassword(String customerPassword) {
		this.customerPassword = customerPassword;
	}

	public int getWithEncrypt() {
		return withEncrypt;
	}

	public void setWithEncrypt(int withEncrypt) {
		this.withEncrypt = withEncrypt;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getImei() {
		return imei;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public int getVehicleMode() {
		return vehicleMode;
	}

	public void setVehicleMode(int vehicleMode) {
		this.vehicleMode = vehicleMode;
	}
}
