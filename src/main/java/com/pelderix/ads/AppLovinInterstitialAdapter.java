/*
 * Adapts the AppLovin incentivized interstitial to the AdBase contract: load builds an SDK
 * instance and interstitial from the shell config and preloads it, and results reach AdCallback
 * either directly or through AppLovinLoadListener. Show plays a ready ad and forwards impressions,
 * clicks and closes. The sdk and interstitial fields are shared across these methods and read by
 * isReady, so load must have succeeded before show does anything. When videoMode is set, a Danmaku
 * overlay is shown at playback start and hidden at playback end or on release.
 */
package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import org.json.JSONObject;

public class AppLovinInterstitialAdapter extends AdBase {

    private AppLovinSdk sdk;
    private AppLovinIncentivizedInterstitial interstitial;
    /**
     * Package-visible so AppLovinLoadListener can report load results through it; it may be null,
     * and every use is guarded.
     */
    AdCallback listener;
    private boolean videoMode;
    private AdSlot placement;
    /**
     * Package-visible for AppLovinLoadListener's failure reports; it is also the zone handed to
     * AppLovinIncentivizedInterstitial.create.
     */
    String placementId;

    public AppLovinInterstitialAdapter(AdSlot placement, String placementId, boolean videoMode, AdCallback listener) {
        this.listener = listener;
        this.videoMode = videoMode;
        this.placement = placement;
        this.placementId = placementId;
    }

    @Override
    public void load(final Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        // Each not-ready load replaces sdk and interstitial with fresh instances; the SDK key is
        // looked up under "7", the same code getPlatformCode returns.
        if (!this.isReady(placementId)) {
            ShellConfig dspConfig = AdConfigHelper.getShellConfig(activity);
            if (dspConfig != null) {
                sdk = AppLovinSdk.getInstance(dspConfig.getAppKeys().get("7"), new AppLovinSdkSettings(), activity);
                if (sdk != null) {
                    interstitial = AppLovinIncentivizedInterstitial.create(placementId, sdk);
                    // The result arrives later through AppLovinLoadListener, which holds this
                    // adapter and the activity so it can reach listener and placementId.
                    interstitial.preload(new AppLovinLoadListener(this, activity));
                } else {
                    if (listener != null) {
                        // A null SDK and a missing shell config both report the same "2015" code.
                        listener.onAdLoadFailed(activity, this, "2015", placementId);
                    }
                    Logger.debug("empty lovin");
                }
            } else {
                if (listener != null) {
                    listener.onAdLoadFailed(activity, this, "2015", placementId);
                }
                Logger.debug("empty shellConfig");
            }
        } else if (listener != null) {
            // Already loaded: report the cached ad right away
            listener.onAdLoaded(activity, this, interstitial.getZoneId());
        }
    }

    @Override
    public void show(final Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        // Without a ready ad, show only logs and reports nothing to the listener, so callers
        // should wait for onAdLoaded or check isReady first.
        if (isReady(placement.getId())) {
            interstitial.show(activity, null, new AppLovinAdVideoPlaybackListener() {

                @Override
                public void videoPlaybackBegan(AppLovinAd ad) {
                    Logger.debug("AppLovin-onOpened");
                    String uniqueId = AdHelper.getUniqueId(ad);
                    // The impression carries the unique id derived from the ad and the placement's
                    // own id, not placementId.
                    EventReporter.report(activity, new JSONObject(), "/at/impr", uniqueId, Integer.toString(6), placement.getId());
                    if (videoMode) {
                        Danmaku.show(activity, placement.getId(), "7", uniqueId);
                    }
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd ad, double percentWatched, boolean fullyWatched) {
                    Logger.debug("AppLovin-onClosed");
                    if (listener != null) {
                        listener.onAdClosed(activity, ad.getZoneId(), fullyWatched);
                    }
                    // Hiding the overlay is posted through AdtAds.runOnUiThread here, while
                    // release calls Danmaku.hide directly.
                    AdtAds.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (videoMode) {
                                Danmaku.hide();
                            }
                        }
                    });
                }
            }, new AppLovinAdDisplayListener() {

                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                }

                // preload(null) registers no load listener, so the next ad is only reported when a
                // later load call finds isReady true and takes the cached branch.
                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    // Load the next ad once the current one is dismissed
                    interstitial.preload(null);
                }
            }, new AppLovinAdClickListener() {
                @Override
                public void adClicked(AppLovinAd appLovinAd) {
                    Logger.debug("AppLovin-onClicked");
                    if (listener != null) {
                        listener.onAdClicked(activity, AppLovinInterstitialAdapter.this, appLovinAd.getZoneId());
                    }
                    String uniqueId = AdHelper.getUniqueId(appLovinAd);
                    // Click reporting uses the platform code and the configured placementId, while
                    // the listener above receives the zone id taken from the ad.
                    AdManager.getInstance().reportClick(activity, getPlatformCode(), placementId, AdUtils.hasFlag(placement, 6), uniqueId);
                }
            });
        } else {
            Logger.debug("AppLovin show but not ready");
        }
    }

    @Override
    public boolean isReady(String placementId) {
        // The argument is not consulted; readiness depends only on the fields set by the latest
        // load.
        return sdk != null && interstitial != null && interstitial.isAdReadyToDisplay();
    }

    @Override
    public void release(Context context) {
        // Only the overlay is cleared; sdk and interstitial stay set, so a later show can still
        // play a ready ad.
        if (this.videoMode) {
            Danmaku.hide();
        }
    }

    @Override
    public String getPlatformCode() {
        return "7";
    }
}
