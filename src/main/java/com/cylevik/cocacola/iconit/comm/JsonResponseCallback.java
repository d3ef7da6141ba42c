package com.cylevik.cocacola.iconit.comm;

import com.android.volley.VolleyError;

/**
 * Caller-facing callbacks; RequestManager.post wraps them in Volley's success and error listeners.
 */
public interface JsonResponseCallback<T> {
	/**
	 * Called when the response gets back.
	 * @param the object returned by the request. Because just before querying this object,
	 * the return object is checked as a Response from our server, I will use this
	 * method every time the return object is a Response.
	 */
	public void onResponseReceived(T response);
	
	/**
	 * Called when an error occours during the request.
	 * @param error
	 */
	public void onErrorReceived(VolleyError error);
}
