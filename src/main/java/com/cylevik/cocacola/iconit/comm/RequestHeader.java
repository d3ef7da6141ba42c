/*
 * Holds the header fields sent with each request; Gson reads these private fields directly, so
 * their names become the JSON keys.
 */
package com.cylevik.cocacola.iconit.comm;

public class RequestHeader {
	private int platform;
	private String udid;
	private long fbid;
	private String signature;
	private String token;
	private String ip;
	private String os;
	private String osversion;
	/**
	 * Parsed from the package versionName by RequestManager; stays 0 when the package lookup
	 * fails.
	 */
	private double appversion;
	
	public RequestHeader(int platform,String udid,long fbid,String signature,String token,String ip, String os,String osversion,double appversion)
	{
		this.platform=platform;
		this.appversion=appversion;
		this.fbid=fbid;
		this.ip=ip;
		this.os=os;
		this.osversion=osversion;
		this.signature=signature;
		this.token=token;
		this.udid=udid;
		
	}
	
}
