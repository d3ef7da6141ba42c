package com.cylevik.cocacola.iconit.cylevik_utils;

import com.cylevik.cocacola.iconit.responses.Meta;

import java.util.ArrayList;

/**
 * Reply of the version service, read by Gson from the JSON keys "Meta" and "Response".
 */
public class VersionResponse {
	private Meta Meta;
	private ArrayList<VersionData> Response;

	public Meta getMeta() {
		return Meta;
	}

	public ArrayList<VersionData> getResponse() {
		return Response;
	}
}
