/*
 * Forwards both success callbacks and the exception-handler lookup to the wrapped handler, so
 * subclasses override only what they change. The wrapped handler must be non-null because each
 * forwarded call dereferences it.
 */
package com.brivino.sirui.framework.service.asynHandler;

import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.util.exception.IExceptionHandler;

public abstract class WrapHandler<T> implements IAsynServiceHandler<T> {
	private IAsynServiceHandler<T> handler = null;
	public WrapHandler(IAsynServiceHandler<T> handler) {
		this.handler = handler;
	}
	public void onBusinessSuccess(T entity)throws Exception{
		this.handler.onBusinessSuccess(entity);
	}
	public void onBusinessSuccessPage(PageResult<T> entity)throws Exception{
		this.handler.onBusinessSuccessPage(entity);
	}
	
	 public IExceptionHandler getIExceptionHandler(){
		 return this.handler.getIExceptionHandler();
	 }
	 
	/**
	 * end() is not forwarded, so the wrapped handler's end() is not called from here.
	 */
	public  void end(){
		
	}
}
