// Stand-in for the Zcoup SDK entry point: there is no ad service, so every request answers "no ad".
package com.zcoup.base.core;

import android.content.Context;

import com.zcoup.base.callback.AdEventListener;
import com.zcoup.base.utils.HttpRequester;

public class ZcoupSDK {

    public static void initialize(Context context, String slotId) {
    }

    public static void uploadConsent(Context context, boolean consent, String type, HttpRequester.Listener listener) {
        if (listener != null) {
            listener.onGetDataFailed("no ad service");
        }
    }

    /** Reports the failure with an ad view holding the message; nothing is reported without a context. */
    public static void getNativeAd(String slotId, Context context, AdEventListener listener) {
        if (listener == null || context == null) {
            return;
        }
        ZCNative failed = new ZCNative(context);
        failed.errorsMsg = "no ad";
        listener.onReceiveAdFailed(failed);
    }
}
