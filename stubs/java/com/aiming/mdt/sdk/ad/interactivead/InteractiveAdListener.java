// Stand-in for the AdTiming SDK's interactive-ad listener.
package com.aiming.mdt.sdk.ad.interactivead;

public interface InteractiveAdListener {

    void onADReady();

    void onADFail(String error);

    void onADClose();
}
