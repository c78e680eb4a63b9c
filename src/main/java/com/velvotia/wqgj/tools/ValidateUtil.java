/*
 * Singleton that checks phone numbers against a fixed pattern.
 */
package com.velvotia.wqgj.tools;

public class ValidateUtil {

	private static ValidateUtil validateUtil;

	public static synchronized ValidateUtil getInstance() {
		if (validateUtil == null) {
			validateUtil = new ValidateUtil();
		}
		return validateUtil;
	}

	/** An 11-digit mainland mobile number starting with 1. */
	public boolean isMobile(String mobile) {
		// For example, 13812345678 passes, 12812345678 fails on its second digit, and null gives
		// false.
		return mobile != null && mobile.matches("1[3-9]\\d{9}");
	}
}
