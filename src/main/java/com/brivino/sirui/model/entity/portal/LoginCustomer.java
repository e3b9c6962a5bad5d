/*
 * Holds the signed-in customer's session state: login flag, credentials, server-issued token,
 * update info, binding status, department, vehicle summaries, endpoints and an authorized-vehicle
 * record. Most members are plain accessors that store and return a field. getPhoneToken derives an
 * identifier from the user name and from getPhoneID. When userName is null, it uses the stored
 * "Account" preference instead. getPhoneID reads the device IMEI lazily and caches it.
 * getPhoneType, getOsVersion and getVersion are not stored: each call returns a constant or asks
 * CommonUtil.
 */
package com.brivino.sirui.model.entity.portal;

import com.fentalix.sirui.ui.base.SiRuiApplication;
import com.fentalix.sirui.ui.framework.ActivityManager;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.framework.entity.Named;
import com.brivino.sirui.model.entity.online4s.EndPoint;

import java.util.List;

public class LoginCustomer extends Named {
	private Customer customer;
	private boolean isLogin = false;
	private String userName;
	private int customerID, qrCodeID;
	/**
	 * passWord and password are separate fields, each with its own getter and setter pair, so
	 * setting one leaves the other unchanged.
	 */
	private String passWord;
	private String password;
	private boolean needChangeUserName;
	/**
	 * withEncrypt starts at 1 until setWithEncrypt stores another value.
	 */
	private int customerType,withEncrypt=1;
	private String levelCode;
	private int exhibitionExperienceTime,bindingStatus;
	private String token, updateVersion, updateURL,conditionCode,authCode;
	/**
	 * authcode and authCode are distinct fields with separate accessors, so code must use the pair
	 * it means.
	 */
	private String authcode;
	private boolean needUpdate;
	private String exhibition,input1,input2;
	private Department department;
	private int controlSeries;//控制系列
	private BusinessResult invokeResult;

	private String phoneID;//手机imei
	private String phoneToken;
	private int isBackground;//手机后台标志

	private List<VehicleTotalInfo> totalInfos;

	public void setIsBackground(int isBackground) {
		this.isBackground = isBackground;
	}

	/**
	 * Maps the flag onto the int field: true stores 1 and false stores 0.
	 */
	public void setIsBackground(boolean isBackground) {
		this.isBackground = isBackground ? 1 : 0;
	}

	public int getIsBackground() {
		return isBackground;
	}

	public void setPhoneToken(String phoneToken){
		this.phoneToken = phoneToken;
	}
	
	public List<EndPoint> getEndPoints() {
		return endPoints;
	}

	/**
	 * Clears the stored token. getPhoneToken rebuilds and overwrites it on its next call anyway,
	 * so this clearing does not survive a later read.
	 */
	public void cleanUp() {
		phoneToken = null;
	}



	/**
	 * Plain holder with public fields and no accessors. It is kept in loginAuthorizeVehicleVO.
	 */
	public static class LoginAuthVehicleVO{
		public String plateNumber;
		public String authorizeID;
	}

	public void setEndPoints(List<EndPoint> endPoints) {
		this.endPoints = endPoints;
	}

	/**
	 * Declared after its accessors and null until setEndPoints runs.
	 */
	private List<EndPoint> endPoints;
	
	public Customer getCustomer() {
		return customer;
	}
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
	
	public String getPhoneID(){
		
		// The lookup runs only while phoneID is null. Once getImei or setPhoneID supplies a value,
		// later calls reuse it. A null result from getImei means the lookup repeats on the next
		// call.
		if(phoneID==null){
			phoneID = CommonUtil.getImei(SiRuiApplication.getInstance());
		}
		return phoneID;
	}
	public void setPhoneID(String phoneID) {
		this.phoneID = phoneID;
	}


	public String getPhoneToken() {
		// Rebuilt on every call, overwriting any value from setPhoneToken or cleanUp. Example:
		// userName "demo" and device id "123" give "android_mqtt_demo_123". With userName null,
		// the "Account" preference takes its place.
		try {
			phoneToken = new StringBuilder("android_mqtt_").append(userName != null ? userName : PrefUtil.instance().getPref("Account")).append("_").append(getPhoneID()).toString();
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return phoneToken;
	}


	public boolean isLogin() {
		return isLogin;
	}
	
	public int getCustomerID() {
		return customerID;
	}
	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}
	
