/*
 * Runs show/hide fades for the header layers of a screen: a background, a title, a shape layer and
 * a dark/light pair that cross-fade. The caller constructs it with a header mode, registers views
 * through the setters and then calls the show/hide pairs as often as it likes. Each layer keeps
 * its in and out animators in fields, so a repeated call during a running fade does nothing and an
 * opposite call cancels the running fade first. A show starts only from an alpha of exactly 0 and
 * a hide only from exactly 1, so any call made while a view sits at a partial alpha is ignored.
 * onDestroyHeaderAnim cancels everything and drops the view references.
 */
package vip.tutuapp.d.app.view.anim;

import android.animation.ObjectAnimator;
import android.view.View;

import com.welvelor.android.utils.StringUtils;

public class AppDetailHeaderAnim {
    private View shapeView;
    private View darkView;
    private View lightView;
    private ObjectAnimator shapeInAnimator;
    private ObjectAnimator shapeOutAnimator;
    private ObjectAnimator darkInAnimator;
    private ObjectAnimator darkOutAnimator;
    private ObjectAnimator lightInAnimator;
    private ObjectAnimator lightOutAnimator;

    private View titleView;
    private ObjectAnimator titleInAnimator;
    private ObjectAnimator titleOutAnimator;
    private View backgroundView;
    private ObjectAnimator backgroundInAnimator;
    private ObjectAnimator backgroundOutAnimator;

    /**
     * A value of "0" turns off the dark/light cross-fade, while the background, title and shape
     * layers ignore it.
     */
    private String headerModel;

    public AppDetailHeaderAnim(String headerModel) {
        this.headerModel = headerModel;
    }

    public void setAnimatorView(View darkView, View lightView, View shapeView) {
        this.shapeView = shapeView;
        this.darkView = darkView;
        this.lightView = lightView;
    }

    public void setBackgroundView(View backgroundView) {
        this.backgroundView = backgroundView;
    }

    public void setTitleView(View titleView) {
        this.titleView = titleView;
    }

    public void showBackgroundViewAnimator() {
        // Fades in only from fully transparent, so a call while the background is visible or
        // partly faded does nothing.
        if (backgroundView != null && backgroundView.getAlpha() == 0) {
            if (backgroundInAnimator != null && backgroundInAnimator.isRunning()) {
                return;
            }
            // Moving alpha off exactly 0 makes a repeat call fail the alpha test at once, even
            // before the new animator has drawn a frame.
            backgroundView.setAlpha(0.01f);
            if (backgroundOutAnimator != null && backgroundOutAnimator.isRunning()) {
                backgroundOutAnimator.cancel();
            }
            // A 200 ms fade, with ViewAnim.alphaIn also making the view VISIBLE.
            backgroundInAnimator = ViewAnim.alphaIn(backgroundView, 200);
        }
    }

    public void hideBackgroundViewAnimator() {
        if (backgroundView != null && backgroundView.getAlpha() == 1) {
            if (backgroundOutAnimator != null && backgroundOutAnimator.isRunning()) {
                return;
            }
            if (backgroundInAnimator != null && backgroundInAnimator.isRunning()) {
                backgroundInAnimator.cancel();
            }
            // The hide uses the 400 ms default, twice as long as the 200 ms show.
            backgroundOutAnimator = ViewAnim.alphaOut(backgroundView);
        }
    }

    /**
     * Same guard order as the background: ignore a repeat, nudge alpha off 0, cancel a running
     * fade-out, then start a 200 ms fade-in.
     */
    public void showTitleAnimator() {
        if (titleView != null && titleView.getAlpha() == 0) {
            if (titleInAnimator != null && titleInAnimator.isRunning()) {
                return;
            }
            titleView.setAlpha(0.01f);
            if (titleOutAnimator != null && titleOutAnimator.isRunning()) {
                titleOutAnimator.cancel();
            }
            titleInAnimator = ViewAnim.alphaIn(titleView, 200L);
        }
    }

    public void hideTitleAnimator() {
        // Fades out only from fully opaque, cancelling a running fade-in first, and uses the 400
        // ms default.
        if (titleView != null && titleView.getAlpha() == 1) {
            if (titleOutAnimator != null && titleOutAnimator.isRunning()) {
                return;
            }
            if (titleInAnimator != null && titleInAnimator.isRunning()) {
                titleInAnimator.cancel();
            }
            titleOutAnimator = ViewAnim.alphaOut(titleView);
        }
    }

