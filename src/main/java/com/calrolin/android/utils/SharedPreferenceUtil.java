/*
 * Reads and writes single string and long values, opening the private preferences file named by
 * pack on each call.
 */
package com.calrolin.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Single values kept in the SharedPreferences file named by the first argument.
 */
public class SharedPreferenceUtil {

	private static SharedPreferences get(String pack, Context c) {
		return c.getSharedPreferences(pack, Context.MODE_PRIVATE);
	}

	public static String getStringParam(String pack, Context c, String key) {
		// An absent key gives null.
		return get(pack, c).getString(key, null);
	}

	/**
	 * commit writes synchronously, and its success result is not passed on to the caller.
	 */
	public static void saveStringParam(String pack, Context c, String key, String value) {
		get(pack, c).edit().putString(key, value).commit();
	}

	public static long getLongParam(String pack, Context c, String key, long def) {
		// def comes back when the key is absent.
		return get(pack, c).getLong(key, def);
	}

	public static void saveLongParam(String pack, Context c, String key, long value) {
		get(pack, c).edit().putLong(key, value).commit();
	}
}
