/*
 * Loads and shows an AppLovin interstitial for one zone. loadAd resets the load state and builds
 * the SDK from the shell config's app key. It then takes a preloaded ad from AppLovinManager or
 * asks the ad service, which calls back adReceived or failedToReceiveAd, and creates the dialog
 * that the click and playback listeners attach to. Those listeners read the listener, zoneId,
 * adSlot and needsDanmaku fields directly, so these stay package-visible. Load failures and a
 * not-ready show pass a string code to the listener, while a null context in showAd is only
 * logged.
 */
package com.pelderix.ads;

import android.content.Context;
import android.text.TextUtils;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.shell.AdConfigHelper;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

public class AppLovinInterstitial extends AdLoaderBase implements AppLovinAdLoadListener {
    AdListener listener;
    private AppLovinSdk appLovinSdk;
    String zoneId;
    AdSlot adSlot;
    boolean needsDanmaku;
    private AppLovinAd loadedAd;
    /**
     * This is true after any adReceived call, even for a wrong-zone ad, so isReady also checks
     * loadedAd.
     */
    private boolean adLoaded = false;
    private AppLovinInterstitialAdDialog interstitialAdDialog;

    public AppLovinInterstitial(AdSlot adSlot, String zoneId, AdListener adListener) {
        super(adListener);
        listener = adListener;
        this.adSlot = adSlot;
        this.zoneId = zoneId;
        needsDanmaku = adSlot.isDanmakuEnabled();
    }

    @Override
    public String getPlatformId() {
        return "7";
    }

    @Override
    public void loadAd(Context context) {
        // Clearing both fields first means an ad from an earlier load cannot be shown if this load
        // fails.
        adLoaded = false;
        loadedAd = null;
        if (context != null) {
            ShellConfig adConfig = AdConfigHelper.getShellConfig(context);
            if (adConfig != null) {
                appLovinSdk = AppLovinSdk.getInstance(adConfig.getAppKeys().get("7"), new AppLovinSdkSettings(context), context);
                if (appLovinSdk != null) {
                    AppLovinAdService adService = appLovinSdk.getAdService();
                    // A preloaded ad goes through adReceived at once, the same path the ad service
                    // callback takes.
                    AppLovinAd cachedStandardAd = AppLovinManager.pollAd(zoneId);
                    if (cachedStandardAd != null) {
                        Logger.debug("has preloaded for applovin :" + zoneId);
                        adReceived(cachedStandardAd);
                    } else {
                        adService.loadNextAdForZoneId(zoneId, this);
                    }
                    // The dialog is created on both the preloaded and the service-request paths,
                    // after the load has been started.
                    interstitialAdDialog = AppLovinInterstitialAd.create(appLovinSdk, context);
                    interstitialAdDialog.setAdClickListener(new AppLovinClickListener(this, context));
                    interstitialAdDialog.setAdVideoPlaybackListener(new PlaybackListener(this, context));
                    return;
                }
                if (listener != null) {
                    listener.onAdFailed(this, "2009");
                }
                Logger.debug("empty Applovin interstitialAd");
                return;
            }
            if (listener != null) {
                listener.onAdFailed(this, "2009");
            }
            Logger.debug("empty shellConfig");
            return;
        }
        if (listener != null) {
            listener.onAdFailed(this, "2008");
        }
        Logger.debug("Applovin interstitialAd empty context");
    }

    @Override
    public void showAd(Context context) {
        if (context != null) {
            if (isReady()) {
                interstitialAdDialog.showAndRender(loadedAd);
                // Clearing adLoaded makes isReady false, so each loaded ad can be shown once and
                // the next show needs another loadAd.
                adLoaded = false;
            } else {
                if (listener != null) {
                    listener.onAdFailed(this, "2007");
                }
                Logger.debug("AppLovin not ready");
            }
        } else {
            Logger.debug("Applovin-interstitialAd empty context");
        }
    }

    @Override
    public boolean isReady() {
        // All three objects come from loadAd and adReceived, so this stays false until a
        // matching-zone ad has arrived after a successful loadAd.
        return (appLovinSdk != null && loadedAd != null && interstitialAdDialog != null) && adLoaded;
    }

    @Override
    public void release() {
        // The Danmaku overlay is hidden only when the slot enabled it at construction.
        if (needsDanmaku) {
            Danmaku.hide();
        }
    }

    public void adReceived(AppLovinAd appLovinAd) {
        // adLoaded is set before the zone check, so for a null or other-zone ad loadedAd stays
        // null and isReady remains false.
        adLoaded = true;
        Logger.debug("AppLovin-interstitialad-Loaded");
        // Only an ad for this zone counts as loaded
        if (appLovinAd != null && TextUtils.equals(zoneId, appLovinAd.getZoneId())) {
            Logger.debug("AppLovin-interstitialad-Loaded video");
            loadedAd = appLovinAd;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        } else {
            Logger.debug("AppLovin-interstitialad-Loaded is not video");
            if (listener != null) {
                listener.onAdFailed(this, "2001");
            }
        }
    }

    /**
     * The SDK's error code is only logged; the listener gets the same code as a zone mismatch.
     */
    public void failedToReceiveAd(int errorCode) {
        Logger.debug("AppLovin-interstitial-failed to load with error code " + errorCode);
        if (listener != null) {
            listener.onAdFailed(this, "2001");
        }
    }
}
