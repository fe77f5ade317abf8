// Stand-in for the AP ad SDK's image loader: no ad images are served, so every load fails.
package com.ap.android.trunk.sdk.ad.utils;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapLoader {

    public interface BitmapCallback {
        void onFailed();

        void onLoaded(Bitmap bitmap);
    }

    public static void load(Context context, String url, BitmapCallback callback) {
        callback.onFailed();
    }
}
