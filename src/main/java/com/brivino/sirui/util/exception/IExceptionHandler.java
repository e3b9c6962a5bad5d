package com.brivino.sirui.util.exception;

/**
 * Receives every failure of an asynchronous request, transport or business.
 */
public interface IExceptionHandler {
	public void processException(Throwable ex);
}
