/*
 * Moves its content by scrolling itself to a negative x, which shifts the visible content right
 * under the finger. onInterceptTouchEvent claims a move that starts in the touch view, goes right
 * by more than the touch slop and goes less than half as far vertically. onTouchEvent then follows
 * the finger and, on release, starts the Scroller either out to the full width or back to 0.
 * computeScroll drives that animation and calls the listener when a slide-out ends.
 */
package vip.tutuapp.d.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

/**
 * Swipe-to-finish container: a rightward drag that starts on the touch view slides the content
 * with the finger; released past half the width it slides out and the listener is told to finish
 * the screen, otherwise it springs back.
 */
public class SildingFinishLayout extends RelativeLayout {

    public interface OnSildingFinishListener {
        void onSildingFinish();
    }

    private static final int SCROLL_DURATION = 250;

    private final int touchSlop;
    private final Scroller scroller;
    private final Rect touchRect = new Rect();
    private View touchView;
    private OnSildingFinishListener onSildingFinishListener;
    private int downX;
    private int downY;
    private int lastX;
    /**
     * True from the moment a drag is claimed until release; only while it is true does
     * onTouchEvent move the content.
     */
    private boolean isSilding;
    /**
     * Set when a slide-out starts and not cleared here, so later drags are no longer claimed.
     */
    private boolean isFinish;

    public SildingFinishLayout(Context context) {
        this(context, null);
    }

    public SildingFinishLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * Only drags that start inside this view can finish the screen; with none set, any drag can.
     */
    public void setTouchView(View touchView) {
        this.touchView = touchView;
    }

    public void setOnSildingFinishListener(OnSildingFinishListener listener) {
        this.onSildingFinishListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = y;
                isSilding = false;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = x - downX;
                // With a slop of 16, a move of 40 right and 15 down is claimed because 15 < 20,
                // while 40 right and 25 down is left to the children.
                if (!isFinish && dx > touchSlop && Math.abs(y - downY) < dx / 2 && isInTouchView(downX, downY)) {
                    isSilding = true;
                    // Starting from the claiming position keeps the content from jumping by the
                    // slop distance on the first move.
                    lastX = x;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean isInTouchView(int x, int y) {
        if (touchView == null) {
            return true;
        }
        touchRect.set(0, 0, touchView.getWidth(), touchView.getHeight());
        // Converts the touch view's bounds into this layout's coordinates, which are the ones getX
        // and getY use here.
        offsetDescendantRectToMyCoords(touchView, touchRect);
        return touchRect.contains(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = (int) event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!isSilding && x - downX > touchSlop && isInTouchView(downX, downY)) {
                    isSilding = true;
                }
                if (isSilding) {
                    // A finger moving right makes lastX - x negative, so scrollX becomes more
                    // negative and the content moves right.
                    scrollBy(lastX - x, 0);
                    // Only rightward: the content never moves past its origin to the left.
                    if (getScrollX() > 0) {
                        scrollTo(0, 0);
                    }
                }
                lastX = x;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isSilding) {
                    isSilding = false;
                    // With a width of 1080 and a release at scrollX -600, past -540, the scroller
                    // moves the remaining -480 to -1080, leaving the content fully off screen to
                    // the right. A release at -300 instead scrolls +300 back to 0.
                    if (getScrollX() <= -getWidth() / 2) {
                        isFinish = true;
                        scroller.startScroll(getScrollX(), 0, -(getWidth() + getScrollX()), 0, SCROLL_DURATION);
                    } else {
                        scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, SCROLL_DURATION);
                    }
                    // Invalidating makes the framework call computeScroll, which advances the
                    // animation frame by frame.
                    postInvalidate();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            // Checked after the final position is applied, so the listener hears of it only once
            // the content has fully left. In a spring-back isFinish is false, so no call is made.
            if (scroller.isFinished() && isFinish && onSildingFinishListener != null) {
                onSildingFinishListener.onSildingFinish();
            }
        }
    }
}
