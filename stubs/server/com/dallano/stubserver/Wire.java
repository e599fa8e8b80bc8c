/*
 * Signs requests with DES and then MD5 over the key-sorted parameters, unwraps the RSA-encrypted
 * per-request random with the embedded private key, and reads and writes password-based RNCryptor
 * v3 fields under that random.
 */
package com.dallano.stubserver;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;
import java.util.TreeMap;
import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the app server's side of the app's cipher layer (PROTOCOL.md): the request sign
 * (DesEncrypt), the RSA-wrapped per-request random (private half of res/raw/rsa_public_key.pem)
 * and the RNCryptor-v3 field format (JNCryptorUtils).
 */
final class Wire {
	/** PKCS#8 private key matching src/main/res/raw/rsa_public_key.pem (a key made for this stub) */
	private static final String PRIVATE_KEY = ""
			+ "MIIEvDVZDJKVNpxclmlV2e7WYWZFWPYYADsisvRfVxSXSvGQXEYzh3cttrgHaMOFnOjWtYKWsPrRglJRuiBDzLsiWyNDmCgbGmWf"
			+ "geImxATsg/x1nxdEugsRtGUPAZNJGnW4BA9yI448VnbZfGZxUi3iIQDbKhQc8/qmaLolIQ7lGsSgGNW1VO5WfYRj8nYQyGsOpA5q"
			+ "JHp79TTYO23Sf8f3RJ+e/4b2OnBy/43n9U6ETv+f4lE2C8WLj+Gc0p7zJzCFLyiQPU237rmLUbaRPOsm+ePkN+lpVLZQR24WdBxv"
			+ "SLUEU1deH9H4DAEk3m8w/aOYaSxU8zjfe6BKj14iHlW9zR7wOB+ZeAQPLkDfWHbau50A7XGoBe+KRcjhHyNhc4K8KiV6XzXRLRDK"
			+ "gf8rM1DTJuVk2U6s6b6NWxcdpuOHtKnN2VKIXp7GRNOnbqkEnmInGmTQeQp1i15+2umel0CaPts0JiKGcM94pMmMpnqLX+EopSZi"
			+ "Lpyqz+xLpKuoweLUSbcpQBD1YMfgGL8jjflDcGvFEsqXbDd2BZuZ6ovsWPfHPT1Kb4IsqGDPDFx19of9iIyWaPl78j70y01Jydd9"
			+ "kwzii8BIHFAnqJA94BOAxUZRti6PSk7xL94qZSOwygRu03OBXGFkCQBYRl4YVjqvgq8EVsOmV57w0apBiKT2/sWQxmib1/27IYvg"
			+ "R+wRkduIyWu3KkGwrbNdtV4+4F9kwLj8naoXNAqE3+DMhGJA/Y/RQKgSioTCUJlALvC8czNaU4qKgZdejjT4RNbfg5/bO9AfCsIo"
			+ "GGZ+2YYmEfrA1Rqq0H5Ed3HAE59HAU+f46TwsaCOchRet5JXn0aQcmgwdqReiILbOEkJBHXrB16R7h+4L+uReve1oTvHSqQYPSwC"
			+ "lfXEBnHgmOufv/QqcnEMhYPT1WUyU3KwQntpPHGbxym3Uc425/qBGrhL8DekSvyYGFLletEN+ioU5MDowkDJRxGtMw33Aub8Js9J"
			+ "cuVu9JDJrBHWD4NUU+lXwxwvhk0t3AJdH5dp/o5C+evrCDKK/aGHAiqgfBN6Zeuu5udz5qAmLJ0BM6Pbs8mSYSuhmdKxNHmLkXIT"
			+ "kg1A0CP/r00+GYzz5KuYdBBQyCT7mIjtq6+S5dKKKw/sWrR5WF0Mra9/e5Obux4IlOo9bCQR5jg2pUKHSTVgGtqLN0Gy9GKnj3kj"
			+ "tQJAcp3AODWSIEHBJ9TuRLl6CMsvFcOItPKto/lfSYUA0mPu3rSsL6xvpIpWQlnL4T5I6GMSrDRPfdyxnvNRaOp9HinPL31rGlGp"
			+ "IkvY1+u0lGhXBNMGbjfR//TURWjDNH54rsfV6L2HNwyJpnL9LqSMkR7QezwmJVjGcFzUJfiRLfd7S1jHkp3SI7bRvvTcwv99Aekg"
			+ "QvOFg9z23lADKx/1CO7KvKR1YgoS1lz04KHA6E8qfZUTnWOAjYJP64JzGoTittA/YA3ModbItoZt1mk3qao7CBXyQIIo3TJK09O3"
			+ "B6FzV3mE/flv6sJf1zxl+yiOhA6A7B+AHOinDFjLLj5x6ZCyhM9gX8FbtdKYaPJQN+lBrUrmQaai8lRBtgnkqHTwo0t27ZpbN/NK"
			+ "3AwHodB4W90d1ohP2OMhLZ3=";
	private static final SecureRandom RANDOM = new SecureRandom();
	private static PrivateKey privateKey;

