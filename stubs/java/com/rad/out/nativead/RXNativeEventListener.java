// Stand-in for the RX ad SDK's native ad event listener.
package com.rad.out.nativead;

import android.view.View;

import com.rad.RXError;
import com.rad.out.RXAdInfo;

public interface RXNativeEventListener {

    void onAdShow(RXAdInfo info);

    void onAdClick(RXAdInfo info);

    void onAdClose(RXAdInfo info);

    void onRenderSuccess(View view);

    void onRenderFail(RXAdInfo info, RXError error);
}
