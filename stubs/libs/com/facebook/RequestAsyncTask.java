// Stand-in for the Facebook SDK 3 RequestAsyncTask: runs a request off the main thread, then its callback on it.
package com.facebook;

import android.os.AsyncTask;

public class RequestAsyncTask extends AsyncTask<Void, Void, Response> {

	private final Request request;

	public RequestAsyncTask(Request request) {
		this.request = request;
	}

	@Override
	protected Response doInBackground(Void... params) {
		return request.execute();
	}

	@Override
	protected void onPostExecute(Response response) {
		request.deliver(response);
	}
}
