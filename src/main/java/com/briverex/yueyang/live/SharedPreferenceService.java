/*
 * Wraps the private "setting" SharedPreferences file in one instance for the whole process.
 * getInstance creates it lazily. Each put writes one key and commits synchronously, so the value
 * is stored when put returns.
 */
package com.briverex.yueyang.live;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceService {
	private static SharedPreferenceService manager = null;
	SharedPreferences sp;
	SharedPreferences.Editor editor;

	public SharedPreferenceService(Context context) {
		sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// One editor is kept and reused by every put and by clear.
		editor = sp.edit();
	}

	public static SharedPreferenceService getInstance(Context context) {
		// Only the first caller's context opens the file; later contexts are ignored.
		if (manager == null) {
			manager = new SharedPreferenceService(context);
		}
		return manager;
	}

	public void clear() {
		// Removes every key in the "setting" file, not only the playback keys.
		editor.clear();
		editor.commit();
	}

	public int get(String key, int defaultValue) {
		return sp.getInt(key, defaultValue);
	}

	public String get(String key, String defaultValue) {
		return sp.getString(key, defaultValue);
	}

	public boolean get(String key, boolean defaultValue) {
		return sp.getBoolean(key, defaultValue);
	}

	public void put(String key, int value) {
		editor.putInt(key, value);
		editor.commit();
	}

	public void put(String key, String value) {
		editor.putString(key, value);
		editor.commit();
	}

	public void put(String key, boolean value) {
		editor.putBoolean(key, value);
		editor.commit();
	}
}
