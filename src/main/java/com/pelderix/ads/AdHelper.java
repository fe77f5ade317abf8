/*
 * Builds a report id from the ad's zone and identity hash, e.g. zoneX-1a2b3c; a null ad gives an
 * empty string.
 */
package com.pelderix.ads;

import com.applovin.sdk.AppLovinAd;

/**
 * Identifies an AppLovin ad in reports.
 */
public class AdHelper {

    public static String getUniqueId(AppLovinAd ad) {
        return ad == null ? "" : ad.getZoneId() + "-" + Integer.toHexString(System.identityHashCode(ad));
    }

    public static String getAdInfo(AppLovinAd ad) {
        return getUniqueId(ad);
    }
}
