package com.cylevik.pxl;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class CylevikTracker {

	/**
	 * Looks up and stores the advertising id on a background thread, since getIdThread blocks and
	 * fails on the main thread. With debug on, the id found is logged.
	 */
	public static void trackAppStart(Activity activity, final boolean debug) {
		final Context context = activity.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String id = new DeviceADSFactory().getIdThread(context);
				if (debug) {
					Log.d("CylevikTracker", "advertising id: " + id);
				}
			}
		}).start();
	}
}
