// Stand-in for the AppLovin SDK's ad type (no ad is ever delivered here).
package com.applovin.sdk;

public interface AppLovinAd {

    String getZoneId();

    boolean isVideoAd();
}
