/*
 * Receives the preload result requested by AppLovinInterstitialAdapter.load and turns it into
 * adapter callbacks, accepting only video ads. It reads the adapter's package-visible listener and
 * placementId, so it must be built with the adapter that issued the preload.
 */
package com.pelderix.ads;

import android.app.Activity;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;

class AppLovinLoadListener implements AppLovinAdLoadListener {

    final Activity activity;
    final AppLovinInterstitialAdapter adapter;

    AppLovinLoadListener(AppLovinInterstitialAdapter adapter, Activity activity) {
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void adReceived(AppLovinAd appLovinAd) {
        Logger.debug("AppLovin-Loaded");
        // A missing ad is treated the same as a non-video ad
        if (appLovinAd == null || !appLovinAd.isVideoAd()) {
            Logger.debug("AppLovin-Loaded is not video");
            if (adapter.listener != null) {
                adapter.listener.onAdLoadFailed(activity, adapter, "2001", adapter.placementId);
            }
            return;
        }
        Logger.debug("AppLovin-Loaded video");
        if (adapter.listener != null) {
            adapter.listener.onAdLoaded(activity, adapter, appLovinAd.getZoneId());
        }
    }

    @Override
    public void failedToReceiveAd(int errorCode) {
        // The SDK error code is only logged; callers see the same "2001" code used for non-video
        // ads.
        Logger.debug("AppLovin-failed to load with error code " + errorCode);
        if (adapter.listener != null) {
            adapter.listener.onAdLoadFailed(activity, adapter, "2001", adapter.placementId);
        }
    }
}
