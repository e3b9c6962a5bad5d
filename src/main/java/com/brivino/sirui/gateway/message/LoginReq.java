package com.brivino.sirui.gateway.message;

import com.fentalix.sirui.ui.util.AndroidCoder;
import com.fentalix.sirui.ui.util.PrefUtil;
import com.brivino.sirui.util.log.FLog;

import java.util.Date;

/**
 * Login request body placed in a SiRuiMessage by SRMessageBuilder.buildLoginMsg.
 */
public class LoginReq {
	private int entityID;
	private String serverID;
	private String protocolVersion;
	private int clientType;
	private String hardWareversion;
	private String softwareVersion;
	private String userName;
	private String password;
	private Date loginTime;
	private String endPointID;
	private String token;
	private String softwareName;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * @return the entityID
	 */
	public int getEntityID() {
		return entityID;
	}

	/**
	 * @param entityID
	 *            the entityID to set
	 */
	public void setEntityID(int entityID) {
		this.entityID = entityID;
	}

	/**
	 * @return the serverID
	 */
	public String getServerID() {
		return serverID;
	}

	/**
	 * @param serverID
	 *            the serverID to set
	 */
	public void setServerID(String serverID) {
		this.serverID = serverID;
	}

	/**
	 * @return the protocolVersion
	 */
	public String getProtocolVersion() {
		return protocolVersion;
	}

	/**
	 * @param protocolVersion
	 *            the protocolVersion to set
	 */
	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	/**
	 * @return the clientType
	 */
	public int getClientType() {
		return clientType;
	}

	/**
	 * @param clientType
	 *            the clientType to set
	 */
	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	/**
	 * @return the hardWareversion
	 */
	public String getHardWareversion() {
		return hardWareversion;
	}

	/**
	 * @param hardWareversion
	 *            the hardWareversion to set
	 */
	public void setHardWareversion(String hardWareversion) {
		this.hardWareversion = hardWareversion;
	}

	/**
	 * @return the softwareVersion
	 */
	public String getSoftwareVersion() {
		return softwareVersion;
	}

	/**
	 * @param softwareVersion
	 *            the softwareVersion to set
	 */
	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getUserName() {
		return userName;
	}

	/**
	 * Stores the AndroidCoder encoding of the "Account" preference. If that throws, the trace is
	 * printed and userName keeps its previous value, which is null on a new request.
	 */
	public void setUserName(String userName) {
		try {
			this.userName = AndroidCoder.encode(PrefUtil.instance().getPref("Account"));
			// Writes the stored account and its encoded form to the log.
			FLog.e("---username---", "原："+PrefUtil.instance().getPref("Account")+"，后："+this.userName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public String getPassword() {
		return password;
	}

	/**
	 * Stores the AndroidCoder encoding of the "Password" preference. On an exception, password
	 * keeps its previous value, which is null on a new request.
	 */
	public void setPassword(String password) {
        try {
            this.password = AndroidCoder.encode(PrefUtil.instance()
                    .getPref("Password"));
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * @return the loginTime
	 */
	public Date getLoginTime() {
		return loginTime;
	}

	/**
	 * @param loginTime
	 *            the loginTime to set
	 */
	public void setLoginTime(Date loginTime) {
		this.loginTime = loginTime;
	}

	/**
	 * @return the endPointID
	 */
	public String getEndPointID() {
		return endPointID;
	}

	/**
	 * @param endPointID
	 *            the endPointID to set
	 */
	public void setEndPointID(String endPointID) {
		this.endPointID = endPointID;
	}

	public String getSoftwareName() {
		return softwareName;
	}

	public void setSoftwareName(String softwareName) {
		this.softwareName = softwareName;
	}

}
