// Stand-in for the Facebook SDK 3 Graph user: only its id.
package com.facebook.model;

public interface GraphUser {
	String getId();
}
