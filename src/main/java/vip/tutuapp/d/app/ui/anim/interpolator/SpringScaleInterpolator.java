/*
 * Spring-like interpolator that rises from 0, overshoots and oscillates in decaying waves toward
 * 1, with factor setting the wave period.
 */
package vip.tutuapp.d.app.ui.anim.interpolator;

import android.view.animation.Interpolator;

public class SpringScaleInterpolator implements Interpolator{
	private float factor;
	
	public SpringScaleInterpolator(float factor) {
			this.factor = factor;
	}
	
	@Override
	public float getInterpolation(float input) {
		// Example with factor 0.4: at input 0, sin(-π/2) = -1, giving 0; at input 1, sin(4.5π) =
		// 1, giving about 1 + 2^-10 ≈ 1.001.
		return (float) (Math.pow(2, -10 * input) * Math.sin((input - factor / 4) * (2 * Math.PI) / factor) + 1);
	}
}
