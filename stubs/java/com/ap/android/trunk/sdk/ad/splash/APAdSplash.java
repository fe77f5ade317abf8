// Stand-in for the AP ad SDK's splash ad (no ad service, so there is nothing to release).
package com.ap.android.trunk.sdk.ad.splash;

public class APAdSplash {

    public void destroy() {
    }
}
