package com.tutu.app.ads.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * List row for a video ad from the maker's ad SDK. That SDK serves no ads here, so nothing is
 * loaded and the view stays hidden.
 */
public class TutuVideoAdView extends FrameLayout {

    public TutuVideoAdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public static TutuVideoAdView createNewAdView(Context context) {
        return new TutuVideoAdView(context);
    }

    /** Drops the current ad and asks for a new one (none arrives). */
    public void resetAdView() {
        removeAllViews();
        setVisibility(GONE);
    }

    /** Shows the loaded ad, if there is one. */
    public void display() {
        setVisibility(getChildCount() > 0 ? VISIBLE : GONE);
    }

    public void onDestroy() {
        removeAllViews();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
