/*
 * Receives MorphingAnimation's per-frame width, radius, oval height and stroke color, plus its
 * end.
 */
package vip.tutuapp.d.app.view.downloadview;

import android.animation.ValueAnimator;

public interface OnAnimationListener {
    void onValueUpdate(ValueAnimator value);

    void onRadiusUpdate(ValueAnimator value);

    void onOvalHeightUpdate(ValueAnimator value);

    void onStrokeColorUpdate(ValueAnimator value);

    void onAnimationOver();

}
