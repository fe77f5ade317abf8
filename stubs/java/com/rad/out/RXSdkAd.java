// Stand-in for the RX ad SDK's ad loader: there is no ad service, so every load answers "no ad".
package com.rad.out;

import android.content.Context;

import com.rad.RXError;
import com.rad.out.banner.RXBannerAd;
import com.rad.out.nativead.RXNativeAd;

import java.util.Collections;
import java.util.List;

public class RXSdkAd {

    public interface RXNativeAdListener {
        void success(RXAdInfo info, List<? extends RXNativeAd> ads);

        void failure(RXAdInfo info, List<RXError> errors);
    }

    public interface RXBannerAdListener {
        void success(RXAdInfo info, RXBannerAd ad);

        void failure(RXAdInfo info, RXError error);
    }

    /**
     * Fails before returning and ignores unitId and count, where the real SDK requests ads.
     */
    public void loadNative(Context context, String unitId, int count, RXNativeAdListener listener) {
        if (listener != null) {
            listener.failure(new RXAdInfo(), Collections.singletonList(new RXError()));
        }
    }

    public void loadBanner(Context context, String unitId, RXBannerAdListener listener) {
        if (listener != null) {
            listener.failure(new RXAdInfo(), new RXError());
        }
    }
}
