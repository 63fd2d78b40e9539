/*
 * Wraps one private preferences file named config, so callers store and read values by key without
 * naming the file.
 */
package com.brimetia.box.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置，保存在一个 SharedPreferences 文件中
 */
public class SharePrefUtil {

	private static final String SP_NAME = "config";

	private static SharedPreferences getSp(Context ctx) {
		return ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void saveString(Context ctx, String key, String value) {
		// commit writes synchronously on the calling thread and returns only after the change is
		// stored.
		getSp(ctx).edit().putString(key, value).commit();
	}

	public static String getString(Context ctx, String key, String defValue) {
		return getSp(ctx).getString(key, defValue);
	}

	public static void saveBoolean(Context ctx, String key, boolean value) {
		getSp(ctx).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context ctx, String key, boolean defValue) {
		return getSp(ctx).getBoolean(key, defValue);
	}
}
