/*
 * Reads and writes the library's private shared preferences file; the save helpers use apply, so
 * the value is visible to reads at once while the write to disk happens in the background.
 */
package com.lq.bluetoothlibrary.Utils;

import android.content.Context;
import android.content.SharedPreferences;

public class Util {
	public static final String PREFERENCES = "bluetoothlibrary";

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public static void savePreferences(String key, int value, Context context) {
		getPreferences(context).edit().putInt(key, value).apply();
	}

	public static void savePreferences(String key, String value, Context context) {
		getPreferences(context).edit().putString(key, value).apply();
	}
}
