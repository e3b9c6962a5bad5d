package com.brivino.sirui.util.webapp;

/**
 * A web app as the server lists it ({viewID, currentVersion, zipFileURI}); data holds the
 * downloaded ZIP.
 */
public class WebAppInfo {
	private String viewID;
	private int currentVersion;
	private String zipFileURI;
	private transient byte[] data;

	public String getViewID() {
		return viewID;
	}

	public int getCurrentVersion() {
		return currentVersion;
	}

	public String getZipFileURI() {
		return zipFileURI;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}
}
