/*
 * Counts seconds spent on a question with a self-reposting Handler tick and turns the time left
 * into a score; the Handler binds to the Looper of the thread that builds the helper.
 */
package com.cylevik.cocacola.iconit.utils;

import android.os.Handler;

public class QuestionScoreHelper {

	long mTimeElapsed = 0;

	Handler mTimerHandler = new Handler();
	Runnable mTimerRunnable;


	public void startQuestionTimer(){

		mTimerRunnable = new Runnable() {

			@Override
			public void run() {
				mTimeElapsed += 1000;
				mTimerHandler.postDelayed(this, 1000);

			}
		};
		mTimerHandler.postDelayed(mTimerRunnable, 100);

	}
	
	public void stopTimer(){
		if(mTimerHandler != null && mTimerRunnable != null){
			mTimerHandler.removeCallbacks(mTimerRunnable);
		}
	}
	
	public int calculateScore(int gameTime, int questionNumber){
		// With gameTime 60, 12 seconds elapsed and questionNumber 2: (60 - 12) * 3 * 100 = 14400;
		// the score goes negative once elapsed seconds exceed gameTime.
		return (int)( (gameTime - (mTimeElapsed/1000)) * (questionNumber+1))*100;
	}
	
	
    public int getTimeElapsed(){
    	return (int)(mTimeElapsed / 1000);
    }
}
