package com.dallano.findyou.util.security.cipher;

import com.dallano.findyou.utils.jncryptor.aes.JNCryptorUtils;

/**
 * Decrypts a field the server encrypted with the request's random (JNCryptorUtils format).
 */
public class CipherUtil {

	private static CipherUtil instance;

	public static synchronized CipherUtil getInstance() {
		if (instance == null) {
			instance = new CipherUtil();
		}
		return instance;
	}

	/** owner: the asking screen's part, unused by the cipher */
	public String decrypt(String data, Object owner, String random) {
		return JNCryptorUtils.getInstance().decryptData(data, null, random);
	}
}
