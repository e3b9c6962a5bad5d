/*
 * Holds one dealer or other department as a bean of ids, names, level codes, several phones, an
 * address, a lat/lng position, brand data and 4S online flags, with a getter and a setter for each
 * field.
 */
package com.brivino.sirui.model.entity.portal;

/**
 * A dealer (4S shop) or other department.
 */
public class Department {
	/**
	 * depID, depType, brandID and view4SOnline default to 0 and the String fields to null until
	 * they are set.
	 */
	private int depID;
	private String name;
	private String memo;
	private String levelCode;
	private String phone;
	private String assistPhone;
	private String notifyDangerPhone;
	private String contractPerson;
	private String serverPhone;
	private String address;
	/**
	 * lat and lng are doubles that default to 0.0, so an unset position reads as 0,0 rather than
	 * as missing.
	 */
	private double lat;
	private double lng;
	private int depType;
	private int brandID;
	private String brandName;
	private String siruiOnlineName;
	private String extendLevelCode;
	/**
	 * has4sOnline is a boolean while view4SOnline is an int code; the two are separate fields, and
	 * nothing here keeps them consistent.
	 */
	private boolean has4sOnline;
	private int view4SOnline;

	public int getDepID() {
		return depID;
	}

	public void setDepID(int depID) {
		this.depID = depID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getLevelCode() {
		return levelCode;
	}

	public void setLevelCode(String levelCode) {
		this.levelCode = levelCode;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAssistPhone() {
		return assistPhone;
	}

	public void setAssistPhone(String assistPhone) {
		this.assistPhone = assistPhone;
	}

	public String getNotifyDangerPhone() {
		return notifyDangerPhone;
	}

	public void setNotifyDangerPhone(String notifyDangerPhone) {
		this.notifyDangerPhone = notifyDangerPhone;
	}

	public String getContractPerson() {
		return contractPerson;
	}

	public void setContractPerson(String contractPerson) {
		this.contractPerson = contractPerson;
	}

	public String getServerPhone() {
		return serverPhone;
	}

	public void setServerPhone(String serverPhone) {
		this.serverPhone = serverPhone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public int getDepType() {
		return depType;
	}

	public void setDepType(int depType) {
		this.depType = depType;
	}

	public int getBrandID() {
		return brandID;
	}

	public void setBrandID(int brandID) {
		this.brandID = brandID;
	}

	public String getBrandName() {
		return brandName;
	}

	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}

	public String getSiruiOnlineName() {
		return siruiOnlineName;
	}

	public void setSiruiOnlineName(String siruiOnlineName) {
		this.siruiOnlineName = siruiOnlineName;
	}

	public String getExtendLevelCode() {
		return extendLevelCode;
	}

	public void setExtendLevelCode(String extendLevelCode) {
		this.extendLevelCode = extendLevelCode;
	}

	/**
	 * The getter for this boolean uses the get prefix, so callers must use getHas4sOnline, not an
	 * is-style name.
	 */
	public boolean getHas4sOnline() {
		return has4sOnline;
	}

	public void setHas4sOnline(boolean has4sOnline) {
		this.has4sOnline = has4sOnline;
	}

	/**
	 * view4SOnline is read and written as a raw int; this class does not limit its values.
	 */
	public int getView4SOnline() {
		return view4SOnline;
	}

	public void setView4SOnline(int view4SOnline) {
		this.view4SOnline = view4SOnline;
	}
}
