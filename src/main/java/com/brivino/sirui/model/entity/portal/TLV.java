package com.brivino.sirui.model.entity.portal;

/**
 * A vehicle ability: tag is the function, value 1 means enabled.
 */
public class TLV {
	private int tag;
	private int value;

	public TLV(int tag, int value) {
		this.tag = tag;
		this.value = value;
	}

	public int getTag() {
		return tag;
	}

	public int getValue() {
		return value;
	}
}
