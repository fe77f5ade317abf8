// Stand-in for the AdTiming SDK entry point: there is no ad service, so init fails.
package com.aiming.mdt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdtAds {

    public static void init(Context context, String appKey, Callback callback) {
        if (callback != null) {
            callback.onError("no ad service");
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
