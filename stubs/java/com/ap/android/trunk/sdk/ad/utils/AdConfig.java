// Stand-in for the AP ad SDK's remote config: none is fetched, so the defaults apply.
package com.ap.android.trunk.sdk.ad.utils;

import android.content.Context;

public class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();

    public static AdConfig getInstance(Context context) {
        return INSTANCE;
    }

    public boolean isCloseDelayEnabled() {
        return false;
    }

    /** Delay in milliseconds before the close button shows. */
    public int getCloseDelay() {
        return 0;
    }

    public String getLoadingImageUrl() {
        return null;
    }
}
