// Stand-in for the RX ad SDK's banner event listener.
package com.rad.out.banner;

import android.view.View;

import com.rad.RXError;
import com.rad.out.RXAdInfo;

public interface RXBannerEventListener {

    void onAdShow(RXAdInfo info);

    void onAdClick(RXAdInfo info);

    void onAdClose(RXAdInfo info);

    void onRenderSuccess(View view);

    void onRenderFail(RXAdInfo info, RXError error);
}
