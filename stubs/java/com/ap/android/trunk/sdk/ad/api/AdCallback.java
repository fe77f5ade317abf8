// Stand-in for the AP ad SDK's landing-page callback.
package com.ap.android.trunk.sdk.ad.api;

public interface AdCallback {

    void onLandingPageOpened();

    void onLandingPageClosed();
}
