/*
 * Builds fresh login and addressing request messages from the stored account and device details,
 * attaching a LoginReq or AddressReq as the body.
 */
package com.brivino.sirui.gateway.message;

import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.CommonUtil;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.util.BaseApplication;
import com.brivino.sirui.util.push.DirectConstant;
import com.brivino.sirui.util.push.FunctionIDConstant;

public class SRMessageBuilder {

	/**
	 * The credentials are read and encoded on every call, so a message built before the stored
	 * values change keeps the old ones.
	 */
	public static SiRuiMessage buildLoginMsg() {
		String username = AndroidCoder.encode(PrefUtil.instance().getPref("Account"));
		String password = AndroidCoder.encode(PrefUtil.instance().getPref("Password"));
		SiRuiMessage login = new SiRuiMessage(DirectConstant.REQUEST,FunctionIDConstant.LOGIN);
		LoginReq lr = new LoginReq();
		// Both builders hard-code client type 5 and protocol "3.0.1", so a change to either value
		// has to be made in both methods.
		lr.setClientType(5);
		lr.setUserName(username);
		lr.setPassword(password);
		lr.setToken(CommonUtil.getImei(BaseApplication.getInstance()));
		lr.setHardWareversion(CommonUtil.getHardWareVersion());
		lr.setProtocolVersion("3.0.1");
		lr.setSoftwareVersion(CommonUtil.getSoftWareVersion(BaseApplication.getInstance()));
		login.setBody(lr);
		return login;
	}

	public static SiRuiMessage buildAddress() {
		SiRuiMessage address = new SiRuiMessage(DirectConstant.REQUEST,FunctionIDConstant.ADDRESSING);
		AddressReq req = new AddressReq();
		req.setClientType(5);
		req.setUserName(AndroidCoder.encode(PrefUtil.instance().getPref("Account")));
		req.setProtocolVersion("3.0.1");
		req.setSoftwareVersion(CommonUtil.getSoftWareVersion(BaseApplication.getInstance()));
		address.setBody(req);
		return address;
	}

}
