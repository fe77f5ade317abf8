// Stand-in for the AppLovin SDK's reward listener (the app only passes null for it).
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
}
