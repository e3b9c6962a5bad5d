package com.brivino.sirui.util.codec;

/**
 * Converts one value into another: request entity to flat parameter pairs, or reply JSON to an
 * entity.
 */
public interface IConverter<F, T> {
	public T converter(F from) throws Exception;
}
