/*
 * Gives ViewPager pages a gallery look: the centred page is full size and opaque, and neighbours
 * shrink and fade as they move away.
 */
package vip.tutuapp.d.app.ui.anim.interpolator;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 画廊效果
 *
 */
public class GalleryTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.7F;
    private static final float MAX_ALPHA = 0.6F;

    @Override
    public void transformPage(View view, float position) {
        // Clamping keeps the offset within -1..1, so scale stays within 0..1.
        if (position > 1) {
            position = 1;
        } else if (position < -1) {
            position = -1;
        }
        // Example: offset 0.2 gives scale and alpha 0.8; offset 0.5 gives 0.5, lifted to scale 0.7
        // and alpha 0.6, since MAX_ALPHA is used as a floor.
        float scale = 1 - Math.abs(position);
        float s = Math.max(MIN_SCALE, scale);
        float a = Math.max(MAX_ALPHA, scale);
        view.setScaleX(s);
        view.setScaleY(s);
        view.setAlpha(a);
    }
}
