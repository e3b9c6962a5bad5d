package com.fentalix.sirui.ui.util;

/**
 * Input checks.
 */
public class VerifyUtil {

	/** A mainland mobile number: 11 digits starting with 1. */
	public static boolean VerifyPhone(String phone) {
		return phone.matches("1\\d{10}");
	}

	/** Digits only, at least one. */
	public static boolean verifyNumber(String text) {
		return text.matches("\\d+");
	}

	public static boolean verifyEmail(String email) {
		return email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** Letters, digits, underscore and Chinese characters. */
	public static boolean verifyUsername(String name) {
		return name.matches("[\\w\\u4e00-\\u9fa5]+");
	}

	public static boolean validateStrByLength(String text, int min, int max) {
		return text.length() >= min && text.length() <= max;
	}
}
