package com.dallano.findyou.utils;

/**
 * Removes emoji, which the server does not store, from user text.
 */
public class EmojUtils {

	public static String filterEmoji(String source) {
		if (source == null) {
			return null;
		}
		StringBuilder out = new StringBuilder(source.length());
		for (int i = 0; i < source.length(); ) {
			int codePoint = source.codePointAt(i);
			if (!isEmoji(codePoint)) {
				out.appendCodePoint(codePoint);
			}
			i += Character.charCount(codePoint);
		}
		return out.toString();
	}

	private static boolean isEmoji(int codePoint) {
		return codePoint >= 0x10000 // emoji planes (faces, symbols, flags)
				|| (codePoint >= 0x2600 && codePoint <= 0x27BF) // misc symbols, dingbats
				|| (codePoint >= 0x2B00 && codePoint <= 0x2BFF) // stars, arrows
				|| (codePoint >= 0xFE00 && codePoint <= 0xFE0F) // variation selectors
				|| codePoint == 0x200D || codePoint == 0x20E3; // joiner, keycap
	}
}
