// Stand-in for the AppLovin SDK entry point: there is no ad service behind it.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    private static final AppLovinSdk INSTANCE = new AppLovinSdk();
    private final AppLovinAdService adService = new AppLovinAdService();

    public static AppLovinSdk getInstance(String sdkKey, AppLovinSdkSettings settings, Context context) {
        return INSTANCE;
    }

    public void initializeSdk() {
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
