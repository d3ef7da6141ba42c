package com.cylevik.cocacola.iconit.cylevik_utils;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 *  Async task used to do a post call.
 *  To run it, call the execute method.
 */
public class PostJsonTask extends AsyncTask<String, Void, Object> {
	private final String targetUrl;
	private final Class<?> fatherType;
	private final JsonTaskCallback callback;
	private final Gson gson;
	private final JSONObject jsonData;
	private String authToken = null;
	private boolean debugMode = false;

	/**
	 * Sends without an Authorization header.
	 */
	public PostJsonTask(String targetUrl, Class<?> type,
			JsonTaskCallback callback, Gson gson, JSONObject jsonData) {
		this.targetUrl = targetUrl;
		this.fatherType = type;
		this.callback = callback;
		this.gson = gson;
		this.jsonData = jsonData;
	}

	/**
	 * Constructor for sending data with the authentication.
	 * @param targetUrl
	 * @param type
	 * @param callback
	 * @param gson
	 * @param jsonData
	 * @param authToken
	 */
	public PostJsonTask(String targetUrl, Class<?> type,
			JsonTaskCallback callback, Gson gson, JSONObject jsonData,
			String authToken) {
		this.targetUrl = targetUrl;
		this.fatherType = type;
		this.callback = callback;
		this.gson = gson;
		this.jsonData = jsonData;
		this.authToken = authToken;
	}

	/**
	 * the main forked thread
	 */
	@Override
	protected Object doInBackground(String... urls) {
		// The urls argument is ignored and targetUrl is used; any exception is logged and gives
		// the callback a null result.
		String returnData = null;
		Object res = null;
		try {
			returnData = httpGetJsonData();
			if (isDebugMode()) {
				Log.d(getClass().getSimpleName(), returnData);
			}
			res = parseJson(returnData);
		} catch (Exception e) {
			String log = e.getMessage();
			if (returnData != null)
				log += returnData;
			Log.d("PostJsonTask", log);
		}
		return res;
	}

	/**
	 * Method that queries the http Server for String resposne
	 * @return
	 */
	private String httpGetJsonData() {
		// Returns null when the request fails at the network level.
		String ret = null;
		HttpPost post = new HttpPost(targetUrl);

		if (isDebugMode()) {
			Log.d("PostJsonTask-SENDING", jsonData.toString());
		}
		if (jsonData != null) {
			StringEntity se = null;
			try {
				se = new StringEntity(jsonData.toString(), "utf-8");
			} catch (UnsupportedEncodingException e) {
				Log.d("UnsupportedEncodingException", e.getMessage());
			}

			se.setContentType("application/json");
			post.setEntity(se);

		}

		// The Accept header lists both "json" and "application/json".
		post.setHeader("Accept", "json,application/json");

		if (authToken != null) {
			// Sent exactly as given, with no scheme prefix added.
			post.setHeader("Authorization", authToken);
		}

		// Execute HTTP Post Request
		HttpResponse response = null;
		HttpClient httpClient = new DefaultHttpClient();
		try {
			// Protocol and I/O errors are logged and leave response null.
			response = httpClient.execute(post);
		} catch (ClientProtocolException e) {
			Log.d("ClientProtocolException", e.getMessage());
		} catch (IOException e) {
			Log.d("IOException", e.getMessage());
		}

		// A null response gives a null body, which parseJson turns into a null result.
		ret = response != null ? HttpHelper.request(response) : null;
		httpClient.getConnectionManager().shutdown();

		return ret;
	}

	/**
	 * Method called when the background thread executed doInBackground.
	 * It calls the right callback method of the interface.
	 * @param json
	 */
	@Override
	protected void onPostExecute(Object json) {

		// Runs on the main thread. The callback receives null on any failure, so it has to check
		// the type of what it gets.
		if (callback != null)
			callback.jsonTaskCallback(json);
		super.onPostExecute(json);
	}

	/**
	 * Method that actually parse the http json string response to
	 * a bean for the Http response
	 * @param jsonData Json string response of the http call
	 * @return Bean transformed from the json
	 */
	private Object parseJson(String jsonData) {
		// fatherType picks the bean class; Gson returns null for a null string.
		return gson.fromJson(jsonData, fatherType);
	}

	/**
	 * method setting a tag that sets if we want the app to print some in-use
	 * stuff on Logcat
	 * 
	 * @param debugMode
	 *            true if we want the app to print some stuff, false otherwise
	 */
	public void setDebugMode(boolean debugMode) {
		// When true, the JSON sent and received is written to Logcat.
		this.debugMode = debugMode;
	}

	/**
	 * Method that returns if the app was set in debug mode or not
	 * 
	 * @return true if the app was set in debug mode
	 */
	public boolean isDebugMode() {
		return debugMode;
	}
}
