package com.bralevex.calendardc.util;

public class NumberUtil {

	public static int parseInt(String value) {
		return parseInt(value, 0);
	}

	/**
	 * Returns defaultValue when value is null or no integer.
	 */
	public static int parseInt(String value, int defaultValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception ex) {
			return defaultValue;
		}
	}
}
