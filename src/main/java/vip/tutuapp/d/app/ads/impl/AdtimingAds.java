/*
 * Wraps one interactive ad placement of the ad SDK in a lazily created singleton. initAdtimingAds
 * must run first: it stores the context that the other methods pass to the SDK. When the SDK
 * reports success, it sets initStatus to 2 and starts loading an ad at once. The listener posts an
 * AdtimgAdEvent(true) on EventBus when an ad is ready. showAd shows the ad only if init succeeded
 * and the ad is ready, then starts the next load and posts AdtimgAdEvent(false).
 */
package vip.tutuapp.d.app.ads.impl;

import android.content.Context;
import android.util.Log;

import com.aiming.mdt.sdk.AdtAds;
import com.aiming.mdt.sdk.Callback;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveAd;
import com.aiming.mdt.sdk.ad.interactivead.InteractiveAdListener;

import org.greenrobot.eventbus.EventBus;

public class AdtimingAds {

    private static String API_KEY = "YOUR_ADTIMING_API_KEY";
    /**
     * Volatile lets double-checked locking in getInstance publish a fully built instance to other
     * threads.
     */
    private static volatile AdtimingAds instance;
    private InteractiveAd interactiveAd;
    private Context mContext;
    /**
     * Stays 0 until the init callback runs; it becomes 2 on success and -1 on error, and showAd
     * only checks for 2.
     */
    private int initStatus;

    public static AdtimingAds getInstance() {
        if (instance == null) {
            synchronized (AdtimingAds.class) {
                if (instance == null) {
                    instance = new AdtimingAds();
                }
            }
        }
        return instance;
    }

    public void initAdtimingAds(Context context) {
        mContext = context;
        AdtAds.init(context, API_KEY, new Callback() {
            @Override
            public void onSuccess() {
                initStatus = 2;
                showInterstitialAd();
            }

            @Override
            public void onError(String arg0) {
                initStatus = -1;
            }
        });
    }

    public void showInterstitialAd() {
        // Each call builds a new ad object and replaces the field, so isAdReady and showAd always
        // look at the newest load.
        interactiveAd = new InteractiveAd(mContext, "YOUR_PLACEMENT_ID");
        interactiveAd.setListener(new AdtimingInteractiveAdListener());
        interactiveAd.loadAd(mContext);
    }

    public boolean isAdReady() {
        // Reports false until the first load has started.
        return interactiveAd == null ? false : interactiveAd.isReady();
    }

    public void showAd() {
        if (initStatus == 2) {
            if (null != interactiveAd && interactiveAd.isReady()) {
                interactiveAd.show(mContext);
            }
        }

        // 再请求
        showInterstitialAd();
        // Posted on every call, even when nothing was shown, so subscribers treat the ad as no
        // longer ready until onADReady fires for the new load.
        EventBus.getDefault().post(new AdtimgAdEvent(false));
    }

    public void onDestroy() {
        if (null != interactiveAd) {
            interactiveAd.destroy(mContext);
        }
    }

    public class AdtimgAdEvent {
        boolean isShowAd;

        public AdtimgAdEvent(boolean isShowAd) {
            this.isShowAd = isShowAd;
        }

        public boolean isShowAd() {
            return isShowAd;
        }
    }

    class AdtimingInteractiveAdListener implements InteractiveAdListener {

        @Override
        public void onADReady() {
            // Subscribers can read true as the signal that showAd will now display something.
            EventBus.getDefault().post(new AdtimgAdEvent(true));
        }

        @Override
        public void onADFail(String s) {
            Log.e("TAG", "onADFail: " + s);
        }

        @Override
        public void onADClose() {
            Log.e("TAG", "onADClose: ");
        }
    }
}