    /**
     * The dark layer fades in while the light layer fades out, and the pair is skipped entirely
     * when headerModel is "0".
     */
    public void showDarkAnimator() {
        if (!StringUtils.isEquals(headerModel, "0")) {
            // The dark layer fades in as the light one fades out. Each field is replaced by the
            // helper's result, which is the previous animator when nothing started.
            darkInAnimator = showAlphaInAnimator(darkView, darkInAnimator, darkOutAnimator);
            lightOutAnimator = showAlphaOutAnimator(lightView, lightInAnimator, lightOutAnimator);
        }
    }

    /**
     * This is the reverse of showDarkAnimator, with the light layer coming back and the dark one
     * going.
     */
    public void hideDarkAnimator() {
        if (!StringUtils.isEquals(headerModel, "0")) {
            darkOutAnimator = showAlphaOutAnimator(darkView, darkInAnimator, darkOutAnimator);
            lightInAnimator = showAlphaInAnimator(lightView, lightInAnimator, lightOutAnimator);
        }
    }

    public void showShapeAnimator() {
        // The shape layer has no header-mode gate, so it fades in every mode.
        shapeInAnimator = showAlphaInAnimator(shapeView, shapeInAnimator, shapeOutAnimator);
    }

    public void hideShapeOutAnimator() {
        shapeOutAnimator = showAlphaOutAnimator(shapeView, shapeInAnimator, shapeOutAnimator);
    }

    /**
     * Returns a started fade-in, or the given inAnimator if the view is null, not fully
     * transparent, or already fading in.
     */
    private ObjectAnimator showAlphaInAnimator(View view, ObjectAnimator inAnimator, ObjectAnimator outAnimator) {
        // The result must be stored back into the caller's in-field, or a later call cannot see
        // that this fade is running.
        if (view != null && view.getAlpha() == 0) {
            if (inAnimator != null && inAnimator.isRunning()) {
                return inAnimator;
            }
            view.setAlpha(0.01f);
            if (outAnimator != null && outAnimator.isRunning()) {
                outAnimator.cancel();
            }
            return ViewAnim.alphaIn(view, 200L);

        }
        return inAnimator;
    }

    /**
     * Mirror of showAlphaInAnimator. It returns a started 200 ms fade-out, or the given
     * outAnimator unchanged if the view is null, not fully opaque, or already fading out.
     */
    private ObjectAnimator showAlphaOutAnimator(View view, ObjectAnimator inAnimator, ObjectAnimator outAnimator) {
        if (view != null && view.getAlpha() == 1) {
            if (outAnimator != null && outAnimator.isRunning()) {
                return outAnimator;
            }
            if (inAnimator != null && inAnimator.isRunning()) {
                inAnimator.cancel();
            }
            return ViewAnim.alphaOut(view, 200L);
        }
        return outAnimator;
    }

    /**
     * Tolerates null because an animator field stays null until its first fade starts.
     */
    private void destroyAnimator(ObjectAnimator animator) {
        if (animator != null) {
            animator.cancel();
        }
    }

    /**
     * Cancels all ten animators and then nulls the views. After this, every show/hide call fails
     * its null check and does nothing.
     */
    public void onDestroyHeaderAnim() {
        destroyAnimator(shapeInAnimator);
        destroyAnimator(shapeOutAnimator);
        destroyAnimator(darkInAnimator);
        destroyAnimator(darkOutAnimator);
        destroyAnimator(lightInAnimator);
        destroyAnimator(lightOutAnimator);

        destroyAnimator(titleInAnimator);
        destroyAnimator(titleOutAnimator);
        destroyAnimator(backgroundInAnimator);
        destroyAnimator(backgroundOutAnimator);

        if (backgroundView != null) {
            backgroundView = null;
        }
        if (shapeView != null) {
            shapeView = null;
        }
        if (darkView != null) {
            darkView = null;
        }
        if (lightView != null) {
            lightView = null;
        }
        if (titleView != null) {
            titleView = null;
        }
    }
}
