package com.pelderix.ads;

import android.app.Activity;

/**
 * Outcome of a rewarded ad loaded through an AdBase.
 */
public interface AdCallback {

    void onAdLoaded(Activity activity, AdBase ad, String placementId);

    void onAdLoadFailed(Activity activity, AdBase ad, String code, String placementId);

    void onAdClicked(Activity activity, AdBase ad, String placementId);

    void onAdClosed(Activity activity, String placementId, boolean rewarded);
}
