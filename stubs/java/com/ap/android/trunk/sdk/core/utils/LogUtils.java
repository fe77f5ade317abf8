// Stand-in for the AP ad SDK's logger.
package com.ap.android.trunk.sdk.core.utils;

import android.util.Log;

public class LogUtils {

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }
}
