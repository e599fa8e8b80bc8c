package com.dallano.findyou.utils;

import java.util.Calendar;

/**
 * Checks of mainland Chinese resident ID numbers (GB 11643) and of digit strings.
 */
public class IdCheckUtil {
	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
	/** First two digits: the province-level region codes. */
	private static final String AREAS = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
			+ "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

	public static boolean isNumeric(String str) {
		if (str == null || str.length() == 0) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!Character.isDigit(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * True for a valid 18-digit number (region, birth date, check character) or an old 15-digit one
	 * (region, birth date 19yyMMdd).
	 */
	public static boolean IDCardValidate(String idCard) {
		if (idCard == null) {
			return false;
		}
		String id = idCard.trim().toUpperCase();
		if (id.length() == 15) {
			return isNumeric(id) && AREAS.contains("," + id.substring(0, 2) + ",")
					&& isDate("19" + id.substring(6, 12));
		}
		if (id.length() != 18 || !isNumeric(id.substring(0, 17))) {
			return false;
		}
		char last = id.charAt(17);
		if (!Character.isDigit(last) && last != 'X') {
			return false;
		}
		if (!AREAS.contains("," + id.substring(0, 2) + ",") || !isDate(id.substring(6, 14))) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		return CHECK_CODES[sum % 11] == last;
	}

	/** yyyyMMdd: a real day from 1900 up to today. */
	private static boolean isDate(String date) {
		int year = Integer.parseInt(date.substring(0, 4));
		int month = Integer.parseInt(date.substring(4, 6));
		int day = Integer.parseInt(date.substring(6, 8));
		Calendar calendar = Calendar.getInstance();
		calendar.setLenient(false);
		calendar.clear();
		try {
			calendar.set(year, month - 1, day);
			calendar.getTimeInMillis();
		} catch (IllegalArgumentException e) {
			return false;
		}
		return year >= 1900 && !calendar.after(Calendar.getInstance());
	}
}
