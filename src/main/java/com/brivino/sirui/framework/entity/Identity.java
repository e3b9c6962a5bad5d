package com.brivino.sirui.framework.entity;

/**
 * An entity known by a numeric id.
 */
public interface Identity {
	public int getEntityID();

	public void setEntityID(int entityID);
}
