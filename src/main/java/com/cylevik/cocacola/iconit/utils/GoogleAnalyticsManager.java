/*
 * Wraps Google Analytics in a lazily built singleton whose constructor turns on automatic activity
 * reports and builds one tracker from the global tracker XML resource. The tracker sits in a
 * static field, so the static reportEvent works without an instance but sends nothing until init
 * or getInstance has run once; the application class calls init at start-up. The three enums carry
 * the exact category, action and label strings sent in each event hit, exposed through toString.
 */
package com.cylevik.cocacola.iconit.utils;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.cylevik.cocacola.iconit.R;

public class GoogleAnalyticsManager {

    	private static GoogleAnalyticsManager mInstance = null;
    	private GoogleAnalytics mGoogleAnalytics;
    	private static  Tracker mGlobalTracker ;

    	//events enums
    	public enum EventsCategories{
    		AppStarted("App Started"),
    		Home("Home"),
    		Game("Game"),
    		EndGame("End game"),
    		Lead("Lead"),
    		Keyboard("keyboard");
    		private final String s;
    		private EventsCategories(String text){
    			s = text;
    		}
    		public String toString(){
    			return this.s;
    		}
    	}
    	
    	public enum EventsActions{
    		AppStarted("App Started"),
    		Tap("tap"),
    		Guess("guess"),
    		share("share");
    		private final String s;
    		private EventsActions(String text){
    			s = text;
    		}
    		public String toString(){
    			return this.s;
    		}
    	}
    	
    	public enum EventsLabels{
    		AppStarted("app Started"),
    		Info("info"),
    		Game("game"),
        keyborad("keyborad"),            
    		StartGame("start game"),
    		CancelGame("cancel game"),
    		SkipQuestion("skip question"),
    		Success("success"),
    		Fail("fail"),
    		Home("home"),
    		Lead("lead"),
    		PlayAgain("play again"),
    		CloseButton("close buttons"),
    		Name("name"), 
    		Phone("phone"), 
    		Email("email"), 
    		Regulation("regulation"),
    		Submit("submit"),
    		Device("device"), WhatsApp("whatsapp"), FaceBook("facebook"), SMS("sms");
    		private final String s;
    		private EventsLabels(String text){
    			s = text;
    		}
    		public String toString(){
    			return this.s;
    		}
    	}
    
    	private  GoogleAnalyticsManager(Application context) {
    		mGoogleAnalytics = GoogleAnalytics.getInstance(context);
    		mGoogleAnalytics.enableAutoActivityReports(context);
    		// Assigning the static tracker inside the constructor is what makes later reportEvent
    		// calls send anything.
    		mGlobalTracker = mGoogleAnalytics.newTracker(R.xml.global_tracker);
    
    	}

        /**
         * Creates the instance the same lazy way as getInstance, for callers that only need the
         * side effect; later calls, even with another Application, keep the first instance.
         */
        public static void init(Application context){
            if (mInstance==null){
                mInstance = new GoogleAnalyticsManager(context);
            }
        }
    	
    	public static GoogleAnalyticsManager getInstance(Application context) {
    		if (mInstance == null) {
    			mInstance = new GoogleAnalyticsManager(context);
    		
    		}
    		return mInstance;
    	}
    	
    	
    	/**
    	 * For example, (Game, Guess, Success) sends category "Game", action "guess" and label
    	 * "success"; events reported before setup are dropped without error.
    	 */
    	public static void reportEvent(EventsCategories category, EventsActions action, EventsLabels label){
    		if(mGlobalTracker != null){
    			mGlobalTracker.send(new HitBuilders.EventBuilder().setCategory(category.toString()).setAction(action.toString()).setLabel(label.toString()).build());
    		}
    	}


    }
