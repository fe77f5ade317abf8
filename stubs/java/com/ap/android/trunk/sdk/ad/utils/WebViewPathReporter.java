// Stand-in for the AP ad SDK's landing-page path reporter: there is no ad server to report to.
package com.ap.android.trunk.sdk.ad.utils;

import java.util.List;

public class WebViewPathReporter {

    public static class WebTrackInfo {
        public WebTrackInfo(String landingPageId, String slot, String slot2, List<String> urls, String landingUrl) {
        }
    }

    public static void report(WebTrackInfo info) {
    }
}
