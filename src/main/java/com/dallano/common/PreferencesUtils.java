/*
 * Reads and writes one private preferences file for the whole app. put maps a Java value onto the
 * nearest SharedPreferences type. getValueByKey reads the raw map through getAll and converts the
 * stored value with convert, so a key written as one type can be read back as another without a
 * ClassCastException. Serializable objects are Java-serialized, Base64-encoded and kept as
 * strings.
 */
package com.dallano.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * 配置存储: one SharedPreferences file ("userinformation") for the app and the push service.
 * A value is stored by its own type; a read converts the stored value to the type of the default.
 * Serializable beans are stored as Base64 under their class name.
 */
public class PreferencesUtils {
	private static final String NAME = "userinformation";

	private static SharedPreferences getPreferences(Context context) {
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	private static void put(SharedPreferences.Editor editor, String key, Object value) {
		// null removes the key. Short and Byte are widened to int, and Double is narrowed to
		// float, so a Double reads back as a Float value. Any other type is stored as its toString
		// text.
		if (value == null) {
			editor.remove(key);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
			editor.putInt(key, ((Number) value).intValue());
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else if (value instanceof Float || value instanceof Double) {
			editor.putFloat(key, ((Number) value).floatValue());
		} else {
			editor.putString(key, value.toString());
		}
	}

	public static void addConfigInfo(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		put(editor, key, value);
		// apply writes to disk in the background; the new value is readable at once.
		editor.apply();
	}

	/**
	 * Like addConfigInfo, but written to disk before it returns.
	 */
	public static void addConfigInfoCommit(Context context, String key, Object value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		put(editor, key, value);
		editor.commit();
	}

	public static void setMapKey(Context context, Map<String, Object> map) {
		// All entries go into one edit and become visible together.
		SharedPreferences.Editor editor = getPreferences(context).edit();
		for (Map.Entry<String, Object> entry : map.entrySet()) {
			put(editor, entry.getKey(), entry.getValue());
		}
		editor.apply();
	}

	@SuppressWarnings("unchecked")
	public static <T> T getValueByKey(Context context, String key, T defValue) {
		Object value = getPreferences(context).getAll().get(key);
		// With no stored value, the default is returned. With a null default there is no type to
		// convert to, so the stored value is returned as it is.
		if (value == null || defValue == null) {
			return value == null ? defValue : (T) value;
		}
		// Example: a stored String "12" read with default 0 gives Integer 12; a stored "abc" gives
		// the default 0.
		return (T) convert(value, defValue.getClass(), defValue);
	}

	/**
	 * Reads the value as the given type; null when nothing of that type is stored.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T getValueByKey(Context context, String key, Class<T> type) {
		Object value = getPreferences(context).getAll().get(key);
		return value == null ? null : (T) convert(value, type, null);
	}

	/**
	 * The order matters. An instance of the type is returned untouched. String and Boolean accept
	 * anything by its text; Boolean.valueOf gives false for everything but "true" in any case.
	 * Numbers convert from a Number or from numeric text. Anything else, or a parse failure, gives
	 * defValue.
	 */
	private static Object convert(Object value, Class<?> type, Object defValue) {
		if (type.isInstance(value)) {
			return value;
		}
		try {
			if (type == String.class) {
				return value.toString();
			}
			if (type == Boolean.class) {
				return Boolean.valueOf(value.toString());
			}
			if (value instanceof Number || value instanceof String) {
				String text = value.toString();
				if (type == Integer.class) {
					return value instanceof Number ? ((Number) value).intValue() : Integer.valueOf(text);
				} else if (type == Long.class) {
					return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(text);
				} else if (type == Float.class) {
					return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(text);
				} else if (type == Double.class) {
					return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(text);
				}
			}
		} catch (NumberFormatException e) {
			MyLog.e("PreferencesUtils", "convert " + value + " : " + e);
		}
		return defValue;
	}

	public static void saveSerializeObject(Context context, Object object) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(object);
			out.close();
			// The key is the object's runtime class name, so getSerializationObject must be asked
			// with that exact class, not a supertype.
			getPreferences(context).edit()
					.putString(object.getClass().getName(), Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP))
					.apply();
		} catch (Exception e) {
			// On failure nothing is written, and the old value stays.
			e.printStackTrace();
		}
	}

	/**
	 * The object saved by saveSerializeObject for this class, or null.
	 */
	public static Object getSerializationObject(Context context, Class<?> type) {
		String text = getPreferences(context).getString(type.getName(), null);
		if (text == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Undecodable or incompatible data reads as null.
			return null;
		}
	}
}
