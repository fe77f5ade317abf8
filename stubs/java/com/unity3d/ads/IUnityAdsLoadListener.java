// Stand-in for the Unity Ads load listener (the method the app overrides).
package com.unity3d.ads;

public interface IUnityAdsLoadListener {

    void onUnityAdsAdLoaded(String placementId);
}
