package com.pelderix.ads;

import android.util.Log;

/**
 * Log output of the ad plumbing, under one tag.
 */
public class Logger {

    private static final String TAG = "adt_ads";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg, Throwable th) {
        Log.e(TAG, msg, th);
    }
}
