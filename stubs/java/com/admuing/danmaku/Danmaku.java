// Stand-in for the Danmaku ad overlay: no ad plays here, so there is no overlay to show.
package com.admuing.danmaku;

import android.content.Context;

public class Danmaku {

    public static void show(Context context, String placementId, String platformId, String adInfo) {
    }

    public static void hide() {
    }
}
