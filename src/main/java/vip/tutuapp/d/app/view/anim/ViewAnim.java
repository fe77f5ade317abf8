/*
 * Static helpers that build an ObjectAnimator, or one AnimatorSet, on a view, start it at once and
 * use an AccelerateInterpolator throughout. The alpha and translation helpers first force the view
 * VISIBLE, so a GONE or INVISIBLE view still shows while it animates. They return the animator so
 * callers can test isRunning or cancel it, while fadeIn and scaleIn return nothing. Property names
 * are given with a capital first letter, and ObjectAnimator resolves them to the matching setters
 * such as setAlpha.
 */
package vip.tutuapp.d.app.view.anim;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

public class ViewAnim {

    /**
     * Moves the view horizontally from fromX to toX over 200 ms, leaving its alpha and visibility
     * alone.
     */
    public static void fadeIn(View view, float fromX, float toX) {
        ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(view, "TranslationX", new float[]{fromX, toX});
        scaleAnimator.setDuration(200);
        scaleAnimator.setInterpolator(new AccelerateInterpolator());
        scaleAnimator.start();
    }

    /**
     * Grows the view from zero to full size on both axes together over 400 ms, without changing
     * its visibility.
     */
    public static void scaleIn(View view) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "ScaleX", new float[]{0.0f, 1.0f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "ScaleY", new float[]{0.0f, 1.0f});
        AnimatorSet set = new AnimatorSet();
        set.play(scaleX).with(scaleY);
        set.setDuration(400);
        set.setInterpolator(new AccelerateInterpolator());
        set.start();
    }

    /**
     * Always starts from alpha 0 whatever the current value, so a view nudged to 0.01 drops to 0
     * and then rises to 1 over the given time.
     */
    public static ObjectAnimator alphaIn(View view, long time) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "Alpha", new float[]{0.0f, 1.0f});
        animator.setDuration(time);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
        return animator;
    }

    /**
     * Uses the default duration of 400 ms.
     */
    public static ObjectAnimator alphaIn(View view) {
        return alphaIn(view, 400);
    }

    /**
     * Ends with the view still VISIBLE at alpha 0; it is never set GONE, so it keeps its space in
     * the layout.
     */
    public static ObjectAnimator alphaOut(View view, long time) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "Alpha", new float[]{1.0f, 0.0f});
        animator.setDuration(time);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
        return animator;

    }

    public static ObjectAnimator alphaOut(View view) {
        return alphaOut(view, 400);
    }


    /**
     * Slides the view down from its current offset by its own height, ending just below its
     * laid-out position in 200 ms. Before the first layout its height is 0, so the view returns to
     * its laid-out position.
     */
    public static ObjectAnimator translationOutBottom(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "TranslationY", new float[]{view.getTranslationY(), view.getHeight()});
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
        return animator;
    }

    /**
     * Returns the view to its laid-out Y from wherever it is, so it also undoes a
     * translationOutBottom that was cut short.
     */
    public static ObjectAnimator translationInBottom(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "TranslationY", new float[]{view.getTranslationY(), 0});
        animator.setDuration(200);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.start();
        return animator;
    }

    /**
     * Slides the view in from fromX to its laid-out X over 400 ms, starting after a 200 ms delay.
     */
    public static ObjectAnimator translationFromRight(View view, int fromX) {
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(
                view, "TranslationX", new float[]{fromX, 0.0f});
        objectAnimator.setDuration(400);
        objectAnimator.setInterpolator(new AccelerateInterpolator());
        objectAnimator.setStartDelay(200);
        objectAnimator.start();
        return objectAnimator;
    }
}
