package com.renvoza.ble.util;

import com.brivino.sirui.util.AndroidUtil;

import java.nio.ByteBuffer;

public class SRBleUtils {

	/**
	 * A notification whose last byte is 0 ends a frame.
	 */
	public static boolean hasGap(byte[] bytes) {
		return bytes != null && bytes.length > 0 && bytes[bytes.length - 1] == 0;
	}

	/**
	 * The text between position and limit, with the 0 padding left out.
	 */
	public static String byteBufferToString(ByteBuffer buffer) {
		StringBuilder sb = new StringBuilder();
		while (buffer.hasRemaining()) {
			byte b = buffer.get();
			if (b != 0) {
				sb.append((char) (b & 0xFF));
			}
		}
		return sb.toString();
	}

	/**
	 * The module's address in OAD mode: the stored 12 hex digits with the last byte plus one.
	 */
	public static String getOadAddress(String mac) {
		int last = (Integer.parseInt(mac.substring(mac.length() - 2), 16) + 1) & 0xFF;
		return mac.substring(0, mac.length() - 2) + String.format("%02x", last);
	}

	/**
	 * "aabbccddeeff" gives "AA:BB:CC:DD:EE:FF".
	 */
	public static String getRealAddress(String mac) {
		return AndroidUtil.convert2Mac(mac);
	}
}
