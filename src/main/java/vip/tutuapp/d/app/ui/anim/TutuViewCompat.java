/*
 * Provides a static method that takes a view and a location array; for a non-null view it only
 * reads the view's context.
 */
package vip.tutuapp.d.app.ui.anim;

import android.view.View;

import java.util.WeakHashMap;

public class TutuViewCompat {
    private WeakHashMap<View, String> sTransitionNameMap;

    public static void startScaleViewTransitionName(View view,int[] location) {
        if (view == null) return;
        view.getContext();
    }

}
