/*
 * Reads and writes single values in the private "userInfo" preferences file. The type of the
 * default or stored value picks the typed getter or putter, so a key must be read back with a
 * default of the type it was written with.
 */
package com.norratec.yizhijiaoyu.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取，文件为 userInfo，按默认值的类型（Integer、Boolean，其余为 String）存取
 */
public class SharedPrefsUtil {

	private static final String NAME = "userInfo";

	@SuppressWarnings("unchecked")
	public static <T> T getValue(Context context, String key, T defValue) {
		SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
		Object value;
		if (defValue instanceof Integer) {
			value = sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Boolean) {
			value = sp.getBoolean(key, (Boolean) defValue);
		} else {
			// A null default, or any default that is neither Integer nor Boolean, takes the String
			// branch, so only Integer, Boolean, String or null defaults fit this cast.
			value = sp.getString(key, (String) defValue);
		}
		// The cast is unchecked: the caller's T must match the branch chosen from defValue.
		return (T) value;
	}

	public static void putValue(Context context, String key, Object value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit();
		if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			// Values other than Integer and Boolean are stored as their String.valueOf text, so
			// they read back as String, not as their original type.
			editor.putString(key, value == null ? null : String.valueOf(value));
		}
		// commit writes synchronously, so a value is stored by the time this returns.
		editor.commit();
	}
}
