/*
 * Plain record of a parsed vehicle authorization: a BusinessResult plus string fields for IDs,
 * abilities, times, contacts and type, read and written directly with no accessors or parsing.
 */
package com.brivino.sirui.model.entity.portal;

import com.brivino.sirui.framework.entity.BusinessResult;

/**
 * 授权解析车辆信息实体类
 * 
 */
public class AuthVehicle {
	public BusinessResult invokeResult;
	public String authorizeID;
	public String authorizeCustomerID;
	public String abilitys;
	public String startTime;
	public String memo;
	public String vehicleID;
	public String isTakon;
	public String phone;
	public String plateNumber;
	public String authorizedCustomerName;
	public String smsPassword;
	public String type;
	public String endTime;
	public String authorizedCustomerID;
	
	
	
}
