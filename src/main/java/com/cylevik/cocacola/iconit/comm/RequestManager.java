/*
 * Builds signed JSON POST requests to the game API and queues them on one shared Volley queue.
 * getInstance creates the singleton, which stores the Context and starts a background lookup of
 * the advertising ID used as udid. post builds a RequestHeader whose signature is an HMAC-SHA1
 * over the payload, wraps header and payload in a BaseRequest, and hands a GsonRequest to the
 * queue. That request's success and error go to the JsonResponseCallback. Context, queue, instance
 * and udid are static, so every caller shares them.
 */
package com.cylevik.cocacola.iconit.comm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.Formatter;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class RequestManager {
	
	/**
	 * getURL appends the TaskType constant name to this prefix, e.g. TaskType.start yields this
	 * prefix followed by "start".
	 */
	public static String BASE_URL="https://game-api.example/api/cola/";
		
	/**
	 * Set once by the constructor, so only the Context from the first getInstance call is kept.
	 */
	private static Context mContext;
	private static RequestQueue mRequestQueue;
	private static RequestManager mInstance;
	/**
	 * Stays null until the advertising ID lookup completes; generateHeader sends a fixed
	 * placeholder while it is null or shorter than two characters.
	 */
	private static String udid=null;
	
	/**
	 * Header from the most recent post call, returned by getRequestHeader; each post overwrites
	 * it.
	 */
	private RequestHeader mHeader;
	
	/**
	 * Constant names are used verbatim as the last URL path segment, so renaming one changes the
	 * endpoint.
	 */
	public static  enum TaskType {
		start,
		close,
		share, gameendlog, gamestatus
	};
	
	private RequestManager(Context context) {
		mContext = context;
		generateUDID();
	}
	
	/**
	 * Lazy singleton; the context argument only matters on the first call.
	 */
	public static RequestManager getInstance(Context context) {
		if (mInstance == null)
			mInstance = new RequestManager(context);
			
		return mInstance;
	}
	
	/**
	 * The header is generated from this same payload before the BaseRequest is built, because its
	 * signature covers the payload's serialized text. The returned request has already been
	 * queued.
	 */
	public <T> GsonRequest<T> post(final JsonResponseCallback<T> callback,
			TaskType type, BasePayload payload,
			Class<?> baseResponse, String token) {
		Listener<T> realCallback = new Listener<T>() {			
			@Override
			public void onResponse(T response) {
				callback.onResponseReceived(response);
			}
		};
		
		ErrorListener realErrorListener = new ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onErrorReceived(error);
			}
		};
		mHeader = generateHeader(payload, token);
		BaseRequest fullRequest = new BaseRequest(mHeader, payload);
		GsonRequest<T> request = new GsonRequest<T>(Method.POST,
				getURL(type), realErrorListener,
				fullRequest, baseResponse, realCallback, getHTTPHeaders());
		
		getRequsetQueue().add(request);
		return request;
	}
	
	public RequestHeader getRequestHeader() {
		return mHeader;
	}
	
	
	
	/**
	 * Needs getInstance to have run first so that mContext is set when the queue is created.
	 */
	public static RequestQueue getRequsetQueue()
	{
		if (mRequestQueue == null)
			mRequestQueue = Volley.newRequestQueue(mContext);
		
		return mRequestQueue;
	}
	

	private Map<String, String> getHTTPHeaders() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Content-Type", "application/json");
		map.put("Accept", "application/json");
		return map;
	}
	private RequestHeader generateHeader(BasePayload basePayload,String token)
	{
		String osVersion= String.valueOf(Build.VERSION.SDK_INT);
		String os = android.os.Build.DISPLAY;
		int ANDROID=2;
		
		// Covers the window before the background lookup finishes and also an empty ID from a
		// failed lookup.
		if (udid==null ||  udid.length()<2)
			udid = "abcd";
		
		double appversion =0;
		try {
			PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			// versionName must read as a number, e.g. "1.5" gives 1.5; a non-numeric name throws
			// NumberFormatException, which this catch does not handle.
			appversion = Double.valueOf(pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// fbid is sent as 0 and ip as empty; the signature is keyed by the token.
		return new RequestHeader(ANDROID, udid, 0, hmacSha1(basePayload.serializeObject(),token), token,"", os,osVersion,appversion);
		
	}	
	/**
	 * Starts the lookup only while udid is null. It runs on a background thread, and onPostExecute
	 * stores the result, so headers built before then carry the placeholder.
	 */
	public void generateUDID(){
		if(udid==null){
				AsyncTask<Void, Void, String> task= new AsyncTask<Void,Void,String>(){
				@Override
				protected String doInBackground(Void... params) {
					String adId = "";
					try {
						adId = AdvertisingIdClient.getAdvertisingIdInfo(mContext).getId();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					} catch (GooglePlayServicesRepairableException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (GooglePlayServicesNotAvailableException e) {
						e.printStackTrace();
					}
					// Each caught failure returns an empty string. That string is still stored, so
					// udid is no longer null and the lookup is not retried, while generateHeader
					// replaces it with the placeholder.
					return adId;
				}
				
				@Override
				protected void onPostExecute(String result) {
					udid = result;
				}
				};
			task.execute();	
		}
	}
	private String getURL(TaskType type)
	{
		return BASE_URL+type.toString();
	}
	/**
	 * A null token falls back to a fixed default. Outer braces are stripped before signing, e.g.
	 * {"a":1} is signed as "a":1. The key is a fixed prefix plus the token, encoded as UTF-8, and
	 * any failure is rethrown as RuntimeException.
	 */
	public String hmacSha1(String aText, String token) {
	    try {
	    	if (token==null)
	    		token= "gamestart";
	    	
	    	// the signature covers the payload without its enclosing braces
	    	if (aText.startsWith("{") && aText.endsWith("}"))
	    		aText=aText.substring(0, aText.length()-1).substring(1);
	    	
	        byte[] keyBytes=(("HMAC_KEY_PREFIX"+token).getBytes("UTF-8"));
	        SecretKeySpec signingKey = new SecretKeySpec(keyBytes, "HmacSHA1");
	         
	        Mac mac = Mac.getInstance("HmacSHA1");
	        mac.init(signingKey);
	         
	        byte[] rawHmac = mac.doFinal(aText.getBytes("UTF-8"));
	         
	        return toHexString(rawHmac);
	    } catch (Exception e) {
	        throw new RuntimeException(e);
	    }
	}
	
	/**
	 * Writes two lowercase hex digits per byte, so a 20-byte SHA-1 MAC gives 40 characters; a
	 * negative byte still prints two digits, e.g. (byte)-1 gives ff.
	 */
	private static String toHexString(byte[] src) {
        Formatter formatter = new Formatter();
        for (byte b : src)
            formatter.format("%02x", b);
        String hash = formatter.toString();
        formatter.close();
        return hash;
    }
	/**
	 * Sends the device token and current udid, which may still be null, to the push service as a
	 * POST with no error listener, no body object, no response class and an empty success handler.
	 * Any exception thrown while building or queuing the request is ignored.
	 */
	static public <T> void doCylevikRequest(String deviceToken)
	{
		try
		{
			Map<String, String> map = new HashMap<String, String>();
			map.put("Content-Type", "application/json");
			map.put("Accept", "application/json");
			GsonRequest<T> g = new GsonRequest<T>(Method.POST,
					"https://push-api.example/ServiceAPI/apns.aspx?a=80&u="+udid+"&g=1&t="+deviceToken,null,
                     null,
                      null,    new Listener<T>() {			
    					@Override
    					public void onResponse(T response) {
    					}
    				}
                     ,  map
            		
            		);
			getRequsetQueue().add(g);
		}
		catch(Exception e)
		{
			
		}
		
		
	}
}
