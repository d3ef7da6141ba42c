/*
 * Receives PostJsonTask's parsed result, or null when the request or parsing fails.
 */
package com.cylevik.cocacola.iconit.cylevik_utils;

public interface JsonTaskCallback {
	public void jsonTaskCallback(Object json);
}
