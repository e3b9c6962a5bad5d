package com.brivino.sirui.gateway.message;

/**
 * Outcome of a gateway call: resultCode 0 is success.
 */
public class InvokeResult {
	private int resultCode;
	private String errorMessage;

	public int getResultCode() {
		return resultCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
