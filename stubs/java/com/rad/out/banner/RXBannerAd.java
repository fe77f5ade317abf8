// Stand-in for the RX ad SDK's banner ad (never delivered here).
package com.rad.out.banner;

public interface RXBannerAd {

    void setRXBannerListener(RXBannerEventListener listener);

    void render();
}
