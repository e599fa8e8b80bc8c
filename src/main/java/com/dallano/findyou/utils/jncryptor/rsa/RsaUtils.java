/*
 * Keeps the per-request random as singleton state. createRandom builds a fresh 16-character
 * alphanumeric string. createRsaSecret encrypts that string with the RSA public key, and only on
 * success stores it for getRandom, which JNCryptorUtils uses as its password. The public key is
 * read from a raw PEM resource once and then cached in a field.
 */
package com.dallano.findyou.utils.jncryptor.rsa;

import android.content.Context;
import android.util.Base64;

import com.dallano.common.MyLog;
import com.dallano.findyou.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The per-request random: createRandom makes it, createRsaSecret wraps it for the server
 * (RSA/ECB/PKCS1Padding with the server's public key, res/raw/rsa_public_key.pem, Base64) and
 * keeps it as the password of JNCryptorUtils.encryptData(data, context).
 */
public class RsaUtils {

	/**
	 * With 62 symbols and 16 independent picks, a random holds about 16 × log2(62) ≈ 95 bits.
	 */
	private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
	private static RsaUtils instance;
	private final SecureRandom secureRandom = new SecureRandom();
	private PublicKey publicKey;
	private String random = "";

	private RsaUtils() {
	}

	public static synchronized RsaUtils getInstance() {
		if (instance == null) {
			instance = new RsaUtils();
		}
		return instance;
	}

	public String createRandom() {
		StringBuilder sb = new StringBuilder(16);
		for (int i = 0; i < 16; i++) {
			sb.append(CHARS.charAt(secureRandom.nextInt(CHARS.length())));
		}
		return sb.toString();
	}

	/**
	 * The stored random is replaced only after encryption succeeds, so a failed call returns ""
	 * and keeps the previous one. Being synchronized with getRandom, a reader sees either the old
	 * value or the new one.
	 */
	public synchronized String createRsaSecret(Context context, String random) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, publicKey(context));
			String secret = Base64.encodeToString(cipher.doFinal(random.getBytes("UTF-8")), Base64.NO_WRAP);
			this.random = random;
			return secret;
		} catch (Exception e) {
			MyLog.e("xiangxiang", "rsa error " + e);
			return "";
		}
	}

	/** the random last wrapped by createRsaSecret */
	public synchronized String getRandom() {
		return random;
	}

	/**
	 * Lazily caches the key. The cache is guarded by the lock of the synchronized createRsaSecret,
	 * its only caller here.
	 */
	private PublicKey publicKey(Context context) throws Exception {
		if (publicKey == null) {
			InputStream in = context.getResources().openRawResource(R.raw.rsa_public_key);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				byte[] buf = new byte[1024];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
			// Removes the BEGIN/END marker lines and all whitespace, leaving only the Base64 body
			// that X509EncodedKeySpec decodes.
			String pem = out.toString("UTF-8").replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
			publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(pem, Base64.DEFAULT)));
		}
		return publicKey;
	}
}
