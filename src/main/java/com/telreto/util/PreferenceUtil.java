/*
 * Stores string settings in the app's private shared preferences, writing each value synchronously
 * with commit.
 */
package com.telreto.util;

import android.content.Context;

/**
 * SDK的配置项，保存在"com.telreto"偏好文件中
 */
public class PreferenceUtil {

	public static final String NAME = "com.telreto";

	public static void putData(Context context, String key, String value) {
		context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
