package com.cylevik.cocacola.iconit.cylevik_utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * This install's unique id: a random UUID made on the first call and kept in the private "uid"
 * file, so every later call returns the same one.
 */
public class NewUIDFactory {
	private static final String PREFS_NAME = "uid";
	private static final String KEY_UID = "uid";

	public static synchronized String id(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_UID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_UID, id).commit();
		}
		return id;
	}
}
