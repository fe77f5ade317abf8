package com.pelderix.ads;

import android.content.Context;

/**
 * One network's interstitial: load, then show once ready; outcomes go to the AdListener.
 */
public abstract class AdLoaderBase {

    protected final AdListener adListener;

    protected AdLoaderBase(AdListener adListener) {
        this.adListener = adListener;
    }

    public abstract String getPlatformId();

    public abstract void loadAd(Context context);

    public abstract void showAd(Context context);

    public abstract boolean isReady();

    public abstract void release();
}
