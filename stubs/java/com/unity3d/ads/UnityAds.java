// Stand-in for the Unity Ads SDK: there is no ad service, so show() reports that no ad is ready.
package com.unity3d.ads;

import android.app.Activity;

public class UnityAds {

    public enum UnityAdsShowError {
        NOT_READY
    }

    public static void show(Activity activity, String placementId, IUnityAdsShowListener listener) {
        if (listener != null) {
            listener.onUnityAdsShowFailure(placementId, UnityAdsShowError.NOT_READY, "no ad");
        }
    }
}
