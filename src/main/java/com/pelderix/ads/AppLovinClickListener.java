/*
 * Forwards AppLovin interstitial ad clicks: the owning interstitial's listener is told first, if
 * one is set, and then AdManager gets the click with the interstitial's platform id, zone id, a
 * flag from its ad slot and the ad's info string.
 */
package com.pelderix.ads;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;

class AppLovinClickListener implements AppLovinAdClickListener {
    final AppLovinInterstitial interstitial;
    final Context context;

    AppLovinClickListener(AppLovinInterstitial interstitial, Context context) {
        this.interstitial = interstitial;
        this.context = context;
    }

    public void adClicked(AppLovinAd appLovinAd) {
        Logger.debug("AppLovin-interstitialad-onClicked");
        if (interstitial.listener != null) {
            interstitial.listener.onAdClicked(interstitial);
        }
        // The click is reported even when no listener is set, using the context captured at
        // construction.
        String adId = AdHelper.getAdInfo(appLovinAd);
        AdManager.getInstance().reportClick(context, interstitial.getPlatformId(), interstitial.zoneId, AdUtils.isEnabled(interstitial.adSlot, 3), adId);
    }
}
