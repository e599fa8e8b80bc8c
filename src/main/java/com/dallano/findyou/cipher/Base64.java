package com.dallano.findyou.cipher;

/**
 * Base64 decoding of text the server sends (e.g. a payment notify_url); line breaks are allowed.
 */
public class Base64 {

	public static byte[] decode(String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}
}
