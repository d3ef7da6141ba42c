package com.cylevik.cocacola.iconit.comm;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * Volley request that posts a BaseRequest as JSON and parses the reply with Gson into the class
 * given as response.
 */
public class GsonRequest<T> extends Request<T> {
	
	private final String PROTOCOL_CONTENT_TYPE = "application/json";
	
    private Gson mGson;
    private Class<?> mResponse;
    private BaseRequest mRequest;
    private Map<String, String> mHeaders;
    private Listener<T> mListener;

    public GsonRequest(int method, String url, ErrorListener listener, BaseRequest request, 
    		Class<?> response, Listener<T> responseListener, 
    		Map<String, String> headers) {
    	
        super(method, url, listener);
        
        mGson = new Gson();
        mRequest = request;
        mResponse = response;
        mListener = responseListener;
        mHeaders = headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
    	Response<T> res;
    	try {
    	    // Decodes with the charset named in the Content-Type header; Volley's parser falls
    	    // back to ISO-8859-1 when none is given.
    	    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
    		
    	    T parsed = null;
    	    
    	    if(response != null) {
    	    	mGson = new Gson();
    	    	// parseJson throws JsonSyntaxException for a body that does not match mResponse;
    	    	// other failures give null, which still goes on as a result.
    	    	parsed = parseJson(mGson, json);
    	    }
    	    
    		// An empty body is delivered as a success carrying null.
    		res = Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    	} catch(UnsupportedEncodingException e) {
    		res = Response.error(new ParseError(e));
    	} catch (JsonSyntaxException e) {
    		res = Response.error(new ParseError(e));
    	}
    	
        return res;
    }

    @Override
    protected void deliverResponse(T response) {
        // Volley calls this on the main thread.
        mListener.onResponse(response);
    }
    
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return mHeaders;
    }

    @Override
    public String getBodyContentType() {
			// Overrides Volley's default form-encoded content type.
			return PROTOCOL_CONTENT_TYPE;
    }

    /**
     * Parses the json string into the response class.
     * 
     * @param gson The Gson object.
     * @param json The json string.
     * @return null if the json string was empty or could not be read for another reason.
     * @throws JsonSyntaxException if the json string does not fit the response class.
     */
    private T parseJson(Gson gson, String json){
    	T parsed = null;
    	try {
    		// mResponse is the concrete bean class; the result is cast unchecked to T.
    		parsed = (T) gson.fromJson(json, mResponse);
    	} catch(JsonSyntaxException e) {
    		// a body that does not fit the response class reaches the caller as a parse error
    		throw e;
    	} catch(Exception e) {
    		//impossible to parse. would generate exception anyway on client side.
    	}
    	return parsed;
    }
    
    @Override
    public byte[] getBody() throws AuthFailureError {
    	byte[] rawBody = null;
    	try {
    		// Serializes the whole envelope; getBytes uses the platform default charset, which is
    		// UTF-8 on Android.
    		rawBody = mGson.toJson(mRequest).getBytes();
    	} catch(NullPointerException npe) {}
    	return rawBody;
    }
}
