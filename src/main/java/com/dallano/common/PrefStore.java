package com.dallano.common;

import android.content.Context;

/**
 * The verification pages' store: values and the serialized AuthorBean, kept in the same
 * preferences as PreferencesUtils.
 */
public class PrefStore {

	public static void put(Context context, String key, Object value) {
		PreferencesUtils.addConfigInfo(context, key, value);
	}

	public static void putValue(Context context, String key, Object value) {
		PreferencesUtils.addConfigInfo(context, key, value);
	}

	public static Object get(Context context, String key, Object defValue) {
		return PreferencesUtils.getValueByKey(context, key, defValue);
	}

	public static void saveObject(Context context, Object object) {
		PreferencesUtils.saveSerializeObject(context, object);
	}

	public static Object readObject(Context context, Class<?> type) {
		return PreferencesUtils.getSerializationObject(context, type);
	}
}
