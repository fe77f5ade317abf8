/*
 * Detects the vendor system with case-insensitive checks on the build display string and the
 * manufacturer name.
 */
package com.welvelor.android.utils;

import android.os.Build;

import java.util.Locale;

public class FlymeUtils {

    /**
     * Whether the system is Meizu's Flyme.
     */
    public static boolean isFlyme() {
        return String.valueOf(Build.DISPLAY).toLowerCase(Locale.US).contains("flyme")
                || "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
