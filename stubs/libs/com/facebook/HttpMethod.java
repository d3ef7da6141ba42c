// Stand-in for the Facebook SDK 3 Graph request methods.
package com.facebook;

public enum HttpMethod {
	GET, POST
}
