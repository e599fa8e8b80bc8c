package com.dallano.findyou.cipher;

import com.dallano.common.MyLog;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求签名. sortString: the params sorted by key, joined as "k1=v1&k2=v2" (a null value as "").
 * getSing: hex MD5 of the DES/ECB/PKCS5 encryption of that string under the sign key (its first
 * 8 UTF-8 bytes, zero-padded when shorter).
 */
public class DesEncrypt {

	public static String sortString(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : new TreeMap<String, String>(map).entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
		}
		return sb.toString();
	}

	public static String getSing(String key, Map<String, String> map) {
		return getSing(key, sortString(map));
	}

	public static String getSing(String key, String sorted) {
		try {
			byte[] k = new byte[8];
			byte[] kb = (key == null ? "" : key).getBytes("UTF-8");
			System.arraycopy(kb, 0, k, 0, Math.min(8, kb.length));
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DES"));
			return hex(MessageDigest.getInstance("MD5").digest(cipher.doFinal(sorted.getBytes("UTF-8"))));
		} catch (Exception e) {
			MyLog.e("xiangxiang", "sign error " + e);
			return "";
		}
	}

	public static String getMD5(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			MyLog.e("xiangxiang", "md5 error " + e);
			return "";
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
