/*
 * Sets up analytics, push registration and icon loading at process start, and holds state the
 * screens share. Icons are decoded from asset folders on a background task, and each folder's map
 * is handed to the main thread, so getIcons can be read while loading is still underway and may
 * hold only some folders, or none. The question scores list is a plain holder that stays null
 * until a screen sets it.
 */
package com.cylevik.cocacola.iconit.utils;

import android.app.Application;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cylevik.cocacola.iconit.objs.QuestionScore;
import com.cylevik.cocacola.iconit.push.IntentReceiver;
import com.urbanairship.UAirship;
import com.urbanairship.push.PushManager;
import com.urbanairship.push.PushPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class SayItApp extends Application {
    /**
     * Keyed by folder name, then by asset file name; folders land in iconsFolders order, since
     * each is posted in turn from one thread to the same main-thread handler.
     */
    private LinkedHashMap<String, HashMap<String, Bitmap>> icons = new LinkedHashMap<String, HashMap<String, Bitmap>>();
    /**
     * Asset folder names, loaded in this order.
     */
    private String[] iconsFolders = {"4000", "3000", "2000", "1000"};
    public static String TOKEN;
    private ArrayList<QuestionScore> questionsScore;

    @Override
    public void onCreate() {
        super.onCreate();

        // Analytics goes first so its static tracker exists before any screen reports an event.
        GoogleAnalyticsManager.init(this);
        initUA();
        initIcons();
    }

    private void initUA() {
        UAirship.takeOff(this);
        PushManager.enablePush();
        PushManager.shared().setNotificationBuilder(null);
        PushManager.shared().setIntentReceiver(IntentReceiver.class);

        PushPreferences prefs = PushManager.shared().getPreferences();
        prefs.setSoundEnabled(true);
        prefs.setVibrateEnabled(true);

        // The ID is only logged when the push service has already handed one out.
        String lPushId = PushManager.shared().getAPID();

        if (lPushId != null) {
            System.out.println("push: " + lPushId);
        }
    }


    public LinkedHashMap<String, HashMap<String, Bitmap>> getIcons() {
        return icons;
    }

    private void initIcons(){
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                final AssetManager am = getAssets();
                try {

                    for (int i = 0; i < iconsFolders.length; i++) {

                            LinkedHashMap<String, Bitmap> bitmaps = new LinkedHashMap<String, Bitmap>();
                            String folder = iconsFolders[i];
                            // A failing list call jumps to the outer catch, which ends the loop
                            // and skips every remaining folder.
                            String[] files = am.list(iconsFolders[i]);
                            for (int j = 0; j < files.length; j++) {
                                String fileName = files[j];
                                InputStream istr;
                                try {
                                    istr = am.open(folder + "/" + fileName);
                                    // decodeStream returns null for data it cannot decode, so a
                                    // map entry can hold a null bitmap.
                                    Bitmap bitmap = BitmapFactory.decodeStream(istr);
                                    istr.close();
                                    bitmaps.put(fileName, bitmap);

                                } catch (IOException e) {
                                    // An unreadable file is logged and left out of the folder's
                                    // map while the rest of the folder still loads.
                                    Log.e(e.toString(), "");
                                }

                            }
                            // Handed to the main thread, where the screens read the map, so
                            // it is never changed while they go through it.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    icons.put(folder, bitmaps);
                                }
                            });


                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                Log.i("ICONS", "Complete Fatch");
                return null;

            }
        }.execute();

    }

    public void setQuestionsScore(ArrayList<QuestionScore> questionsScore) {
        this.questionsScore = questionsScore;
    }

    public ArrayList<QuestionScore> getQuestionsScore() {
        return this.questionsScore;
    }
}
