/*
 * Holds an authorization code exchange: phone, user name, code, request type, registration flag,
 * and the success flag and message of the result. Apart from plain accessors, it only derives the
 * URL of the code's image.
 */
package com.brivino.sirui.model.entity.portal;

import com.brivino.sirui.imp.URILocatorHelper;

/**
 * An entity to identify a authorizeCode information
 * 
 */
public class AuthCode {

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public boolean isSucc() {
		return succ;
	}
	public void setSucc(boolean succ) {
		this.succ = succ;
	}
	public String getAuthCode() {
		return authCode;
	}
	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
	/**
	 * Built on each call from the portal base URI and the current authCode, which is appended as
	 * is and so must already be URL-safe. authCode 1234 gives base +
	 * /provider/testProvide/getAuthcodeIMGUrl?authCode=1234, and a null code yields the text null.
	 */
	public String getAuthCodeImageURL() {
		return URILocatorHelper.getURL_4SPortal().getBaseURI()+"/provider/testProvide/getAuthcodeIMGUrl?authCode="+authCode;
	}
	
	
	
	public int getFromRegist() {
		return fromRegist;
	}

	public void setFromRegist(int fromRegist) {
		this.fromRegist = fromRegist;
	}
	
	

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getResultMessage() {
		return resultMessage;
	}
	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}

	private String phone;
	private boolean succ;
	private String authCode;
	private int fromRegist;
	private String userName;
	private String resultMessage;
	private String type;
}
