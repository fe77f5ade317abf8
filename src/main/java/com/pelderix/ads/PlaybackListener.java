/*
 * Handles AppLovin video playback callbacks for an interstitial. When playback begins, it reports
 * an impression event with the ad's info string and the slot's placement id. If the slot enables
 * it, it also shows the Danmaku overlay. When playback ends, it tells the interstitial's listener
 * the ad closed and hides the overlay through AdtAds.runOnUiThread.
 */
package com.pelderix.ads;

import android.content.Context;

import com.admuing.danmaku.Danmaku;
import com.aiming.mdt.sdk.AdtAds;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import org.json.JSONObject;

class PlaybackListener implements AppLovinAdVideoPlaybackListener {
    final AppLovinInterstitial interstitial;
    final Context context;

    PlaybackListener(AppLovinInterstitial interstitial, Context context) {
        this.interstitial = interstitial;
        this.context = context;
    }

    public void videoPlaybackBegan(AppLovinAd appLovinAd) {
        Logger.debug("AppLovin-onOpened");
        String adId = AdHelper.getAdInfo(appLovinAd);
        EventReporter.report(context, new JSONObject(), "/at/impr", adId, Integer.toString(6), interstitial.adSlot.getPlacementId());
        if (interstitial.needsDanmaku) {
            Danmaku.show(context, interstitial.adSlot.getPlacementId(), "7", adId);
        }
    }

    /**
     * percentViewed and fullyWatched are not read, so any end of playback counts as a close.
     */
    public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
        Logger.debug("AppLovin-interstitial-onClosed");
        if (interstitial.listener != null) {
            interstitial.listener.onAdClosed();
        }
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (interstitial.needsDanmaku) {
                    Danmaku.hide();
                }
            }
        });
    }
}
