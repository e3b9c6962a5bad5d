package com.brivino.sirui.framework.service;

import java.util.List;

/**
 * One page of a query. pageIndex starts at 1; pageSize and pageIndex are sent with the request, and
 * the reply's "pageResult" maps onto the same fields.
 */
public class PageResult<T> {
	private List<T> entityList;
	private int pageSize = 10;
	private int pageIndex = 1;
	private int totalPage;

	public List<T> getEntityList() {
		return entityList;
	}

	public void setEntityList(List<T> entityList) {
		this.entityList = entityList;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getTotalPage() {
		return totalPage;
	}
}
