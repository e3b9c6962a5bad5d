package com.brivino.sirui.framework.service;

/**
 * The service a view context hands out for its entity class.
 */
public interface IEntityService<T> extends IAsynEntityService<T> {
}
