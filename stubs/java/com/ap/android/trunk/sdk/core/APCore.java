// Stand-in for the AP ad SDK's core: only the application context is asked for.
package com.ap.android.trunk.sdk.core;

import android.content.Context;

public class APCore {

    /** The running Application, or null when none can be found. */
    public static Context getContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
