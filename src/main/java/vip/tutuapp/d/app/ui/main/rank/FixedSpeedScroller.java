package vip.tutuapp.d.app.ui.main.rank;

import android.content.Context;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

/**
 * Scroller that ignores the duration it is asked for and always takes the same time, so a
 * ViewPager using it (set by reflection on its mScroller) pages at a fixed, slower speed.
 */
public class FixedSpeedScroller extends Scroller {
    private static final int DURATION = 500;

    public FixedSpeedScroller(Context context) {
        super(context, new DecelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, DURATION);
    }
}
