// Stand-in for the Urban Airship push manager, with no push server: once push is enabled and an
// intent receiver set, it makes this install's APID (a UUID kept in its own preferences file)
// and broadcasts ACTION_REGISTRATION_FINISHED with it to the app.
package com.urbanairship.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.urbanairship.UAirship;

import java.util.UUID;

public class PushManager {

	public static final String ACTION_REGISTRATION_FINISHED = "com.urbanairship.push.REGISTRATION_FINISHED";
	public static final String EXTRA_APID = "com.urbanairship.push.EXTRA_APID";

	private static final String PREFS = "ua_push_standin";
	private static final String KEY_APID = "apid";

	private static PushManager sInstance;

	private final Context context;
	private final PushPreferences preferences = new PushPreferences();
	private boolean enabled;
	private Class<?> intentReceiver;
	private String apid;

	private PushManager(Context context) {
		this.context = context;
	}

	// One manager for each takeOff, so a new application registers again.
	public static synchronized PushManager shared() {
		Context context = UAirship.shared().getApplicationContext();
		if (sInstance == null || sInstance.context != context) {
			sInstance = new PushManager(context);
		}
		return sInstance;
	}

	public static void enablePush() {
		PushManager manager = shared();
		manager.enabled = true;
		manager.register();
	}

	// No notifications are shown, so the builder is not used.
	public void setNotificationBuilder(PushNotificationBuilder builder) {
	}

	public void setIntentReceiver(Class<?> receiver) {
		intentReceiver = receiver;
		register();
	}

	public PushPreferences getPreferences() {
		return preferences;
	}

	public String getAPID() {
		return apid;
	}

	private void register() {
		if (!enabled || intentReceiver == null || apid != null) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		apid = prefs.getString(KEY_APID, null);
		if (apid == null) {
			apid = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_APID, apid).commit();
		}
		final Intent intent = new Intent(ACTION_REGISTRATION_FINISHED);
		intent.setPackage(context.getPackageName());
		intent.putExtra(EXTRA_APID, apid);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}
}
