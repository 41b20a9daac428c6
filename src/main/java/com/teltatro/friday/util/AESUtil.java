package com.teltatro.friday.util;

import com.teltatro.friday.utils.AesCrypto;

/**
 * Encrypts stored values with the main version's AesCrypto.
 */
public class AESUtil {

	/**
	 * Both methods hand on to AesCrypto, so their output matches AesCrypto's.
	 */
	public static String encrypt(String plainText) throws Exception {
		return AesCrypto.encrypt(plainText);
	}

	public static String decrypt(String encrypted) throws Exception {
		return AesCrypto.decrypt(encrypted);
	}
}
