/*
 * Rx Func1 that turns a JSON string into an object of the class given to build, through
 * JSONUtil.entity, for use in a map step.
 */
package com.brivino.sirui.util;

import com.brivino.sirui.util.json.JSONUtil;

import rx.functions.Func1;

public class JsonEntityMapper<T> implements Func1<String, T> {
	private Class<T> tClass = null;

	public static <T> JsonEntityMapper build(Class tClass) {
		return new JsonEntityMapper(tClass);
	}

	private JsonEntityMapper(Class tClass) {
		this.tClass = tClass;
	}

	@Override
	public T call(String s) {
		return JSONUtil.entity(s, tClass);
	}
}
