/*
 * Public-field holder pairing a user name or phone with an authorized customer id.
 */
package com.brivino.sirui.model.entity.portal;

public class ValidAuth {
	public String customerUserNameOrPhone;
	public String authorizedCustomerID;
}
