/*
 * Saves and reads an account name and token in the private nim_auth preferences file through
 * static methods. setContext must be called first, because every read and write goes through the
 * static context and fails while it is null.
 */
package com.norratec.yizhijiaoyu.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 网易云信登录账号和 token 的保存
 */
public class AuthPreferences {

	private static final String NAME = "nim_auth";
	private static final String KEY_USER_ACCOUNT = "account";
	private static final String KEY_USER_TOKEN = "token";

	private static Context context;

	public static void setContext(Context context) {
		// Prefers the application context, so the stored reference does not keep an activity
		// alive; it falls back to the given context when that is null.
		AuthPreferences.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static void saveUserAccount(String account) {
		saveString(KEY_USER_ACCOUNT, account);
	}

	public static String getUserAccount() {
		return getString(KEY_USER_ACCOUNT);
	}

	public static void saveUserToken(String token) {
		saveString(KEY_USER_TOKEN, token);
	}

	public static String getUserToken() {
		return getString(KEY_USER_TOKEN);
	}

	private static void saveString(String key, String value) {
		// commit writes synchronously on the calling thread, and its boolean result is ignored.
		getPreferences().edit().putString(key, value).commit();
	}

	/** 未保存时为空串 */
	private static String getString(String key) {
		return getPreferences().getString(key, "");
	}

	private static SharedPreferences getPreferences() {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
