package com.brivino.sirui.framework.service.asynHandler;

import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.util.exception.IExceptionHandler;

/**
 * Callback for asynchronous service calls; getIExceptionHandler chooses who handles failures.
 */
public interface IAsynServiceHandler<T> {
	public IExceptionHandler getIExceptionHandler();
	
	public void end();

	/**
	 * 业务成功
	 * @param entity
	 * @throws Exception
	 */
	public void onBusinessSuccess(T entity)throws Exception;
	/**
	 * 业务成功(带分页)
	 * @param entity
	 * @throws Exception
	 */
	public void onBusinessSuccessPage(PageResult<T> entity)throws Exception;

}
