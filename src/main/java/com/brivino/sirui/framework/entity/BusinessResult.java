package com.brivino.sirui.framework.entity;

import com.brivino.sirui.framework.service.PageResult;

/**
 * Envelope of every server reply: {"result":{...},"entity":...,"pageResult":{...}}. Only the
 * result and the page are mapped; decoders read "entity" from the JSON themselves.
 */
public class BusinessResult<T> {
	private OperationResult result;
	private PageResult<T> pageResult;

	public OperationResult getResult() {
		return result;
	}

	public void setResult(OperationResult result) {
		this.result = result;
	}

	public PageResult<T> getPageResult() {
		return pageResult;
	}

	public void setPageResult(PageResult<T> pageResult) {
		this.pageResult = pageResult;
	}
}
