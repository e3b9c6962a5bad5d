/*
 * Account appeal data held as a bean of seven String fields, each with a getter and a setter and
 * no validation.
 */
package com.brivino.sirui.model.entity.portal;

/**
 * An account appeal.
 */
public class Retrieve {
	/**
	 * Every field is null until it is set, so a partly filled appeal keeps nulls in the fields
	 * that were not set.
	 */
	private String name;
	private String vin;
	private String phone;
	private String email;
	private String plateNumber;
	private String idNumber;
	/**
	 * msisdn is kept apart from phone, and nothing here relates the two.
	 */
	private String msisdn;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPlateNumber() {
		return plateNumber;
	}

	public void setPlateNumber(String plateNumber) {
		this.plateNumber = plateNumber;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getMsisdn() {
		return msisdn;
	}

	public void setMsisdn(String msisdn) {
		this.msisdn = msisdn;
	}
}
