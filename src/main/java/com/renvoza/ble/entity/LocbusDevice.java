/*
 * Holds a device ID and version details parsed from one text record made of three comma-separated
 * groups, each with three dot-separated parts. The constructor does all parsing and keeps the raw
 * record for toString. The setters change fields without touching that record, so toString can
 * stop matching them.
 */
package com.renvoza.ble.entity;

public class LocbusDevice{

	/**
	 * 设备ID
	 */
	private int deviceID;	
	private String prodName;		//产品名称
	private String softName;
	private String softVersion;
	private String compile;
	private String bankID;
	private String hardName;
	private String hardVersion;
	private String mcu;
	private String boma;
	
	/**
	 * Raw record given to the constructor and returned unchanged by toString.
	 */
	private String string = null;
	
	public int getDeviceID() {
		return deviceID;
	}
	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}
	public String getProdName() {
		return prodName;
	}
	
	public String getSoftName() {
		return softName;
	}
	public void setSoftName(String softName) {
		this.softName = softName;
	}
	public String getSoftVersion() {
		return softVersion;
	}
	public void setSoftVersion(String softVersion) {
		this.softVersion = softVersion;
	}
	public String getCompile() {
		return compile;
	}
	public void setCompile(String compile) {
		this.compile = compile;
	}
	public String getBankID() {
		return bankID;
	}
	public void setBankID(String bankID) {
		this.bankID = bankID;
	}
	public String getHardName() {
		return hardName;
	}
	public void setHardName(String hardName) {
		this.hardName = hardName;
	}
	public String getHardVersion() {
		return hardVersion;
	}
	public void setHardVersion(String hardVersion) {
		this.hardVersion = hardVersion;
	}
	public String getMcu() {
		return mcu;
	}
	public void setMcu(String mcu) {
		this.mcu = mcu;
	}
	public String getBoma() {
		return boma;
	}
	public void setBoma(String boma) {
		this.boma = boma;
	}
	public void setProdName(String prodName) {
		this.prodName = prodName;
	}
	/**
	 * 解析以","分隔的三段设备信息,每段再以"."分隔
	 */
	public LocbusDevice(int deviceID, String deviceInfo){
		this.deviceID = deviceID;
		this.string = deviceInfo;
		// "P.S.B,V.C.M,H.W.X" yields prodName P, softName S, bankID B, softVersion V, compile C,
		// mcu M, hardName H, hardVersion W and boma X. Fewer than three groups or parts throws
		// ArrayIndexOutOfBoundsException, and extra ones are ignored. A part that itself contains
		// a dot shifts every later field.
		String info[] = deviceInfo.split(",");
		String data[] = info[0].split("\\.");
		
		prodName = data[0];
		softName = data[1];
		bankID= data[2];
		data = info[1].split("\\.");
		softVersion = data[0];
		compile = data[1];
		mcu = data[2];
		data = info[2].split("\\.");
		hardName = data[0];
		hardVersion = data[1];
		boma = data[2];
	}
	@Override
	public String toString() {
		return string;
	}

}
