// Stand-in for the Facebook SDK 3 Graph request, with no server: for an open session "me" answers a
// user, and a POST to me/photos succeeds with publish_actions and a "source" bitmap; else an error.
package com.facebook;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.facebook.model.GraphUser;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	private final Session session;
	private final String graphPath;
	private final Bundle params;
	private final HttpMethod method;
	private final Callback callback;

	public Request(Session session, String graphPath, Bundle params, HttpMethod method,
			Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.params = params;
		this.method = method;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {
			@Override
			public void onCompleted(Response response) {
				if (callback != null) {
					callback.onCompleted(response.user, response);
				}
			}
		});
	}

	public RequestAsyncTask executeAsync() {
		RequestAsyncTask task = new RequestAsyncTask(this);
		task.execute();
		return task;
	}

	/**
	 * Answers on the device with no network call, unlike the SDK, which sends the request to the
	 * Graph API; only "me" and a photo upload ever succeed here.
	 */
	Response execute() {
		final String token = session == null ? null : session.getAccessToken();
		if (token == null || !session.isOpened()) {
			return error("session not open");
		}
		if (method == HttpMethod.GET && "me".equals(graphPath)) {
			// The same id for the whole session.
			final String id = Long.toString(token.hashCode() & 0xffffffffL);
			return new Response(new GraphUser() {
				@Override
				public String getId() {
					return id;
				}
			}, null);
		}
		if (method == HttpMethod.POST && "me/photos".equals(graphPath)
				&& session.getPermissions().contains("publish_actions")
				&& params != null && params.getParcelable("source") instanceof Bitmap) {
			return new Response(null, null);
		}
		return error("refused " + method + " " + graphPath);
	}

	void deliver(Response response) {
		if (callback != null) {
			callback.onCompleted(response);
		}
	}

	private static Response error(String message) {
		return new Response(null, new FacebookRequestError(message));
	}
}
