/*
 * Public-field holder for a login check: user name, version, condition code, BusinessResult.
 */
package com.brivino.sirui.model.entity.portal;

import com.brivino.sirui.framework.entity.BusinessResult;

public class ValidLogin {
	public String userName;
	public String version;
	public BusinessResult invokeResult;
	public String conditionCode;
}
