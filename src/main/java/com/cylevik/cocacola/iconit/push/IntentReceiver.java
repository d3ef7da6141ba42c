package com.cylevik.cocacola.iconit.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cylevik.cocacola.iconit.comm.RequestManager;
import com.urbanairship.push.PushManager;

/**
 * Receives the push service's broadcasts; once it has registered, the push id is sent on to the
 * push registration service.
 */
public class IntentReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (PushManager.ACTION_REGISTRATION_FINISHED.equals(intent.getAction())) {
			// doCylevikRequest needs the request queue's context, which getInstance provides.
			RequestManager.getInstance(context.getApplicationContext());
			RequestManager.doCylevikRequest(intent.getStringExtra(PushManager.EXTRA_APID));
		}
	}
}
