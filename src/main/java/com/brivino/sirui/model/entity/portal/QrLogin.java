/*
 * Public-field holder for a QR login: user name, IMEI, password, QR code id.
 */
package com.brivino.sirui.model.entity.portal;

public class QrLogin {
	public String userName;
	public String imei;
	public String password;
	public String qrCodeID;
}
