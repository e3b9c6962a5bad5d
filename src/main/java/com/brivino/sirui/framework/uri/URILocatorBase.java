package com.brivino.sirui.framework.uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Action to path table over one base. The URL is base + "/" + path, built when asked, so it follows
 * later changes of the base.
 */
public class URILocatorBase implements IURILocator {
	private BaseURIContext context;
	private Map<String, String> paths = new HashMap<String, String>();
	/** Actions added with their own fixed base. */
	private Map<String, String> fixedURLs = new HashMap<String, String>();

	public URILocatorBase(BaseURIContext context) {
		this.context = context;
	}

	public URILocatorBase add(String action, String path) {
		paths.put(action, path);
		return this;
	}

	public URILocatorBase add(String action, String baseUri, String path) {
		fixedURLs.put(action, join(baseUri, path));
		return this;
	}

	@Override
	public String getURL(String action) {
		if (fixedURLs.containsKey(action)) {
			return fixedURLs.get(action);
		}
		String path = paths.get(action);
		return path == null ? null : join(context.getBaseURI(), path);
	}

	private static String join(String base, String path) {
		return path.startsWith("/") ? base + path : base + "/" + path;
	}
}
