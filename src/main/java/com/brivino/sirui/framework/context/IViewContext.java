package com.brivino.sirui.framework.context;

import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.asynHandler.IAsynServiceHandler;

/**
 * What a screen holds for one entity class: a reusable request entity, the paging state and the
 * service.
 */
public interface IViewContext<T, S extends IEntityService<T>> {
	T getEntity();

	S getService();

	PageResult<T> getPage();

	/** Queries page one with the current page size. */
	void asynQuery(T entity, IAsynServiceHandler<T> handler);

	void asynQuery(int pageSize, T entity, IAsynServiceHandler<T> handler);

	/** Queries the page after the current one. */
	void asynQueryNext(T entity, IAsynServiceHandler<T> handler);
}
