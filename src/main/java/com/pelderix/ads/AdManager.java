package com.pelderix.ads;

import android.content.Context;

/**
 * Ad clicks. There is no ad-report service here, so clicks are only logged.
 */
public class AdManager {

    private static final AdManager sInstance = new AdManager();

    public static AdManager getInstance() {
        return sInstance;
    }

    public void reportClick(Context context, String platformId, String placementId, boolean flagged, String adId) {
        Logger.debug("click platform=" + platformId + " placement=" + placementId + " flagged=" + flagged + " ad=" + adId);
    }
}
