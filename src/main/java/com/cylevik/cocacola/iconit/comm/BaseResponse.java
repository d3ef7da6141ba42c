/*
 * Wraps a server reply as a Meta block plus a typed Response body, and is Parcelable so it can be
 * passed in Intents and Bundles.
 */
package com.cylevik.cocacola.iconit.comm;

import android.os.Parcel;
import android.os.Parcelable;

import com.cylevik.cocacola.iconit.responses.Meta;

public class BaseResponse<T extends Response> implements Parcelable {
	Meta Meta;
	T Response;
	
	
	public BaseResponse(T response)
	{
		Response=response;
	}
	
	/**
	 * Reads in the same order writeToParcel writes, Meta first and then Response; changing one
	 * order without the other mixes up the fields.
	 */
	public BaseResponse(Parcel in) {
        Meta = in.readParcelable(Meta.class.getClassLoader());
        Response = in.readParcelable(Response.class.getClassLoader());
    }
	
	public com.cylevik.cocacola.iconit.responses.Meta getMeta() {
		return Meta;
	}
	public T getResponse() {
		return Response;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(Meta, flags);
        dest.writeParcelable(Response, flags);
	}
	
	/**
	 * Creator required by Parcelable; rebuilds instances through the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR
    = new Parcelable.Creator() {
    	public BaseResponse createFromParcel(Parcel in) {
        	return new BaseResponse(in);
    	}

    	public BaseResponse[] newArray(int size) {
        	return new BaseResponse[size];
    	}
	};
	
}
