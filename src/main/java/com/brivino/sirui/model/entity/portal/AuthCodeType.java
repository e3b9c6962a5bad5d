/*
 * String constants naming three update purposes: phone, password and user name.
 */
package com.brivino.sirui.model.entity.portal;

/**
 * 用户验证码
 * 
 */
public class AuthCodeType {
	public static final String UPDATE_PHONE="updatePhone";
	public static final String UPDATE_PASSWORD="updatePassword";
	public static final String UPDATE_USERNAME="updateUserName";
}
