/*
 * Keeps a reply's status code and message and passes them between components in a Parcel, written
 * and read in one order: status first, then message.
 */
package com.cylevik.cocacola.iconit.responses;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Status part of every reply, read from the JSON keys "status" and "message".
 */
public class Meta implements Parcelable {
	private int status;
	private String message;

	public Meta(Parcel in) {
		status = in.readInt();
		message = in.readString();
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the Parcel constructor, int before string, or CREATOR would read
		// the message bytes as the status.
		dest.writeInt(status);
		dest.writeString(message);
	}

	public static final Parcelable.Creator<Meta> CREATOR = new Parcelable.Creator<Meta>() {
		public Meta createFromParcel(Parcel in) {
			return new Meta(in);
		}

		public Meta[] newArray(int size) {
			return new Meta[size];
		}
	};
}
