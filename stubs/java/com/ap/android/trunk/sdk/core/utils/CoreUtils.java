// Stand-in for the AP ad SDK's core helpers used by its landing-page Activity.
package com.ap.android.trunk.sdk.core.utils;

import android.app.Activity;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class CoreUtils {

    /** Full screen without a title; call before the content view is set. */
    public static void setFullScreenUseStatus(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void handleExceptions(Exception e) {
        Log.w("CoreUtils", e);
    }
}
