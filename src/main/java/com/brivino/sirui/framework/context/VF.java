/*
 * Builds the query contexts that screens hold. Each ViewContext takes its entity class's service
 * from ServiceFactory, a new instance of the class and a PageResult of its own. Its query methods
 * change that one PageResult before passing it to the service, so asynQuery starts again at page 1
 * and each asynQueryNext then asks for the following page.
 */
package com.brivino.sirui.framework.context;

import com.brivino.sirui.framework.service.IEntityService;
import com.brivino.sirui.framework.service.PageResult;
import com.brivino.sirui.framework.service.ServiceFactory;
import com.brivino.sirui.framework.service.asynHandler.IAsynServiceHandler;

/**
 * Makes view contexts: a new entity of the class, a page and the class's service.
 */
public class VF {

	public static <T, S extends IEntityService<T>> IViewContext<T, S> get(Class<T> entityClass) {
		return new ViewContext<T, S>(entityClass);
	}

	/**
	 * Takes any Class and returns a raw context, for callers that only hold a Class<?>.
	 */
	public static IViewContext getDefault(Class<?> entityClass) {
		return get(entityClass);
	}

	private static class ViewContext<T, S extends IEntityService<T>> implements IViewContext<T, S> {
		private T entity;
		private S service;
		private PageResult<T> page = new PageResult<T>();

		ViewContext(Class<T> entityClass) {
			service = (S) ServiceFactory.getService(entityClass);
			try {
				// If the class cannot be instantiated, for example because it has no accessible
				// no-arg constructor, the exception is dropped and getEntity returns null.
				entity = entityClass.newInstance();
			} catch (Exception e) {
			}
		}

		public T getEntity() {
			return entity;
		}

		public S getService() {
			return service;
		}

		public PageResult<T> getPage() {
			return page;
		}

		public void asynQuery(T entity, IAsynServiceHandler<T> handler) {
			page.setPageIndex(1);
			service.asynQuery(page, entity, handler);
		}

		public void asynQuery(int pageSize, T entity, IAsynServiceHandler<T> handler) {
			page.setPageSize(pageSize);
			asynQuery(entity, handler);
		}

		public void asynQueryNext(T entity, IAsynServiceHandler<T> handler) {
			page.setPageIndex(page.getPageIndex() + 1);
			service.asynQuery(page, entity, handler);
		}
	}
}
