/*
 * Maps every animation input to 0, so an animation using it stays at its start value.
 */
package vip.tutuapp.d.app.ui.anim.interpolator;

import android.view.animation.Interpolator;

/**
 * 明暗差异插值器
 *
 */
public class SpringAlphaInterpolator implements Interpolator {
	private float startAlpha = 0.f;
	private float endAlpha = 1f;

	@Override
	public float getInterpolation(float input) {
		return 0;
	}

}
