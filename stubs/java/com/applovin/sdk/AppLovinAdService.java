// Stand-in for the AppLovin SDK's ad service: every load answers "no ad".
package com.applovin.sdk;

public class AppLovinAdService {
    /** AppLovin's "no fill" error code. */
    static final int NO_FILL = 204;

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        if (listener != null) {
            listener.failedToReceiveAd(NO_FILL);
        }
    }
}
