// Stand-in for the Zcoup SDK's native ad view; here it only carries the "no ad" message.
package com.zcoup.base.core;

import android.content.Context;
import android.widget.FrameLayout;

public class ZCNative extends FrameLayout {
    String errorsMsg;

    ZCNative(Context context) {
        super(context);
    }

    public String getErrorsMsg() {
        return errorsMsg;
    }
}
