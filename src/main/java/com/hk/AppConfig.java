/*
 * Stores one string, the update time, in the private preferences file named by APP_CONFIG, reached
 * through one shared instance.
 */
package com.hk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-level values kept in SharedPreferences, like WebConfig; init must run first.
 */
public class AppConfig {

	private static final String APP_CONFIG = "AppConfig";
	private static AppConfig Instance = new AppConfig();

	private SharedPreferences mPrefs;

	public static AppConfig getInstance() {
		return Instance;
	}

	public void init(Context context) {
		mPrefs = context.getSharedPreferences(APP_CONFIG, Context.MODE_PRIVATE);
	}

	public String getUpdateTime() {
		// Until a value is saved this returns the empty default.
		return mPrefs.getString("updateTime", "");
	}

	public void setUpdateTime(String time) {
		// commit writes synchronously, so the value is stored when this returns.
		mPrefs.edit().putString("updateTime", time).commit();
	}
}