	private Wire() {
	}

	static String sortString(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<>(map).entrySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
		}
		return sb.toString();
	}

	static String sign(String key, Map<String, String> map) throws Exception {
		byte[] k = new byte[8];
		byte[] kb = key.getBytes(StandardCharsets.UTF_8);
		System.arraycopy(kb, 0, k, 0, Math.min(8, kb.length));
		Cipher des = Cipher.getInstance("DES/ECB/PKCS5Padding");
		des.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"));
		return md5(des.doFinal(sortString(map).getBytes(StandardCharsets.UTF_8)));
	}

	static String md5(byte[] data) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	/** secretkey -> the request's random, or null */
	static String unwrapRandom(String secretkey) {
		try {
			synchronized (Wire.class) {
				if (privateKey == null) {
					privateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
				}
			}
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.DECRYPT_MODE, privateKey);
			return new String(rsa.doFinal(Base64.getMimeDecoder().decode(secretkey)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/** the plain text of an RNCryptor-v3 blob made with password, or null when it is not one */
	static String decrypt(String blob, String password) {
		try {
			byte[] in = Base64.getMimeDecoder().decode(blob);
			// Only the password-based form (version 3, options 1) is read here, though RNCryptor
			// v3 also defines a key-based form with options 0. Where the RNCryptor libraries throw
			// on a bad header or HMAC, this returns null instead.
			if (in.length < 66 || in[0] != 3 || in[1] != 1) return null;
			byte[] mac = hmac(password, Arrays.copyOfRange(in, 10, 18), in, in.length - 32);
			if (!MessageDigest.isEqual(mac, Arrays.copyOfRange(in, in.length - 32, in.length))) return null;
			Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
			aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key(password, Arrays.copyOfRange(in, 2, 10)), "AES"),
					new IvParameterSpec(Arrays.copyOfRange(in, 18, 34)));
			return new String(aes.doFinal(in, 34, in.length - 66), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	static String encrypt(String text, String password) throws Exception {
		byte[] salts = new byte[32];
		RANDOM.nextBytes(salts);
		Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
		aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key(password, Arrays.copyOfRange(salts, 0, 8)), "AES"),
				new IvParameterSpec(Arrays.copyOfRange(salts, 16, 32)));
		byte[] ct = aes.doFinal(text.getBytes(StandardCharsets.UTF_8));
		byte[] out = new byte[34 + ct.length + 32];
		out[0] = 3;
		out[1] = 1;
		System.arraycopy(salts, 0, out, 2, 32);
		System.arraycopy(ct, 0, out, 34, ct.length);
		System.arraycopy(hmac(password, Arrays.copyOfRange(salts, 8, 16), out, 34 + ct.length), 0, out, 34 + ct.length, 32);
		return Base64.getEncoder().encodeToString(out);
	}

	private static byte[] key(String password, byte[] salt) throws Exception {
		return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
				.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 256)).getEncoded();
	}

	private static byte[] hmac(String password, byte[] salt, byte[] data, int len) throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(key(password, salt), "HmacSHA256"));
		mac.update(data, 0, len);
		return mac.doFinal();
	}
}
