package com.welvelor.android.debug;

import android.util.Log;

/**
 * Debug log under one tag.
 */
public class LogUtils {

    private static final String TAG = "TutuApp";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
