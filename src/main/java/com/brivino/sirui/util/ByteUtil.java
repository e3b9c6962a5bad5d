package com.brivino.sirui.util;

/**
 * Byte helpers.
 */
public class ByteUtil {

	/** Two lowercase hex digits per byte, no separators. */
	public static String toHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}
}
