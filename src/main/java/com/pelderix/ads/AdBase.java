package com.pelderix.ads;

import android.app.Activity;
import android.content.Context;

/**
 * One network's rewarded ad for one placement; outcomes go to an AdCallback.
 */
public abstract class AdBase {

    public abstract void load(Activity activity);

    public abstract void show(Activity activity);

    public abstract boolean isReady(String placementId);

    public abstract void release(Context context);

    public abstract String getPlatformCode();
}
