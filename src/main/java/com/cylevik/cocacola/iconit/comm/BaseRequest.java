/*
 * Pairs a signed header with its payload; Gson turns this object into the POST body.
 */
package com.cylevik.cocacola.iconit.comm;

public class BaseRequest {
	RequestHeader header;
	BasePayload payload;
	
	public BaseRequest(RequestHeader header,BasePayload payload)
	{
		this.header=header;
		this.payload=payload;
	}
}
