/*
 * Reads and writes typed values in one private preferences file, using each PrefsKeys constant's
 * name as the key. Getters fall back to false, null or 0 for absent keys, and each setter writes
 * synchronously through commit.
 */
package com.cylevik.cocacola.iconit.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
	private static SharedPrefs mInstance;
	
	private Context mContext;
	private SharedPreferences mSharedPreferences;
	private final String PREFS_NAME = "prefs";
	
	public SharedPrefs(Context context) {
		mContext = context;		
		mSharedPreferences = mContext.getSharedPreferences(PREFS_NAME, mContext.MODE_PRIVATE);
	}

    /**
     * Keeps whichever Context is passed first; contexts passed on later calls are ignored.
     */
    public static SharedPrefs getInstance(Context context){
        if(mInstance == null){
            mInstance = new SharedPrefs(context);
        }
        return mInstance;
    }

    public boolean getBoolean(PrefsKeys key){
		return mSharedPreferences.getBoolean(key.toString(), false);
 	}

	public String getString(PrefsKeys key){
		return mSharedPreferences.getString(key.toString(), null);
	}
	
	public void setBoolean(PrefsKeys key, boolean flag){
		mSharedPreferences.edit().putBoolean(key.toString(), flag).commit();
	}
	
	public void setString(PrefsKeys key, String value){
		mSharedPreferences.edit().putString(key.toString(), value).commit();
	}

    public void setInt(PrefsKeys key, int value){
        mSharedPreferences.edit().putInt(key.toString(), value).commit();
    }


    public int getInteger(PrefsKeys key){
        return mSharedPreferences.getInt(key.toString(), 0);
    }



    /**
     * The stored key strings are these constant names, so renaming one loses the values saved
     * under the old name.
     */
    public enum PrefsKeys{
		FacebookId, FacebookToken, isFirstTimeGame, isFirsTimeKeyboard, RateAppCounter, isRated, CampaignEnd, FullName, Mail, Phone, AproveEULA, ApproveSMS
	}

}
