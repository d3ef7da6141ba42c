/*
 * Wraps a game token as the JSON payload of the start and gamestatus requests; Gson writes the
 * single field under the key "token".
 */
package com.cylevik.cocacola.iconit.requests;

import com.cylevik.cocacola.iconit.comm.BasePayload;
import com.google.gson.Gson;

/**
 * Payload of the start and gamestatus requests.
 */
public class StartAndStatusGameRequest extends BasePayload {
	private String token;

	public StartAndStatusGameRequest(String token) {
		this.token = token;
	}

	@Override
	public String serializeObject() {
		return new Gson().toJson(this);
	}
}
