// Stand-in for the RX ad SDK's native ad (never delivered here).
package com.rad.out.nativead;

public interface RXNativeAd {

    void setRXNativeListener(RXNativeEventListener listener);

    void render();
}
