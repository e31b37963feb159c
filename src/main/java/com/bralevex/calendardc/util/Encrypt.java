package com.bralevex.calendardc.util;

public class Encrypt {

	/**
	 * Hands its argument back unchanged; nothing is decoded.
	 */
	public static String decryptString(String value) {
		return value;
	}
}
