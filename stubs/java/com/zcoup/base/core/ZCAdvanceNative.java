// Stand-in for the Zcoup SDK's advanced native ad (never delivered here, so it holds no content).
package com.zcoup.base.core;

import android.content.Context;
import android.view.View;

public class ZCAdvanceNative extends ZCNative {

    ZCAdvanceNative(Context context) {
        super(context);
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getDesc() {
        return null;
    }

    public String getButtonStr() {
        return null;
    }

    public void notifySdkAdClicked() {
    }

    public void registeADClickArea(View view) {
    }
}
