package com.cylevik.cocacola.iconit.objs;

/**
 * A question answered right and the whole seconds it took, sent as "ID" and "time".
 */
public class QuestionScore {
	private int ID;
	private int time;

	public QuestionScore(int questionId, int secondsElapsed) {
		this.ID = questionId;
		this.time = secondsElapsed;
	}
}
