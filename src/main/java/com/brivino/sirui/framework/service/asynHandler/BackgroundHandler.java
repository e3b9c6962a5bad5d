/*
 * Handler base whose success callbacks, begin() and end() are all no-ops, so subclasses override
 * only what they need. All instances share one static ExceptionHandlerBase.
 */
package com.brivino.sirui.framework.service.asynHandler;

import com.brivino.sirui.framework.exception.handler.ExceptionHandlerBase;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.util.exception.IExceptionHandler;

public abstract class BackgroundHandler<T> implements IAsynServiceHandler<T>  {
	private static IExceptionHandler exHandler = new ExceptionHandlerBase();
	
	public void onBusinessSuccess(T entity)throws Exception {
	}
	public void onBusinessSuccessPage(PageResult<T> entity)throws Exception{
	}

	public IExceptionHandler getIExceptionHandler() {
		return exHandler;
	}

	public void begin() {
	}
	public void end() {
	}

}
