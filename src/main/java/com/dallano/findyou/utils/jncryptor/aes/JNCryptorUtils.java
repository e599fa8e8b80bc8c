/*
 * Encrypts and decrypts strings with a password into self-checking Base64 blobs. Each encryption
 * draws a fresh encryption salt, HMAC salt and IV. It derives separate AES and HMAC keys from the
 * password with PBKDF2 and appends an HMAC over everything that comes before it. Decryption checks
 * that HMAC before it runs AES. The two-argument encryptData reads its password from the RsaUtils
 * singleton, so it uses whatever random the latest successful createRsaSecret stored. Failures are
 * logged and come back as "" instead of being thrown.
 */
package com.dallano.findyou.utils.jncryptor.aes;

import android.content.Context;
import android.util.Base64;

import com.dallano.common.MyLog;
import com.dallano.findyou.utils.jncryptor.rsa.RsaUtils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 字段加密: RNCryptor data format v3 with a password, in Base64 (no line breaks):
 * 0x03 0x01 | encryption salt 8 | HMAC salt 8 | IV 16 | AES-256-CBC/PKCS7 ciphertext | HMAC-SHA256 32
 * (HMAC over everything before it; keys by PBKDF2-HMAC-SHA1, 10000 rounds, 32 bytes).
 * The password is the request's random: the one last wrapped by RsaUtils.createRsaSecret, or the
 * one given.
 */
public class JNCryptorUtils {

	private static JNCryptorUtils instance;
	/**
	 * One generator serves every call on the singleton for salts and IVs.
	 */
	private final SecureRandom secureRandom = new SecureRandom();

	private JNCryptorUtils() {
	}

	/**
	 * Synchronized so two threads calling it for the first time still share a single instance.
	 */
	public static synchronized JNCryptorUtils getInstance() {
		if (instance == null) {
			instance = new JNCryptorUtils();
		}
		return instance;
	}

	public String encryptData(String data, Context context) {
		return encryptData(data, context, RsaUtils.getInstance().getRandom());
	}

	public String encryptData(String data, Context context, String password) {
		try {
			byte[] encSalt = new byte[8];
			byte[] hmacSalt = new byte[8];
			byte[] iv = new byte[16];
			secureRandom.nextBytes(encSalt);
			secureRandom.nextBytes(hmacSalt);
			secureRandom.nextBytes(iv);
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(password, encSalt), "AES"), new IvParameterSpec(iv));
			byte[] text = cipher.doFinal((data == null ? "" : data).getBytes("UTF-8"));
			// The ciphertext starts after 2 header bytes + 8 + 8 + 16 = 34 bytes, and the 32-byte
			// MAC follows it. For example, a 5-byte UTF-8 string pads to one 16-byte block, giving
			// 34 + 16 + 32 = 82 bytes.
			byte[] out = new byte[34 + text.length + 32];
			out[0] = 3;
			out[1] = 1;
			System.arraycopy(encSalt, 0, out, 2, 8);
			System.arraycopy(hmacSalt, 0, out, 10, 8);
			System.arraycopy(iv, 0, out, 18, 16);
			System.arraycopy(text, 0, out, 34, text.length);
			// Only the first 34 + text.length bytes are authenticated, which is everything except
			// the still-empty MAC slot. The key comes from the HMAC salt, not the encryption salt.
			byte[] mac = hmac(password, hmacSalt, out, 34 + text.length);
			System.arraycopy(mac, 0, out, 34 + text.length, 32);
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			MyLog.e("xiangxiang", "encrypt error " + e);
			return "";
		}
	}

	/** the plain text, or "" when data is not a blob made with this password */
	public String decryptData(String data, Context context, String password) {
		try {
			byte[] in = Base64.decode(data, Base64.DEFAULT);
			// 66 is the 34 header bytes plus the 32 MAC bytes. Shorter input or a wrong version or
			// options byte returns "" without deriving any key.
			if (in.length < 66 || in[0] != 3 || in[1] != 1) {
				return "";
			}
			byte[] hmacSalt = Arrays.copyOfRange(in, 10, 18);
			byte[] mac = hmac(password, hmacSalt, in, in.length - 32);
			// The MAC is compared before decrypting, so a wrong password or an altered blob
			// returns "" instead of reaching AES.
			if (!MessageDigest.isEqual(mac, Arrays.copyOfRange(in, in.length - 32, in.length))) {
				return "";
			}
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(password, Arrays.copyOfRange(in, 2, 10)), "AES"),
					new IvParameterSpec(Arrays.copyOfRange(in, 18, 34)));
			// The ciphertext length is the total minus 34 leading bytes and 32 trailing MAC bytes.
			return new String(cipher.doFinal(in, 34, in.length - 66), "UTF-8");
		} catch (Exception e) {
			MyLog.e("xiangxiang", "decrypt error " + e);
			return "";
		}
	}

	/**
	 * 10000 PBKDF2 rounds with a 256-bit output. Every encryption or decryption derives twice,
	 * once per salt. A null password is treated as an empty one.
	 */
	private static byte[] key(String password, byte[] salt) throws Exception {
		PBEKeySpec spec = new PBEKeySpec((password == null ? "" : password).toCharArray(), salt, 10000, 256);
		return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
	}

	/**
	 * Only the first len bytes of data are fed in, which lets callers leave the MAC slot itself
	 * out.
	 */
	private static byte[] hmac(String password, byte[] salt, byte[] data, int len) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key(password, salt), "HmacSHA256"));
		mac.update(data, 0, len);
		return mac.doFinal();
	}
}
