// Stand-in for the AdTiming SDK's interactive ad: every load answers "no ad".
package com.aiming.mdt.sdk.ad.interactivead;

import android.content.Context;

public class InteractiveAd {
    private InteractiveAdListener listener;

    public InteractiveAd(Context context, String placementId) {
    }

    public void setListener(InteractiveAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(Context context) {
        if (listener != null) {
            listener.onADFail("no ad");
        }
    }

    /**
     * Fixed at false in this stub, unlike the SDK, which reports true once a loaded ad is waiting.
     */
    public boolean isReady() {
        return false;
    }

    public void show(Context context) {
    }

    public void destroy(Context context) {
        listener = null;
    }
}