	public String getLevelCode() {
		return levelCode;
	}

	public void setLevelCode(String levelCode) {
		this.levelCode = levelCode;
	}


	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	public String getExhibition() {
		return exhibition;
	}
	public void setExhibition(String exhibition) {
		this.exhibition = exhibition;
	}

	public int getQrCodeID() {
		return qrCodeID;
	}

	public void setQrCodeID(int qrCodeID) {
		this.qrCodeID = qrCodeID;
	}

	public int getCustomerType() {
		return customerType;
	}
	public void setCustomerType(int customerType) {
		this.customerType = customerType;
	}
	public int getExhibitionExperienceTime() {
		return exhibitionExperienceTime;
	}
	public void setExhibitionExperienceTime(int exhibitionExperienceTime) {
		this.exhibitionExperienceTime = exhibitionExperienceTime;
	}

	public String getUserName() {
		return userName;
	}


	public void setUserName(String userName) {
		this.userName = userName;
	}


	public String getPassWord() {
		return passWord;
	}
	public void setPassWord(String password) {
		this.passWord = password;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public boolean isNeedChangeUserName() {
		return needChangeUserName;
	}
	public void setNeedChangeUserName(boolean needChangeUserName) {
		this.needChangeUserName = needChangeUserName;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public boolean isNeedUpdate() {
		return needUpdate;
	}
	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}
	public String getUpdateURL() {
		return updateURL;
	}
	public void setUpdateURL(String updateURL) {
		this.updateURL = updateURL;
	}
	public String getUpdateVersion() {
		return updateVersion;
	}
	public void setUpdateVersion(String updateVersion) {
		this.updateVersion = updateVersion;
	}
	public int getBindingStatus() {
		return bindingStatus;
	}

	/**
	 * Any nonzero bindingStatus counts as bound. Only the value 1 makes isBindThisDevice true, so
	 * a status of 2 gives isBind true and isBindThisDevice false.
	 */
	public boolean isBind() {
		return bindingStatus != 0;
	}

	public boolean isBindThisDevice() {
		return 1 == bindingStatus;
	}

	public void setBindingStatus(int bindingStatus) {
		this.bindingStatus = bindingStatus;
	}
	public Department getDepartment() {
		return department;
	}
	public void setDepartment(Department department) {
		this.department = department;
	}

	public List<VehicleTotalInfo> getTotalInfos()
	{
		return totalInfos;
	}

	public void setTotalInfos(List<VehicleTotalInfo> totalInfos)
	{
		this.totalInfos = totalInfos;
	}

	/**
	 * A constant with no backing field or setter.
	 */
	public int getPhoneType(){
		return 2;
	}

	/**
	 * Queried from CommonUtil on every call, not cached.
	 */
	public int getOsVersion(){
		return CommonUtil.getSDKVersionNumber();
	}

	public String getVersion(){
		// Passes whichever activity ActivityManager reports as current at call time, so the lookup
		// is repeated on each call.
		return CommonUtil.getSoftWareVersion(ActivityManager.getActivityManager().currentActivity());
	}

	public void setConditionCode(String conditionCode) {
		this.conditionCode = conditionCode;
	}
	public String getConditionCode() {
		return conditionCode;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public BusinessResult getInvokeResult() {
		return invokeResult;
	}

	public void setInvokeResult(BusinessResult invokeResult) {
		this.invokeResult = invokeResult;
	}

	public String getInput1() {
		return input1;
	}

	public void setInput1(String input1) {
		this.input1 = input1;
	}

	public String getInput2() {
		return input2;
	}

	public void setInput2(String input2) {
		this.input2 = input2;
	}

	public int getWithEncrypt() {
		return withEncrypt;
	}

	public void setWithEncrypt(int withEncrypt) {
		this.withEncrypt = withEncrypt;
	}

	public int getControlSeries() {
		return controlSeries;
	}

	public void setControlSeries(int controlSeries) {
		this.controlSeries = controlSeries;
	}

	public String getAuthcode() {
		return authcode;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	public LoginAuthVehicleVO getLoginAuthorizeVehicleVO() {
		return loginAuthorizeVehicleVO;
	}

	public void setLoginAuthorizeVehicleVO(LoginAuthVehicleVO loginAuthorizeVehicleVO) {
		this.loginAuthorizeVehicleVO = loginAuthorizeVehicleVO;
	}

	private LoginAuthVehicleVO loginAuthorizeVehicleVO;

}
