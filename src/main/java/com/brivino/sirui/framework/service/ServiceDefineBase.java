/*
 * Carries the configuration of one action that ServiceFactory keeps per entity class. The setters
 * return this, so calls can be chained. The getters build a default converter, decoder or page
 * decoder when none was set, and they build a new one on every call. getURL asks URILocatorHelper
 * for the class's locator each time.
 */
package com.brivino.sirui.framework.service;

import com.brivino.sirui.framework.entity.BusinessResult;
import com.brivino.sirui.framework.uri.IURILocator;
import com.brivino.sirui.imp.URILocatorHelper;
import com.brivino.sirui.imp.codec.PageResultDecoder;
import com.brivino.sirui.util.codec.IConverter;
import com.brivino.sirui.util.codec.ParameterConvertor;
import com.brivino.sirui.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * One action of one entity class. Parts left unset fall back to defaults: the request sends every
 * non-null scalar field of the entity, the reply's "entity" object is decoded as T after the result
 * check, and pages go through PageResultDecoder.
 */
public class ServiceDefineBase<T> implements IServiceDefine<T> {
	private Class<T> entityClass;
	private String action;
	private IConverter<T, String[]> requestConverter;
	private IConverter<JSONObject, T> objDecoder;
	private IConverter<JSONObject, PageResult<T>> pageDecoder;
	private IEntityService<T> service;

	public ServiceDefineBase(Class<T> entityClass, String action) {
		this.entityClass = entityClass;
		this.action = action;
	}

	public ServiceDefineBase(Class<T> entityClass, String action, IConverter<T, String[]> requestConverter,
							 IConverter<JSONObject, T> objDecoder) {
		this(entityClass, action);
		this.requestConverter = requestConverter;
		this.objDecoder = objDecoder;
	}

	/**
	 * service becomes the entity class's service when none is registered with ServiceFactory.
	 */
	public ServiceDefineBase(Class<T> entityClass, String action, IConverter<T, String[]> requestConverter,
							 IConverter<JSONObject, T> objDecoder, IEntityService<T> service) {
		this(entityClass, action, requestConverter, objDecoder);
		this.service = service;
	}

	public ServiceDefineBase<T> setRequestConverter(IConverter<T, String[]> requestConverter) {
		this.requestConverter = requestConverter;
		return this;
	}

	/**
	 * Wraps the names in a ParameterConvertor, replacing any converter set before.
	 */
	public ServiceDefineBase<T> setRequestConverter(String[] names) {
		this.requestConverter = new ParameterConvertor<T>(names);
		return this;
	}

	public ServiceDefineBase<T> setPageDecoder(IConverter<JSONObject, PageResult<T>> pageDecoder) {
		this.pageDecoder = pageDecoder;
		return this;
	}

	public ServiceDefineBase<T> setObjDecoder(IConverter<JSONObject, T> objDecoder) {
		this.objDecoder = objDecoder;
		return this;
	}

	public Class<T> getEntityClass() {
		return entityClass;
	}

	public String getAction() {
		return action;
	}

	public IEntityService<T> getService() {
		return service;
	}

	/**
	 * Read at call time, so a base changed by SLB or the config screen applies at once. Null when the
	 * class has no locator.
	 */
	@Override
	public String getURL() {
		// The locator is looked up here on each call rather than stored at construction.
		IURILocator locator = URILocatorHelper.getIURILocator(entityClass);
		return locator == null ? null : locator.getURL(action);
	}

	@Override
	public IConverter<T, String[]> requestParamConverter() {
		if (requestConverter == null) {
			return new IConverter<T, String[]>() {
				@Override
				public String[] converter(T entity) throws Exception {
					List<String> params = new ArrayList<String>();
					if (entity != null) {
						// The entity is serialized with JSONUtil and parsed back into a JSONObject
						// so its keys can be walked.
						JSONObject json = new JSONObject(JSONUtil.toJson(entity));
						Iterator<String> keys = json.keys();
						while (keys.hasNext()) {
							String key = keys.next();
							Object value = json.get(key);
							// Nested objects, arrays and JSON null fail this test and are left
							// out. For {"entityID":5,"name":"a","tags":[1]} the result is
							// ["entityID","5","name","a"].
							if (value instanceof String || value instanceof Number || value instanceof Boolean) {
								params.add(key);
								// The key is added before its value, so the array alternates name,
								// value. Numbers and booleans become text such as "5" or "true".
								params.add(String.valueOf(value));
							}
						}
					}
					// A null entity gives an empty array, not null.
					return params.toArray(new String[params.size()]);
				}
			};
		}
		return requestConverter;
	}

	@Override
	public IConverter<JSONObject, T> decoder() {
		if (objDecoder == null) {
			return new IConverter<JSONObject, T>() {
				@Override
				public T converter(JSONObject obj) throws Exception {
					BusinessResult br = JSONUtil.fromJson(obj, BusinessResult.class);
					if (!br.getResult().isSucc()) {
						// The result's own exception is thrown, so a failed reply reaches the
						// caller as an exception and no entity is decoded.
						throw br.getResult().getException();
					}
					// optJSONObject gives null when "entity" is absent or is not an object, for
					// example an array. In that case the decoder returns null even though the
					// reply succeeded.
					JSONObject entity = obj.optJSONObject("entity");
					return entity == null ? null : JSONUtil.fromJson(entity, entityClass);
				}
			};
		}
		return objDecoder;
	}

	@Override
	public IConverter<JSONObject, PageResult<T>> getPageDecoder() {
		// A new PageResultDecoder is made on each call when none was set.
		return pageDecoder != null ? pageDecoder : new PageResultDecoder<T>(entityClass);
	}
}
