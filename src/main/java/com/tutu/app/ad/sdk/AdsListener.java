package com.tutu.app.ad.sdk;

import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;

/**
 * Listener for a rewarded ad shown before a download; the ad's outcome arrives through the Unity
 * Ads callbacks, and startDownload is where the caller begins the download.
 */
public abstract class AdsListener implements IUnityAdsLoadListener, IUnityAdsShowListener {

    @Override
    public void onUnityAdsAdLoaded(String placementId) {
    }

    @Override
    public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
    }

    public abstract void startDownload();
}
