/*
 * Asks ConnectivityManager for the active network to tell whether the device is online and whether
 * that connection is Wi-Fi or Ethernet; it also returns the Android release string.
 */
package com.welvelor.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

public class SystemNetWork {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that is present but still connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    public static boolean isCurrentWifiNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Ethernet is grouped with Wi-Fi here.
        return info != null && info.isConnected()
                && (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    public static String getAndroidRelease() {
        return Build.VERSION.RELEASE;
    }

    private static NetworkInfo activeNetwork(Context context) {
        // A null context or a missing service both read as no network.
        if (context == null) return null;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
