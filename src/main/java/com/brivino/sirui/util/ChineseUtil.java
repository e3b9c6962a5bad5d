package com.brivino.sirui.util;

/**
 * Text helpers for Chinese.
 */
public class ChineseUtil {

	/** True when the text holds at least one CJK ideograph. */
	public static boolean isChinese(String text) {
		for (char c : text.toCharArray()) {
			if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
				return true;
			}
		}
		return false;
	}
}
