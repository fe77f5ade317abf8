/*
 * Binds one ad row in a multi-type list and picks the ad source by type. Type 0 fetches a Zcoup
 * native ad on every bind and fills the layout's image, icon, title, description and button views.
 * Any other value loads one RXSDK native ad and adds its rendered view to the row. Each bind first
 * hides the row and tags it with a fresh token object, and every callback that touches the row
 * checks that tag, so a recycled row ignores results meant for its previous bind. The constructor
 * sets up the Zcoup SDK only for type 0, and load, onDestroy, onPause and onResume do nothing.
 */
package vip.tutuapp.d.app.common.bean.advert;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.bumptech.glide.Glide;
import com.rad.RXError;
import com.rad.RXSDK;
import com.rad.out.RXAdInfo;
import com.rad.out.RXSdkAd;
import com.rad.out.nativead.RXNativeAd;
import com.rad.out.nativead.RXNativeEventListener;
import com.zcoup.base.core.ZCAdvanceNative;
import com.zcoup.base.core.ZCNative;
import com.zcoup.base.core.ZcoupSDK;
import com.zcoup.base.utils.HttpRequester;
import com.zcoup.base.utils.ZCLog;

import java.lang.ref.WeakReference;
import java.util.List;

import vip.tutuapp.d.R;

public class ListAppAdHelper implements IMulTypeHelper {
    /**
     * Each successful Zcoup callback overwrites this, so with several rows it holds whichever ad
     * arrived last, not the ad for a given row.
     */
    private View tutuAppAdView;
    /**
     * Weak handle on the activity, used for Zcoup fetches and Glide image loads.
     */
    private WeakReference<Activity> weakReference;
    /**
     * 0 selects the Zcoup path in both the constructor and onBind; every other value selects the
     * RXSDK path.
     */
    private int type = 0;
    /**
     * Passed to the RXSDK loader in onBind.
     */
    private Activity context = null;
    private String unitId;
    private FrameLayout mainLayout = null;
    private String TAG = "ListAppAdHelper";

