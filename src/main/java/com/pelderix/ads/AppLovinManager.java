/*
 * Initializes the AppLovin SDK from the shell config and warms up ads for every enabled placement
 * of platform "7": type 2 placements preload an incentivized interstitial, and type 4 placements
 * request the next ad for their zone and queue it. Queued ads live in a static map keyed by zone
 * id, filled from the SDK load callback through cacheAd and drained by callers through pollAd,
 * both synchronized on the class.
 */
package com.pelderix.ads;

import android.content.Context;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public class AppLovinManager {
    // Preloaded interstitial ads, queued per zone id
    private static final Map<String, Queue<AppLovinAd>> queues = new HashMap<String, Queue<AppLovinAd>>();

    public static void initSdk(Context context, ShellConfig dspConfig) {
        Logger.debug("init Applovin");
        // Both the settings and the instance get the application context, so an activity passed as
        // context is not handed to the SDK.
        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(dspConfig.getAppKeys().get("7"), new AppLovinSdkSettings(context.getApplicationContext()), context.getApplicationContext());
        if (appLovinSdk == null) {
            Logger.debug("empty lovin");
            return;
        }
        appLovinSdk.initializeSdk();
        for (final AdSlot placement : dspConfig.getPlacements().values()) {
            PlacementInfo adConfig = placement.getPlatformConfigs().get("7");
            // A placement is skipped when it has no config for "7" or its status is 0.
            if (adConfig != null && adConfig.getStatus() != 0) {
                Logger.debug("placementId:" + placement.getId() + "---type:" + placement.getType());
                AppLovinIncentivizedInterstitial interstitial = AppLovinIncentivizedInterstitial.create(adConfig.getPlacementId(), appLovinSdk);
                if (placement.getType() == 2) {
                    interstitial.preload(null);
                    Logger.debug("applovin preload video");
                }
                if (placement.getType() == 4) {
                    Logger.debug("applovin preload INTERSTITIAL");
                    appLovinSdk.getAdService().loadNextAdForZoneId(adConfig.getPlacementId(), new AppLovinAdLoadListener() {

                        @Override
                        public void adReceived(AppLovinAd ad) {
                            cacheAd(ad, adConfig.getPlacementId());
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode) {
                            Logger.debug("applovin Interstitial failed to load with error: " + errorCode);
                        }
                    });
                }
            }
        }
    }

    /**
     * Creates the zone's queue on first use and appends ads in arrival order, so pollAd hands them
     * out first in, first out.
     */
    private static synchronized void cacheAd(AppLovinAd ad, String zoneId) {
        Queue<AppLovinAd> queue = queues.get(zoneId);
        if (queue == null) {
            queue = new LinkedList<>();
            queues.put(zoneId, queue);
        }
        queue.offer(ad);
    }

    public static synchronized AppLovinAd pollAd(String zoneId) {
        Queue<AppLovinAd> queue = queues.get(zoneId);
        // Returns null when the zone never cached an ad or its queue is drained; each polled ad is
        // removed, so it is returned at most once.
        return queue == null || queue.isEmpty() ? null : queue.poll();
    }
}
