// Stand-in for the Google Analytics v4 tracker: each hit sent is written to the log (tag "Analytics").
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

	public void send(Map<String, String> params) {
		Log.i("Analytics", "hit " + params);
	}
}
