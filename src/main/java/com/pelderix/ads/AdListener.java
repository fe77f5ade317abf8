package com.pelderix.ads;

/**
 * Outcome of an interstitial loaded through an AdLoaderBase.
 */
public interface AdListener {

    void onAdLoaded(AdLoaderBase ad);

    void onAdFailed(AdLoaderBase ad, String code);

    void onAdClicked(AdLoaderBase ad);

    void onAdClosed();
}
