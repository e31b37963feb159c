/*
 * Encrypts and decrypts strings with Triple DES and carries ciphertext as Base64 text. One shared
 * instance, built by getInstance, uses a key made from the application name, the version and a
 * suffix that Encrypt.decryptString returns when the class loads. create must run before encrypt
 * or decrypt, which rebuild the secret key and re-initialise the shared cipher on each call.
 */
package com.bralevex.calendardc.util;

import com.fss.util.Global;

import java.security.spec.KeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public final class DESedeEncrypter {

	/**
	 * Starts empty, so the static block below always fills it before getInstance reads it.
	 */
	private static String APP_KEY = "";
	
	static{
		if (APP_KEY.isEmpty()){
			APP_KEY = Encrypt.decryptString("1553663155683AA6439FFD6723DD126320265586e35AA697788479EE6522aDD61556663b55367AA6333FFD4356DD127638265537875AA653588864EE69226DD61556663555353AA3338FFD8383DD123636265512775AA3e3288034EE30228DD61553665155AAAAAFFFFFFDDDDDDD022222215555555AAAAAA88888EEEE222DD6");
		}
	}

	//Providers supported by java
	public static final String DESEDE_SCHEME = "DESede";

	private static DESedeEncrypter encrypter;

	/**
	 * Builds the instance on the first call and returns that same one afterwards; the three key
	 * parts are joined with no separator.
	 */
	public static DESedeEncrypter getInstance() throws Exception {
		if (encrypter == null) {
			encrypter = new DESedeEncrypter(Global.APP_NAME
					+ Global.APP_VERSION + APP_KEY);
		}
		return encrypter;
	}

	private KeySpec keySpec;
	private SecretKeyFactory keyFactory;
	private Cipher cipher;

	/**
	 *
	 * @param strKey
	 *            must have at least 24 characters after trimming. Else, it will throw exception.
	 */
	public DESedeEncrypter(String strKey) throws Exception{
		create(strKey);
	}

	/**
	 *
	 * @param strKey
	 *            must have at least 24 characters after trimming. Else, it will throw exception.
	 * @throws Exception
	 */
	public void create(String strKey) throws Exception {
		if (strKey == null) {
			throw new IllegalArgumentException("Encryption key can not be null");
		} else if (strKey.trim().length() < 24) {
			throw new IllegalArgumentException(
					"Encryption key should more than than 24 characters");
		}

		// DESedeKeySpec uses only the first 24 bytes of the key in Global.ENCODE, so any
		// characters past those do not change the key.
		keySpec = new DESedeKeySpec(strKey.getBytes(Global.ENCODE));
		keyFactory = SecretKeyFactory.getInstance(DESEDE_SCHEME);
		cipher = Cipher.getInstance(DESEDE_SCHEME);
	}

	public String encrypt(String str) throws Exception {
		if (str == null || str.trim().length() == 0) {
			return "";
		}

		// The transformation names only DESede, so mode and padding are the provider defaults.
		// Null or blank input returns an empty string.
		SecretKey key = keyFactory.generateSecret(keySpec);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] cleartext = str.getBytes(Global.ENCODE);
		byte[] ciphertext = cipher.doFinal(cleartext);

        return Base64.getEncoder().encodeToString(ciphertext);
	}

	public String decrypt(String str) throws Exception {

		String strDecrypted = "";
		if (str == null || str.trim().length() <= 0) {
			return "";
		}

		SecretKey key = keyFactory.generateSecret(keySpec);
		cipher.init(Cipher.DECRYPT_MODE, key);
        // Expects Base64 made by encrypt with the same key; the decrypted bytes are read back as
        // text in Global.ENCODE.
        byte[] cleartext = Base64.getDecoder().decode(str);
		byte[] ciphertext = cipher.doFinal(cleartext);

		strDecrypted = new String(ciphertext, Global.ENCODE);
		return strDecrypted;
	}
}
