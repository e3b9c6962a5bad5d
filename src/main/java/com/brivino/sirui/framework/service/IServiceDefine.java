package com.brivino.sirui.framework.service;

import com.brivino.sirui.util.codec.IConverter;

import org.json.JSONObject;

/**
 * How one action of one entity class is sent: its URL, request converter and reply decoders.
 */
public interface IServiceDefine<T> {
	String getURL();

	IConverter<T, String[]> requestParamConverter();

	IConverter<JSONObject, T> decoder();

	IConverter<JSONObject, PageResult<T>> getPageDecoder();
}
