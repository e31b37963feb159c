package com.bralevex.calendardc.business;

import com.bralevex.calendardc.db.ApParamDao;

public class ParamsUtil {
	
	/**
	 * Set parameter value
	 * 
	 * @param type
	 * @param key
	 * @param value
	 * @throws Exception
	 */
	public static void setValue(String type, String key, String value) throws Exception {
		ApParamDao paramDao = new ApParamDao();
		paramDao.updateParam(type, key, value);
	}
	
	public static void setValue(String type, String key, int value) throws Exception {
		setValue(type, key, String.valueOf(value));
	}
	
	public static void setValue(String type, String key, long value) throws Exception {
		setValue(type, key, String.valueOf(value));
	}
	
	public static void setValue(String type, String key, boolean value) throws Exception {
		setValue(type, key, String.valueOf(value));
	}
	
	/**
	 * Get parameter value as String
	 * @param type
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static String getStringValue(String type, String key) throws Exception {
		ApParamDao paramDao = new ApParamDao();
		return paramDao.getParam(type, key);
	}
	
	public static String getStringValue(String type, String key, String defaultValue) throws Exception {
		ApParamDao paramDao = new ApParamDao();
		
		String result = paramDao.getParam(type, key);
		if (result == null || result.isEmpty()) {
			return defaultValue;
		}
		
		return result;
	}
	
	/**
	 * Get parameter value as integer
	 * 
	 * @param type
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static int getIntValue(String type, String key) throws Exception {
		return Integer.parseInt(getStringValue(type, key));
	}
	
	public static int getIntValue(String type, String key, int defaultValue) {
		try {
			return Integer.parseInt(getStringValue(type, key));
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	/**
	 * Get parameter value as long
	 * 
	 * @param type
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static long getLongValue(String type, String key) throws Exception {
		return Long.parseLong(getStringValue(type, key));
	}
	
	/**
	 * Get parameter value as boolean
	 * 
	 * @param type
	 * @param key
	 * @return
	 * @throws Exception
	 */
	public static boolean getBooleanValue(String type, String key) throws Exception {
		return Boolean.parseBoolean(getStringValue(type, key));
	}
	
	public static boolean getBooleanValue(String type, String key, boolean defaultValue) {
		try {
			String value = getStringValue(type, key);
			if (value.isEmpty()) {
				return defaultValue;
			}
			
			return Boolean.parseBoolean(value);
		} catch (Exception e) {
			return defaultValue;
		}
	}
	
	public static void setValue(String type, String[] keys, String[] values) throws Exception {
		if (keys.length != values.length) {
			throw new Exception("Keys and values must have same length");
		}
		
		ApParamDao paramDao = new ApParamDao();
		for (int i = 0; i < keys.length; i++) {
			paramDao.updateParam(type, keys[i], values[i]);
		}
	}
}
