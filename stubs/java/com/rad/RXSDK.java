// Stand-in for the RX ad SDK entry point (a Kotlin object upstream, hence INSTANCE).
package com.rad;

import com.rad.out.RXSdkAd;

public class RXSDK {
    public static final RXSDK INSTANCE = new RXSDK();

    private RXSDK() {
    }

    public RXSdkAd createRXSdkAd() {
        return new RXSdkAd();
    }
}
