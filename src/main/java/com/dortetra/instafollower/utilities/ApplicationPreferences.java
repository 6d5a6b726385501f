package com.dortetra.instafollower.utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings file: backgrounds, the engagement media limit and the notification
 * settings that NotifyService reads.
 */
public class ApplicationPreferences {
	/**
	 * This file is separate from the default preferences that PreferenceSetting listens to.
	 */
	private static final String PREFERENCES_FILE = "app_settings";

	public static SharedPreferences getReader(Context context) {
		return context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getWriter(Context context) {
		return getReader(context).edit();
	}

	public static int getIntValue(String key, Context context) {
		// A missing key reads as 0.
		return getReader(context).getInt(key, 0);
	}

	public static boolean getValueboolean(String key, Context context) {
		// A missing key reads as false.
		return getReader(context).getBoolean(key, false);
	}

	public static void setValue(String key, int value, Context context) {
		// commit writes before returning, so a read straight after sees the value.
		getWriter(context).putInt(key, value).commit();
	}
}
