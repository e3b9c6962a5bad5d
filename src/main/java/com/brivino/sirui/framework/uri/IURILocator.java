package com.brivino.sirui.framework.uri;

/**
 * Gives the URL of an action of one entity class.
 */
public interface IURILocator {
	String getURL(String action);
}
