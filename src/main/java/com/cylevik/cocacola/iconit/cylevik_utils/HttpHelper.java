package com.cylevik.cocacola.iconit.cylevik_utils;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class HttpHelper {

	/**
	 * The response body as UTF-8 text, or null when there is none or it cannot be read.
	 */
	public static String request(HttpResponse response) {
		HttpEntity entity = response.getEntity();
		if (entity == null)
			return null;
		try {
			return EntityUtils.toString(entity, "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}
}
