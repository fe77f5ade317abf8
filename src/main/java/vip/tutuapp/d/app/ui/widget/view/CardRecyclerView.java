/*
 * RecyclerView that slows horizontal flings by scaling their speed before the normal fling starts;
 * vertical speed passes through unchanged. It also holds spline helpers that convert between fling
 * velocity and travel distance. They use a deceleration model built from screen density, scroll
 * friction and a fixed rate, with a lazily computed physical coefficient.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 优化滑动，降低滑动速度
 */

public class CardRecyclerView extends RecyclerView {
    private static final float INFLEXION = 0.35f; // Tension lines cross at (INFLEXION, 1)
    /**
     * ln(0.78)/ln(0.9) is about 2.36, and the exponent factor rate/(rate−1) used below is about
     * 1.74.
     */
    private static float DECELERATION_RATE = (float) (Math.log(0.78) / Math.log(0.9));
    private float mFlingFriction = ViewConfiguration.getScrollFriction();

    public CardRecyclerView(Context context) {
        this(context, null);
    }

    public CardRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Only X is scaled: 1000 px/s becomes 400 px/s, so a horizontal fling travels less far.
        // The int cast truncates.
        return super.fling((int) (velocityX * 0.4f), velocityY);
    }

    /**
     * Distance is friction × coefficient × e^(rate/(rate−1) × l), where l comes from
     * getSplineDeceleration.
     */
    private double getSplineFlingDistance(int velocity) {
        final double l = getSplineDeceleration(velocity);
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        return mFlingFriction * getPhysicalCoeff() * Math.exp(DECELERATION_RATE / decelMinusOne * l);
    }

    /**
     * Inverts the distance formula. It takes the log of distance over friction × coefficient,
     * scales it by (rate−1)/rate, exponentiates, multiplies back and divides by INFLEXION. It
     * reads the mPhysicalCoeff field directly, so getPhysicalCoeff must have filled it first.
     */
    private int getVelocity(double distance) {
        final double decelMinusOne = DECELERATION_RATE - 1.0;
        return Math.abs((int) ((Math.exp(Math.log(distance / (mFlingFriction * mPhysicalCoeff)) * decelMinusOne / DECELERATION_RATE)) * (mFlingFriction * mPhysicalCoeff) / INFLEXION));
    }

    /**
     * Computes the coefficient inline rather than through the cache. A zero velocity makes the log
     * negative infinity.
     */
    private double getSplineDeceleration(int velocity) {
        final float physicalCoeff = getResources().getDisplayMetrics().density * 160.0f * 386.0878f * 0.84f;
        return Math.log(INFLEXION * Math.abs(velocity) / (mFlingFriction * physicalCoeff));
    }
    private float mPhysicalCoeff = 0.0F;

    private float getPhysicalCoeff() {
        // Zero marks the cache as empty. At density 2 the result is 320 × 386.0878 × 0.84 ≈
        // 103,780.
        if (mPhysicalCoeff == 0) {
            // ppi * g (m/s^2) * inches per meter * 0.84
            final float mPpi = getResources().getDisplayMetrics().density * 160.0f;
            mPhysicalCoeff = mPpi * 386.0878f * 0.84f;
        }
        return mPhysicalCoeff;
    }
}
