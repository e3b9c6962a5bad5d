package com.brivino.sirui.framework.service.asynHandler;

/**
 * Receives a failure code and message when an operation fails.
 */
public interface IXUFEIHandler<T> {
	
	/**
	 * 业务失败
	 * @param errorCode
	 * @param errorInfo
	 */
	public void onFail(int errorCode, String errorInfo);

}
