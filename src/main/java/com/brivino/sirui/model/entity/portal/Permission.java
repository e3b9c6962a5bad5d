package com.brivino.sirui.model.entity.portal;

import java.util.List;

/**
 * What the customer may change: permissions holds {name, value} entries.
 */
public class Permission {
	private List<Permission> permissions;
	private String name;
	private boolean value;

	public List<Permission> getPermissions() {
		return permissions;
	}

	public String getName() {
		return name;
	}

	public boolean isValue() {
		return value;
	}
}
