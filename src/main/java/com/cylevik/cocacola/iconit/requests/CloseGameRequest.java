package com.cylevik.cocacola.iconit.requests;

import com.cylevik.cocacola.iconit.comm.BasePayload;
import com.cylevik.cocacola.iconit.objs.QuestionScore;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Payload of the close and gameendlog requests: the player's details, the score and the
 * per-question scores.
 */
public class CloseGameRequest extends BasePayload {
	private String name;
	private String phone;
	private String mail;
	private int score;
	private boolean sms;
	private ArrayList<QuestionScore> scores;

	public CloseGameRequest(String name, String phone, String mail, int score, boolean sms,
			ArrayList<QuestionScore> scores) {
		this.name = name;
		this.phone = phone;
		this.mail = mail;
		this.score = score;
		this.sms = sms;
		this.scores = scores;
	}

	@Override
	public String serializeObject() {
		return new Gson().toJson(this);
	}
}
