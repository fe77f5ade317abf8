package com.pelderix.ads;

import android.content.Context;

import org.json.JSONObject;

/**
 * Ad events (impressions). There is no ad-report service here, so events are only logged.
 */
public class EventReporter {

    public static void report(Context context, JSONObject extra, String path, String adId, String type,
                              String placementId) {
        Logger.debug("event " + path + " type=" + type + " placement=" + placementId + " ad=" + adId + " " + extra);
    }
}
