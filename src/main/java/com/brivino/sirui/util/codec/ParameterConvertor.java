package com.brivino.sirui.util.codec;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Request converter that reads the named properties through their getters ("UserName" reads
 * getUserName() or isUserName()) and gives [key, value, ...] with the key's first letter in lower
 * case ("userName"). Values are String.valueOf the property; a null property gives a null value,
 * which is not sent. A null entity gives no pairs.
 */
public class ParameterConvertor<T> implements IConverter<T, String[]> {
	private String[] names;

	public ParameterConvertor(String[] names) {
		this.names = names;
	}

	@Override
	public String[] converter(T entity) throws Exception {
		List<String> params = new ArrayList<String>();
		if (entity != null) {
			for (String name : names) {
				Method getter = getter(entity.getClass(), name);
				Object value = getter == null ? null : getter.invoke(entity);
				params.add(name.substring(0, 1).toLowerCase() + name.substring(1));
				params.add(value == null ? null : String.valueOf(value));
			}
		}
		return params.toArray(new String[params.size()]);
	}

	private static Method getter(Class<?> cls, String name) {
		for (String prefix : new String[]{"get", "is"}) {
			try {
				return cls.getMethod(prefix + name);
			} catch (NoSuchMethodException e) {
			}
		}
		return null;
	}
}
