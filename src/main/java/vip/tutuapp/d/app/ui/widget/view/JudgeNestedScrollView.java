/*
 * NestedScrollView whose interception of move events the caller can switch: with the flag on it
 * claims every move, and with it off it leaves moves to its children.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * 自定义NestedScrollView 滑动拦截
 */

public class JudgeNestedScrollView extends NestedScrollView {

    /**
     * Defaults to true, so the view intercepts every move until told otherwise.
     */
    private boolean isNeedScroll = true;

    public JudgeNestedScrollView(Context context) {
        super(context);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JudgeNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Returning the flag directly means a true value takes the gesture from children
                // on the first move, whatever its direction. Other actions go to the normal logic,
                // so down and up tracking stays intact.
                return isNeedScroll;
            default:
                return super.onInterceptTouchEvent(ev);
        }
    }

    public void setNeedScroll(boolean isNeedScroll) {
        this.isNeedScroll = isNeedScroll;
    }
}
