/*
 * Reads and writes bind_flag in the default SharedPreferences; it is false until setBind stores a
 * value.
 */
package com.briverex.yueyang.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class PreUtils {
	/** 推送服务是否已绑定(偏好bind_flag). */
	public static boolean isBind(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("bind_flag", false);
	}

	public static void setBind(Context context, boolean bind) {
		// apply writes to disk in the background, but isBind sees the new value at once.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("bind_flag", bind).apply();
	}
}
