/*
 * Base for request bodies; serializeObject supplies the text that RequestManager signs.
 */
package com.cylevik.cocacola.iconit.comm;

public abstract class BasePayload {
	public abstract String serializeObject();
}
