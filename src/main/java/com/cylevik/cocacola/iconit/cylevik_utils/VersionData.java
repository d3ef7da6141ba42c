package com.cylevik.cocacola.iconit.cylevik_utils;

/**
 * What the version service asks for: actioncode 1 forces an update, 2 offers one. message and
 * link may be empty.
 */
public class VersionData {
	private int actioncode;
	private String message;
	private String link;

	public int getActioncode() {
		return actioncode;
	}

	public String getMessage() {
		return message;
	}

	public String getLink() {
		return link;
	}
}
