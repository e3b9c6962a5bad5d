package com.brivino.sirui.model.entity.online4s;

/**
 * A server address from SLB: server is "4sportal", "4sonline", "phoneapp" or "tcp"; enabled 1 means use ip:port.
 */
public class EndPoint {
	private String userName;
	private String server;
	private int enabled;
	private String ip;
	private int port;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public int getEnabled() {
		return enabled;
	}

	public void setEnabled(int enabled) {
		this.enabled = enabled;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}
}
