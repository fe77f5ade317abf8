// Stand-in for the Unity Ads show listener (the method the app overrides).
package com.unity3d.ads;

public interface IUnityAdsShowListener {

    void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message);
}
