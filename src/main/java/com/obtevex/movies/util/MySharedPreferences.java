/*
 * Wraps one private SharedPreferences file, movies_preferences. It gives typed access to the
 * screen-on flag and the font name, plus boolean access by any key.
 */
package com.obtevex.movies.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept across restarts.
 */
public class MySharedPreferences {
	private static final String PREFERENCES_NAME = "movies_preferences";
	private static final String KEY_SCREEN_ON = "screenOn";
	private static final String KEY_FONT = "font";
	/**
	 * One of the system's font families (see R.array.fonts).
	 */
	private static final String DEFAULT_FONT = "sans-serif";

	private SharedPreferences preferences;

	public MySharedPreferences(Context context) {
		preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	public boolean getBooleanValue(String key) {
		// A key that was never set reads as false.
		return preferences.getBoolean(key, false);
	}

	public void putBooleanValue(String key, boolean value) {
		// commit writes to storage before it returns. Each put opens its own editor, so two puts
		// are two separate writes.
		preferences.edit().putBoolean(key, value).commit();
	}

	public boolean isScreenOn() {
		return getBooleanValue(KEY_SCREEN_ON);
	}

	public void setScreenOn(boolean screenOn) {
		putBooleanValue(KEY_SCREEN_ON, screenOn);
	}

	public String getFont() {
		// A font that was never set reads as DEFAULT_FONT.
		return preferences.getString(KEY_FONT, DEFAULT_FONT);
	}

	public void setFont(String font) {
		preferences.edit().putString(KEY_FONT, font).commit();
	}
}
