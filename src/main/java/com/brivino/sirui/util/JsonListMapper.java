/*
 * Rx Func1 that turns a JSON string into a list of the given class through JSONUtil.list.
 */
package com.brivino.sirui.util;

import com.brivino.sirui.util.json.JSONUtil;

import java.util.List;

import rx.functions.Func1;

public class JsonListMapper<T> implements Func1<String, List<T>> {
	private Class<T> tClass = null;
	private String[] from = null;

	/**
	 * Paged responses pass the keys pageResult then entityList; buildFromEntity passes only
	 * entity.
	 */
	public static <T> JsonListMapper buildFromPage(Class tClass) {
		return new JsonListMapper(tClass, "pageResult", "entityList");
	}

	public static <T> JsonListMapper buildFromEntity(Class tClass) {
		return new JsonListMapper(tClass, "entity");
	}

	private JsonListMapper(Class tClass, String... from) {
		this.tClass = tClass;
		this.from = from;
	}

	@Override
	public List<T> call(String s) {
		return JSONUtil.list(s, tClass, from);
	}
}
