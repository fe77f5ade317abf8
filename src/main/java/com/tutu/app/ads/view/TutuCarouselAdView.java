package com.tutu.app.ads.view;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

/**
 * Carousel page for an ad from the maker's ad SDK. That SDK serves no ads here, so the page
 * stays empty.
 */
public class TutuCarouselAdView extends FrameLayout {

    public TutuCarouselAdView(Context context) {
        super(context);
    }

    public static TutuCarouselAdView createAdView(Context context) {
        return new TutuCarouselAdView(context);
    }

    public void setMargin(int left, int top, int right, int bottom) {
        setPadding(left, top, right, bottom);
    }

    /** Rounds the ad's corners (API 21+). */
    public void setAdsImageRadius(final int radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(view.getPaddingLeft(), view.getPaddingTop(),
                        view.getWidth() - view.getPaddingRight(), view.getHeight() - view.getPaddingBottom(), radius);
            }
        });
        setClipToOutline(true);
    }
}
