/*
 * Holds the client type, the user name and the protocol and software versions sent in the
 * addressing request. It has setters but no getters.
 */
package com.brivino.sirui.gateway.message;

/**
 * Body of the ADDRESSING request.
 */
public class AddressReq {
	private int clientType;
	private String userName;
	private String protocolVersion;
	private String softwareVersion;

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setProtocolVersion(String protocolVersion) {
		this.protocolVersion = protocolVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}
}
