/*
 * Ignores the requested typeface and picks the bold or regular Spacer font from assets by style,
 * loading each font file once into a shared cache.
 */
package com.cylevik.cocacola.iconit.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Hashtable;

public class SpacerFont extends TextView {

    public SpacerFont(final Context context, final AttributeSet attrs,
                    final int defStyle) {
            super(context, attrs, defStyle);
    }

    public SpacerFont(final Context context, final AttributeSet attrs) {
            super(context, attrs);
    }

    public SpacerFont(final Context context) {
            super(context);
    }

    @Override
    public void setTypeface(Typeface tf,int style){

            // Only an exact BOLD picks the bold file; BOLD_ITALIC and ITALIC fall to the regular
            // one.
            if (style==android.graphics.Typeface.BOLD){
                super.setTypeface(get(getContext(), "fonts/SpacerBold.ttf"));
            }else{
                super.setTypeface(get(getContext(),"fonts/Spacer.ttf"));
            }

    }
    private static final Hashtable<String, Typeface> cache = new Hashtable<String, Typeface>();

    /**
     * A failed load returns null without caching, so the next call retries, and setTypeface then
     * passes null on.
     */
    public static Typeface get(Context c, String assetPath) {
        // Locking the cache makes check-and-load one step, so two threads do not build the same
        // font twice.
        synchronized (cache) {
            if (!cache.containsKey(assetPath)) {
                try {
                    Typeface t = Typeface.createFromAsset(c.getAssets(),
                            assetPath);
                    cache.put(assetPath, t);
                } catch (Exception e) {
                    return null;
                }
            }
            return cache.get(assetPath);
        }
    }

}
