package com.tutu.app.ad.sdk;

import android.app.Activity;

import com.unity3d.ads.UnityAds;

/**
 * Entry point of the maker's ad SDK. No ad server is reachable here, so every request is answered
 * "no ad" through the listener.
 */
public class TutuAdSdk {

    private static final String PLACEMENT_REWARDED = "rewardedVideo";
    private static final TutuAdSdk sManager = new TutuAdSdk();

    private TutuAdSdk() {
    }

    public static TutuAdSdk getTutuSdkManager() {
        return sManager;
    }

    public void showAd(Activity activity, AdsListener listener) {
        if (listener != null) {
            listener.onUnityAdsShowFailure(PLACEMENT_REWARDED, UnityAds.UnityAdsShowError.NOT_READY, "no ad");
        }
    }
}
