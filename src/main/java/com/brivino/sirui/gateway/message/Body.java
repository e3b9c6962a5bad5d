/*
 * Holds an entity ID, a client type and an ordered list of TLV parameters; add creates the list on
 * first use and returns this, so calls can be chained.
 */
package com.brivino.sirui.gateway.message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Body主要是一个参数组，可单独构成消息，也可构成更大消息的一部分
 */
public class Body {
	/**
	 * 实体ID，标识了实体
	 */
	private int entityID;
	/**
	 * 终端类型
	 */
	private int clientType;
	/**
	 * body体的参数，采用tlv格式
	 */
	private List<TLV> parameters;

	public int getEntityID() {
		return entityID;
	}

	public void setEntityID(int entityID) {
		this.entityID = entityID;
	}

	public int getClientType() {
		return clientType;
	}

	public void setClientType(int clientType) {
		this.clientType = clientType;
	}

	public List<TLV> getParameters() {
		return parameters;
	}

	public void setParameters(List<TLV> parameters) {
		this.parameters = parameters;
	}

	public Body add(TLV tlv) {
		if (parameters == null) {
			parameters = new ArrayList<TLV>();
		}
		parameters.add(tlv);
		return this;
	}

	/**
	 * Returns the value of the first matching TLV, or null when the list is absent or nothing
	 * matches; duplicates after the first are never reached.
	 */
	public String getTag(short tag) {
		if (parameters != null) {
			for (TLV tlv : parameters) {
				if (tag == tlv.getTag()){
					return tlv.getValue();				
				}
			}
		}
		return null;
	}
}
