// Stand-in for the Zcoup SDK's logger.
package com.zcoup.base.utils;

import android.util.Log;

public class ZCLog {

    public static void e(String message) {
        Log.e("ZCLog", message);
    }
}
