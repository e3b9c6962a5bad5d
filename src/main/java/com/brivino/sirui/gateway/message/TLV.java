package com.brivino.sirui.gateway.message;

/**
 * Tag and value of a Body parameter. The tag is kept as an int because the address reply carries
 * a port in it.
 */
public class TLV {
	private int tag;
	private String value;

	public TLV() {
	}

	public TLV(short tag, String value) {
		this.tag = tag;
		this.value = value;
	}

	public int getTag() {
		return tag;
	}

	public String getValue() {
		return value;
	}
}
