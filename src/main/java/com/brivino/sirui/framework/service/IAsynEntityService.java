/*
 * Declares the asynchronous calls a service offers for one entity class. Each method starts the
 * work and reports its outcome to the given IAsynServiceHandler instead of returning a value.
 */
package com.brivino.sirui.framework.service;

import com.brivino.sirui.framework.service.asynHandler.IAsynServiceHandler;

import java.io.File;
import java.util.Map;

/**
 * Asynchronous operations on one entity class; results arrive on the handler.
 */
public interface IAsynEntityService<T> {
	void asynFunction(String function, T entity, IAsynServiceHandler<T> handler);

	void asynAdd(T entity, IAsynServiceHandler<T> handler);

	void asynUpdate(T entity, IAsynServiceHandler<T> handler);

	void asynaddOrUpdate(T entity, IAsynServiceHandler<T> handler);

	void asynDelete(T entity, IAsynServiceHandler<T> handler);

	void asynDelete(int entityID, IAsynServiceHandler<T> handler);

	void asynDetail(T entity, IAsynServiceHandler<T> handler);

	void asynDetail(int entityID, IAsynServiceHandler<T> handler);

	void asynQuery(T entity, IAsynServiceHandler<T> handler);

	void asynQuery(T entity, String function, IAsynServiceHandler<T> handler);

	/**
	 * VF's view contexts call this with their own PageResult, after setting its page index (and
	 * its size, when one is given).
	 */
	void asynQuery(PageResult pageResult, T entity, IAsynServiceHandler<T> handler);

	void asynQuery(PageResult pageResult, T entity, String function, IAsynServiceHandler<T> handler);

	void asynCommand(String function, T entity, IAsynServiceHandler<T> handler);

	void asynFunctionWidthFile(String function, Map<String, File> fileMap, T entity, IAsynServiceHandler<T> handler);

	void asynFunctionByUrl(String url, String function, T entity, IAsynServiceHandler<T> handler);
}
