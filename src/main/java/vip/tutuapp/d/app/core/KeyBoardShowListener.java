package vip.tutuapp.d.app.core;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Simple convenience method to set a KeyboardVisibilityEventLister on an activity object.
 * The listener will only be called if there is a change in the visibility
 * of the keyboard.
 */
public class KeyBoardShowListener {

    public interface OnKeyboardVisibilityListener {

        void onVisibilityChanged(boolean visible);
    }

    private View activityRootView;
    private Activity mActivity;
    private ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener;

    public KeyBoardShowListener(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Must run after the content view is set, because it reads the first child of the content
     * frame. A second call replaces the stored listener, and onDismiss then removes only the
     * newest one.
     */
    public void setKeyboardListener(final OnKeyboardVisibilityListener keyboardListener) {
        if (mActivity == null) {
            return;
        }
        activityRootView = ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
        onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            // The threshold is 148 dp on Lollipop and later. At a density of 3.0 that is 444 px.
            private int DefaultKeyboardDP = 100;
            // Lollipop includes button bar in the root. Add height of button bar (48dp) to maxDiff
            private int EstimatedKeyboardDP = DefaultKeyboardDP + (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? 48 : 0);

            private Rect r = new Rect();

            private boolean wasOpened;

            @Override
            public void onGlobalLayout() {

                // Convert the dp to pixels.
                DisplayMetrics displayMetrics = activityRootView.getResources().getDisplayMetrics();
                int estimatedKeyboardHeight = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, displayMetrics);

                // Conclude whether the keyboard is shown or not.
                activityRootView.getWindowVisibleDisplayFrame(r);
                // The root height minus the visible frame height also includes system bars, so
                // only a gap of at least the threshold counts as a keyboard.
                int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                boolean isShown = heightDiff >= estimatedKeyboardHeight;

                // wasOpened starts false, so nothing is reported until the keyboard first appears,
                // and repeated layouts with the same state stay silent.
                if (isShown == wasOpened) {
                    return;
                }
                wasOpened = isShown;
                keyboardListener.onVisibilityChanged(isShown);

            }

        };

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }

    /**
     * The activity is cleared here, so later setKeyboardListener calls on this instance return at
     * once.
     */
    public void onDismiss() {
        if (activityRootView == null || onGlobalLayoutListener == null) {
            return;
        }
        activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(onGlobalLayoutListener);
        activityRootView = null;
        onGlobalLayoutListener = null;
        mActivity = null;
    }
}
