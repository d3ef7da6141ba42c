/*
 * Shows a toast only while the static debug flag is set; with it false, as here, each call does
 * nothing.
 */
package com.cylevik.cocacola.iconit.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public class Toaster {

    static boolean debug = false;

    @SuppressLint("ShowToast")
    public static void ShowToast(Context context, String message, int lenght) {
        
        if (debug) {
            show(Toast.makeText(context, message, lenght));
        }

    }

    private static void show(Toast t) {
        t.show();
    }
}
