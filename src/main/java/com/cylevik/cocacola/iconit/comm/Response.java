package com.cylevik.cocacola.iconit.comm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Base of every response body, kept under "Response" in BaseResponse. Used as it is for replies
 * whose body carries nothing; it is not abstract so that Gson can build it.
 */
public class Response implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

	public static final Parcelable.Creator<Response> CREATOR = new Parcelable.Creator<Response>() {
		public Response createFromParcel(Parcel in) {
			return new Response();
		}

		public Response[] newArray(int size) {
			return new Response[size];
		}
	};
}
