// Stand-in for the Facebook SDK 3 Session: logs in without a login screen. Opening reports OPENED,
// a permission request is granted and reports OPENED_TOKEN_UPDATED, posted to the main looper.
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private static Session sActiveSession;

	private SessionState state = SessionState.CLOSED;
	private String accessToken;
	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

	public static Session getActiveSession() {
		return sActiveSession;
	}

	/**
	 * The activity and allowLoginUI are ignored: a session opens at once with a random token.
	 */
	public static Session openActiveSession(Activity activity, boolean allowLoginUI,
			StatusCallback callback) {
		Session session = new Session();
		session.state = SessionState.OPENED;
		session.accessToken = UUID.randomUUID().toString();
		if (callback != null) {
			session.callbacks.add(callback);
		}
		sActiveSession = session;
		session.report(callback, SessionState.OPENED);
		return session;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	/**
	 * Every permission is granted at once without the SDK's permission dialog.
	 */
	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		state = SessionState.OPENED_TOKEN_UPDATED;
		for (StatusCallback callback : callbacks) {
			report(callback, SessionState.OPENED_TOKEN_UPDATED);
		}
	}

	public String getAccessToken() {
		return accessToken;
	}

	/**
	 * Unlike the SDK, this does not close the session, so its state stays open.
	 */
	public void closeAndClearTokenInformation() {
		accessToken = null;
		permissions.clear();
	}

	public void close() {
		state = SessionState.CLOSED;
		if (sActiveSession == this) {
			sActiveSession = null;
		}
	}

	private void report(final StatusCallback callback, final SessionState reported) {
		if (callback == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.call(Session.this, reported, null);
			}
		});
	}
}
