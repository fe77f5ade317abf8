/*
 * Animates a button morph by running four value animators over one duration: an int width, a float
 * oval height, an ARGB stroke color and a float radius. Each frame is passed to an
 * OnAnimationListener that applies it. Callers set the ranges, the duration and optionally a task
 * button and the loading flag, then call start(). start ends any running set, builds a fresh
 * AnimatorSet and, in loading mode, adds an endless one-second rotation of the task button.
 * Because that rotation repeats forever, a loading run never finishes alone, so onAnimationOver
 * follows only stop() or the next start().
 */
package vip.tutuapp.d.app.view.downloadview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class MorphingAnimation {
    /**
     * Shared by the four value animators; the loading rotation uses its own fixed 1000 ms.
     */
    private long mDuration;
    /**
     * Int range of the width animator, delivered through onValueUpdate.
     */
    private int fromValue;
    private int toValue;
    private float fromRadius;
    private float toRadius;
    /**
     * Packed ARGB ints, blended channel by channel by the ArgbEvaluator in start().
     */
    private int strokeFromColor;
    private int strokeToColor;
    private float fromOval;
    private float toOval;
    /**
     * When null, the animators still run but no frame is applied.
     */
    private OnAnimationListener listener;
    /**
     * Replaced on every start(), so listeners added to an earlier set do not carry over.
     */
    private AnimatorSet animatorSet;
    /**
     * Read only inside start(), so it must be set before calling start().
     */
    private boolean isLoading = false;
    /**
     * Rotated in loading mode and reset to 0 in normal mode.
     */
    private View taskButton;

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        this.isLoading = loading;

    }

    public View getTaskButton() {
        return taskButton;
    }

    public void setTaskButton(View taskButton) {
        this.taskButton = taskButton;
    }

    public MorphingAnimation() {
        // Starts as an empty set so stop() and the running check in start() never see null.
        animatorSet = new AnimatorSet();
    }

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setFromValue(int fromValue) {
        this.fromValue = fromValue;
    }

    public void setToValue(int toValue) {
        this.toValue = toValue;
    }

    public void setFromRadius(float fromRadius) {
        this.fromRadius = fromRadius;
    }

    public void setToRadius(float toRadius) {
        this.toRadius = toRadius;
    }

    public void setFromOval(float fromOval) {
        this.fromOval = fromOval;
    }

    public void setToOval(float toOval) {
        this.toOval = toOval;
    }

    public void setStrokeFromColor(int strokeFromColor) {
        this.strokeFromColor = strokeFromColor;
    }

    public void setStrokeToColor(int strokeToColor) {
        this.strokeToColor = strokeToColor;
    }

    public void setOnAnimationListener(OnAnimationListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Ends the previous run first, which fires its onAnimationOver before the new set is
        // built.
        stop();
        ValueAnimator widthAnimator = ValueAnimator.ofInt(fromValue, toValue);
        widthAnimator.setDuration(mDuration);
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (listener != null) {
                    listener.onValueUpdate(animation);
                }
            }
        });


        ValueAnimator ovalAnimator = ValueAnimator.ofFloat(fromOval, toOval);
        ovalAnimator.setDuration(mDuration);
        ovalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (listener != null) {
                    listener.onOvalHeightUpdate(animation);
                }
            }
        });


        ValueAnimator colorAnimator = ValueAnimator.ofInt(strokeFromColor, strokeToColor);
        // Without this evaluator the color ints would interpolate as plain numbers and mix the
        // channels.
        colorAnimator.setEvaluator(new ArgbEvaluator());
        colorAnimator.setDuration(mDuration);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (listener != null) {
                    listener.onStrokeColorUpdate(animation);
                }
            }
        });

        ValueAnimator radiusAnimator = ValueAnimator.ofFloat(fromRadius, toRadius);
        radiusAnimator.setDuration(mDuration);
        radiusAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (listener != null) {
                    listener.onRadiusUpdate(animation);
                }
            }
        });
        if (animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        if (isLoading) {
            // Linear timing with infinite repeats gives a steady spin without easing at each turn.
            ObjectAnimator animator = ObjectAnimator.ofFloat(taskButton, "rotation", 0, 360);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setDuration(1000);
            animatorSet.play(widthAnimator).with(radiusAnimator).with(ovalAnimator).with(colorAnimator).with(animator);
        } else {
            if (taskButton != null) {
                // Clears any angle left by an earlier loading run.
                taskButton.setRotation(0);
            }
            animatorSet.end();
            animatorSet.play(widthAnimator).with(radiusAnimator).with(ovalAnimator).with(colorAnimator);
        }

        // Attached to the new set only; it fires when the set ends, whether it finishes or is
        // ended early.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationOver();
                }
            }
        });
        animatorSet.start();
    }

    /**
     * end() jumps the running animators to their final values, so the listener receives the end
     * values and then onAnimationOver.
     */
    public void stop() {
        if (animatorSet != null && animatorSet.isStarted()) {
            animatorSet.end();
        }
    }
}
