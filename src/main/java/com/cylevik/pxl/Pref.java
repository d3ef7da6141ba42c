package com.cylevik.pxl;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Tracking values kept in the private "pxl" file: "ads_set" once the advertising id has been
 * looked up, and "user_id", the advertising id.
 */
public class Pref {
	private static final String PREFS_NAME = "pxl";
	private static final String KEY_ADS_SET = "ads_set";
	private static final String KEY_USER_ID = "user_id";

	/**
	 * Opens the file that the setters below write to.
	 */
	public static void init(Context context) {
		prefs(context);
	}

	public static void setAdsSet(Context context) {
		prefs(context).edit().putBoolean(KEY_ADS_SET, true).commit();
	}

	public static void setUserId(Context context, String userId) {
		prefs(context).edit().putString(KEY_USER_ID, userId).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}
}
