// Stand-in for the Facebook SDK 3 Graph request error: a message only.
package com.facebook;

public class FacebookRequestError {

	private final String errorMessage;

	public FacebookRequestError(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return errorMessage;
	}
}
