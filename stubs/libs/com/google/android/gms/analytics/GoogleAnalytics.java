// Stand-in for Google Analytics v4: one shared instance handing out trackers that log their hits.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics {

	private static GoogleAnalytics sInstance;

	private GoogleAnalytics() {
	}

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new GoogleAnalytics();
		}
		return sInstance;
	}

	// Screen views are not reported; only hits sent to a tracker are logged.
	public void enableAutoActivityReports(Application application) {
	}

	// The tracker settings are not read: every tracker only logs.
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}
}
