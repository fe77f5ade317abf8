// Stand-in for the AP ad SDK's download service: no ad service, so nothing is downloaded.
package com.ap.android.trunk.sdk.ad.service;

import android.content.Context;

import com.ap.android.trunk.sdk.ad.utils.WebViewPathReporter;

public class DownloadService {

    public static void startDownload(Context context, String url, WebViewPathReporter.WebTrackInfo info) {
    }
}
