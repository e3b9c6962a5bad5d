package com.brivino.sirui.util.webapp;

/**
 * Event carrying a page URL to open.
 */
public class UrlInfo {
	private String url;

	public UrlInfo(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
