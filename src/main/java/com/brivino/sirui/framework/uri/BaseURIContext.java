package com.brivino.sirui.framework.uri;

/**
 * A shared, changeable server base such as "http://host:port" (or "host:port" for TCP). Locators
 * keep the context, not its value, so a new base applies to the next request.
 */
public class BaseURIContext {
	private String baseURI;

	public BaseURIContext(String baseURI) {
		this.baseURI = baseURI;
	}

	public String getBaseURI() {
		return baseURI;
	}

	public void setBaseURI(String baseURI) {
		this.baseURI = baseURI;
	}
}
