package com.cylevik.cocacola.iconit.responses;

import android.os.Parcel;
import android.os.Parcelable;

import com.cylevik.cocacola.iconit.comm.Response;
import com.cylevik.cocacola.iconit.objs.Question;
import com.google.gson.Gson;

/**
 * Body of the start reply: the game's token, its questions and its length in seconds.
 */
public class GameStartInnerResponse extends Response {
	private String token;
	private Question[] questions;
	private int gametime;

	public GameStartInnerResponse(Parcel in) {
		token = in.readString();
		gametime = in.readInt();
		questions = new Gson().fromJson(in.readString(), Question[].class);
	}

	public String getToken() {
		return token;
	}

	public Question[] getQuestions() {
		return questions;
	}

	public int getGametime() {
		return gametime;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Order here must match the Parcel constructor; the questions go as their JSON text.
		dest.writeString(token);
		dest.writeInt(gametime);
		dest.writeString(new Gson().toJson(questions));
	}

	public static final Parcelable.Creator<GameStartInnerResponse> CREATOR = new Parcelable.Creator<GameStartInnerResponse>() {
		public GameStartInnerResponse createFromParcel(Parcel in) {
			return new GameStartInnerResponse(in);
		}

		public GameStartInnerResponse[] newArray(int size) {
			return new GameStartInnerResponse[size];
		}
	};
}
