/*
 * Turns text into Base64 AES ciphertext and back, using CBC mode with PKCS5 padding and a key and
 * IV taken from static fields. Both methods are synchronized on the class. On any failure they
 * print the stack trace and return an empty string.
 */
package com.bralevex.calendardc.util;

import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptAES {
	private static String keyMaterial = c.e("fFjoL91Vxy8BHzf2BuQTCa2lLkeSoDpoLGyB5j8ZrOhqyZLSI6KmIDqJALWfCVoEvbRajZTE/lMSPyoUbzdNM+l7Zt8bTk8Y");
	private static String ivText = c.e("xEVYdN86a0EqCQFG0a26HOl7Zt8bTk8Y");

	public static synchronized String encrypt(final String value) {
		final byte[] keyMat = Base64.getDecoder().decode(keyMaterial.getBytes());
		final String plainText = value;
		try {
			// Only the first 32 decoded bytes form the key, which gives AES-256.
			final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOfRange(keyMat, 0, 32), "AES");
		    // The IV is the raw bytes of ivText, and CBC needs exactly 16 of them; any other
		    // length makes init throw, which takes the failure path.
		    final IvParameterSpec iv = new IvParameterSpec(ivText.getBytes());
		    final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		    cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
		    // getBytes here and new String in decrypt both use the platform default charset, so a
		    // round trip holds only when both sides use the same one.
		    final byte[] cipherText = cipher.doFinal(plainText.getBytes());
			return Base64.getEncoder().encodeToString(cipherText);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	public static synchronized String decrypt(final String cipherText) {
		final byte[] keyMat = Base64.getDecoder().decode(keyMaterial);
		final String encryptedData = cipherText;

		try {
			final SecretKeySpec secretKey = new SecretKeySpec(Arrays.copyOfRange(keyMat, 0, 32), "AES");
			final IvParameterSpec iv = new IvParameterSpec(ivText.getBytes());
			final Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

			// Input that is not valid Base64, or that fails padding checks, throws and takes the
			// failure path.
			final byte[] cipherText2 = Base64.getDecoder().decode(encryptedData);
			final byte[] decryptedText = cipher.doFinal(cipherText2);

			return new String(decryptedText);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}
	
	/**
	 * Prints one encryption and one decryption as a quick manual check.
	 */
	public static void main(String[] args)  {
		String str = EncryptAES.encrypt("");
		System.out.println(str);
		str = "uE3zevAdLiAfpAfjWNrfvw==";
		System.out.println(EncryptAES.decrypt(str));
	}
}
