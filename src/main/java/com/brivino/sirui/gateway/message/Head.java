/*
 * Holds the head of a gateway message: its serial number, function id, direction and the optional
 * result of the call.
 */
package com.brivino.sirui.gateway.message;

import java.text.MessageFormat;

/**
 * Message head; its JSON names (serialNumber, functionID, direction, invokeResult) are the wire
 * protocol.
 */
public class Head {
	/**
	 * A short, so the value stays within -32768 to 32767.
	 */
	private short serialNumber;
	private int functionID;
	private int direction;
	private InvokeResult invokeResult;

	public short getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(short serialNumber) {
		this.serialNumber = serialNumber;
	}

	public int getFunctionID() {
		return functionID;
	}

	public void setFunctionID(int functionID) {
		this.functionID = functionID;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public InvokeResult getInvokeResult() {
		return invokeResult;
	}

	public void setInvokeResult(InvokeResult invokeResult) {
		this.invokeResult = invokeResult;
	}

	/** Success is no result at all or result code 0. */
	public boolean isInvokeSucc() {
		return invokeResult == null || invokeResult.getResultCode() == 0;
	}

	@Override
	public String toString() {
		// MessageFormat formats numbers with the default locale's grouping, so a functionID of
		// 12345 may print as "12,345". The invokeResult is not part of this text.
		return MessageFormat.format("[serialNumber:{0}, functionID:{1}, direction:{2}]", serialNumber, functionID, direction);
	}
}
