/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. A static initializer builds one shared key and IV when the class
 * loads, and both byte-level helpers use them. getEncString and getDecString wrap those helpers
 * and never throw: decryption falls back to returning its input, and encryption to returning an
 * empty string.
 */
package com.sybevio.app.sdk.framework;

import android.util.Base64;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PoolEncryptionTools {
	private static byte[] DESkey;
	private static byte[] DESIV = {};
	private static Key mKey;
	private static AlgorithmParameterSpec iv = null;

	static {
		// If any step throws, the exception is only printed and mKey stays null, so every later
		// cipher init fails and both helpers return null.
		try {
			DESkey = "".getBytes("UTF-8");
			DESKeySpec keySpec = new DESKeySpec(DESkey);
			iv = new IvParameterSpec(DESIV);
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			mKey = keyFactory.generateSecret(keySpec);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// In debug mode the input is returned unchanged; on failure too
	public static String getDecString(String sSrc) {
		try {
			if (!PoolSdkHelper.isDebug) {
				// Expects the Base64 text produced by getEncString. A null from getDesCode makes
				// the String constructor throw, and the catch then returns the input.
				byte[] encByte = getDesCode(Base64.decode(sSrc.getBytes(), Base64.DEFAULT));
				return new String(encByte, "UTF8");
			} else {
				return sSrc;
			}
		} catch (Exception e) {
			return sSrc;
		}
	}

	/**
	 * Creates a fresh Cipher on every call, so concurrent callers share no cipher state. Returns
	 * null on any failure, such as bad padding.
	 */
	private static byte[] getDesCode(byte[] sSrc) {
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, mKey, iv);
			return cipher.doFinal(sSrc);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Mirrors getDesCode in ENCRYPT_MODE with the same key and IV, so its output round-trips
	 * through getDesCode.
	 */
	private static byte[] getEncCode(byte[] sSrc) {
		Cipher cipher = null;
		try {
			cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, mKey, iv);
			return cipher.doFinal(sSrc);
		} catch (Exception e) {
			return null;
		}
	}

	public static String getEncString(String sSrc) {
		String enc = "";
		try {
			byte[] desCode = getEncCode(sSrc.getBytes("UTF8"));
			// Base64.DEFAULT inserts line breaks, which Base64.decode in getDecString accepts.
			enc = new String(Base64.encode(desCode, Base64.DEFAULT));
		} catch (Exception e) {
		}
		return enc;
	}
}
