/*
 * Base for handlers that must implement both success callbacks. All instances share one static
 * ExceptionHandlerBase, so failures surface as toasts and dialogs on the current activity, and
 * end() does nothing.
 */
package com.brivino.sirui.framework.service.asynHandler;

import com.brivino.sirui.framework.exception.handler.ExceptionHandlerBase;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.util.exception.IExceptionHandler;

public abstract class AlertHandler<T> implements IAsynServiceHandler<T> {
	private static IExceptionHandler exHandler = new ExceptionHandlerBase();
	
	public IExceptionHandler getIExceptionHandler() {
		return exHandler;
	}

	public abstract void onBusinessSuccess(T entity)throws Exception;
	public abstract void onBusinessSuccessPage(PageResult<T> entity)throws Exception;
	
	public void end() {
	}
}
