package com.bralevex.calendardc.util;

/**
 * Cipher of the event and note content and the quotations stored in the databases: the
 * application's DESede cipher (Base64 text). A blank input gives "", a failure throws.
 */
public class CryptorEngine {

	public static String encrypt(String value) throws Exception {
		return DESedeEncrypter.getInstance().encrypt(value);
	}

	public static String decrypt(String value) throws Exception {
		return DESedeEncrypter.getInstance().decrypt(value);
	}

	public static String decrypt(String value, boolean flag) throws Exception {
		return decrypt(value);
	}
}
