package com.welvelor.android.utils;

import android.app.Activity;

/**
 * Called from Java as StatusBarUtils.INSTANCE; the work is StatusBarUtil's.
 */
public final class StatusBarUtils {

    public static final StatusBarUtils INSTANCE = new StatusBarUtils();

    private StatusBarUtils() {
    }

    /**
     * Lets the content fill the status bar area under a transparent bar with light icons.
     */
    public void hideStatusBar(Activity activity) {
        StatusBarUtil.setDarkMode(activity);
    }
}
