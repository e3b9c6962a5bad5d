package com.brivino.sirui.framework.service.http;

import com.brivino.sirui.framework.service.IEntityService;

/**
 * The default service of an entity class: every action goes over HTTP as registered for it.
 */
public class HTTPEntityService<T> extends HTTPAsynEntityService<T> implements IEntityService<T> {

	public HTTPEntityService(Class<T> entityClass) {
		super(entityClass);
	}
}
