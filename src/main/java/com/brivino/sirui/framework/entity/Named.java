package com.brivino.sirui.framework.entity;

/**
 * An entity with an id and a display name.
 */
public class Named implements Identity {
	private int entityID;
	private String name;

	public int getEntityID() {
		return entityID;
	}

	public void setEntityID(int entityID) {
		this.entityID = entityID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