    public ListAppAdHelper(Activity context, String adCode, String unitId, int type, FrameLayout mainLayout) {
        this.unitId = unitId;
        this.context = context;
        this.type = type;
        Log.e("TAG", "ListAppAdHelper: " + unitId);
        this.mainLayout = mainLayout;
        // Zcoup is initialized with the unit id, and consent is reported as granted, only when
        // type is 0; both consent callbacks just log.
        if (type == 0) {
            ZcoupSDK.initialize(context, unitId);
            ZcoupSDK.uploadConsent(context, true, "GDPR", new HttpRequester.Listener() {
                @Override
                public void onGetDataSucceed(byte[] bytes) {
                    Log.e(TAG, "onGetDataSucceed: ");
                }

                @Override
                public void onGetDataFailed(String s) {
                    Log.e(TAG, "onGetDataFailed: ");
                }
            });
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * Its field initializer runs before the constructor body, and this one instance serves every
     * row that this helper binds.
     */
    RXSdkAd interactiveAd = RXSDK.INSTANCE.createRXSdkAd();


    @Override
    public void onBind(ViewHolder holder) {
        // The row layout's root must be a RelativeLayout, otherwise this cast throws.
        RelativeLayout adRootView = (RelativeLayout) holder.getConvertView();
        adRootView.setVisibility(View.GONE);
        // A new object is made per bind. If a row bound for item A is rebound for item B before
        // A's ad arrives, A's callback finds B's token in the tag and leaves the row alone.
        final Object bindToken = new Object();
        adRootView.setTag(R.id.tutu_list_app_ad_image, bindToken);
        ImageView adImageView = holder.getView(R.id.tutu_list_app_ad_image);
        ImageView iconView = holder.getView(R.id.tutu_list_app_ad_icon);
        TextView adTitleView = holder.getView(R.id.tutu_list_app_ad_title);
        TextView adDescView = holder.getView(R.id.tutu_list_app_ad_desc);
        Button download = holder.getView(R.id.tutu_list_app_ad_download_btn);
        Log.e(TAG, "onBind: " + adRootView + ":" + type);
        if (type == 0) {
            ZcoupSDK.getNativeAd(unitId, weakReference.get(), new MyCTAdEventListener() {
                @Override
                public void onReceiveAdSucceed(ZCNative zcNative) {
                    Log.e(TAG, "onReceiveAdSucceed: " + zcNative);
                    // A null ad leaves the row hidden, and an ad for an earlier bind of this row is ignored.
                    if (zcNative == null || adRootView.getTag(R.id.tutu_list_app_ad_image) != bindToken) return;
                    try {
                        Log.e(TAG, "onReceiveAdSucceed: ");
                        adRootView.setVisibility(View.VISIBLE);
                        tutuAppAdView = zcNative;
                        // The cast assumes the SDK returns a ZCAdvanceNative; if it throws, the
                        // catch below only logs, and the row has already been made visible.
                        ZCAdvanceNative zcAdvanceNative = (ZCAdvanceNative) zcNative;
                        Glide.with(weakReference.get()).load(zcAdvanceNative.getIconUrl()).into(iconView);
                        Glide.with(weakReference.get()).load(zcAdvanceNative.getImageUrl()).into(adImageView);
                        adTitleView.setText(zcAdvanceNative.getTitle());
                        adDescView.setText(zcAdvanceNative.getDesc());
                        download.setText(zcAdvanceNative.getButtonStr());
                        // This replaces any listener from an earlier bind, so a click reports only
                        // the ad last filled into this row.
                        adRootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Log.e("ListAppAdHelper", "onClick: " + holder.getLayoutPosition());
                                zcAdvanceNative.notifySdkAdClicked();
                            }
                        });
                        ZCLog.e("onReceiveAdSucceed");
                        super.onReceiveAdSucceed(zcNative);
                    } catch (Exception e) {
                        Log.e(TAG, "onReceiveAdSucceed: " + e.getMessage());
                    }
                }

                // The row has stayed hidden since the start of the bind; no token check is needed
                // because no view changes here.
                @Override
                public void onReceiveAdFailed(ZCNative zcNative) {
                    super.onReceiveAdFailed(zcNative);
                    Log.e(TAG, "onReceiveAdFailed: " + zcNative.getErrorsMsg());
                }
            });
        } else {
            // The RXSDK path shows the row at once and hides it again on any failure. Removing all
            // children clears whatever an earlier render added, along with the layout's own child
            // views.
            adRootView.setVisibility(View.VISIBLE);
            adRootView.removeAllViews();
            // Asks for one ad for a fixed placement string.
            interactiveAd.loadNative(context, "278", 1, new RXSdkAd.RXNativeAdListener() {
                @Override
                public void failure(RXAdInfo rxAdInfo, List<RXError> list) {
                    if (adRootView.getTag(R.id.tutu_list_app_ad_image) == bindToken) adRootView.setVisibility(View.GONE);
                }

                @Override
                public void success(RXAdInfo rxAdInfo, List<? extends RXNativeAd> list) {
                    // A null or empty result is handled like a failure.
                    if (list == null || list.isEmpty()) {
                        if (adRootView.getTag(R.id.tutu_list_app_ad_image) == bindToken) adRootView.setVisibility(View.GONE);
                        return;
                    }
                    // Only the first ad is used; render below reports back through onRenderSuccess
                    // or onRenderFail.
                    list.get(0).setRXNativeListener(new RXNativeEventListener() {
                        @Override
                        public void onAdShow(RXAdInfo rxAdInfo) {

                        }

                        @Override
                        public void onAdClick(RXAdInfo rxAdInfo) {

                        }

                        @Override
                        public void onAdClose(RXAdInfo rxAdInfo) {

                        }

                        @Override
                        public void onRenderSuccess(View view) {
                            if (adRootView.getTag(R.id.tutu_list_app_ad_image) != bindToken) return;
                            // Full width, with height taken from the rendered content.
                            view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                            adRootView.addView(view);
                        }

                        @Override
                        public void onRenderFail(RXAdInfo rxAdInfo, RXError rxError) {
                            if (adRootView.getTag(R.id.tutu_list_app_ad_image) == bindToken) adRootView.setVisibility(View.GONE);
                        }
                    });
                    list.get(0).render();
                }
            });
        }
    }

    public void load() {

    }

    public void onDestroy() {

    }

    public void onPause() {

    }

    public void onResume() {

    }

    @Override
    public int getItemLayoutId() {
        // The same layout backs both paths.
        return R.layout.tutu_app_ad_layout;
    }

}
