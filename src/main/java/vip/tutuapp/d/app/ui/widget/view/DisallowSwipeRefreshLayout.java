/*
 * Swipe-to-refresh container that steps aside for sideways drags. On the first move after a touch
 * goes down, it compares horizontal and vertical travel once. For the rest of that gesture it
 * either tells its parent not to intercept and refuses to intercept itself, or lets the parent
 * intercept and falls back to normal pull-to-refresh handling. The decision is held in fields
 * until the finger lifts or the gesture is cancelled.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class DisallowSwipeRefreshLayout extends SwipeRefreshLayout {


    //记录手指按下的位置
    private float mDownX, mDownY;
    //是否水平移动
    private boolean mIsHorizontalMove;
    /**
     * Set once the direction has been decided for the current gesture, so later moves reuse
     * mIsHorizontalMove instead of measuring again.
     */
    private boolean isDeal;

    public DisallowSwipeRefreshLayout(@NonNull Context context) {
        this(context, null);
    }

    public DisallowSwipeRefreshLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //ACTION_DOWN的时候记录手指在View的位置
                mDownX = event.getX();
                // Y is taken as a raw screen coordinate while X is relative to this view; the move
                // step reads the same two kinds, so each distance compares like with like.
                mDownY = event.getRawY();
                isDeal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDeal) {
                    float moveX = event.getX();
                    float moveY = event.getRawY();
                    //X轴位移
                    float distanceX = Math.abs(moveX - mDownX);
                    //Y轴位移
                    float distanceY = Math.abs(moveY - mDownY);
                    // The drag counts as horizontal when vertical travel divided by horizontal
                    // travel is below tan 45°, about 1. Down at (100, 500) then a move to (130,
                    // 510) gives 10 / 30 ≈ 0.33, so it is horizontal. With no horizontal travel
                    // the float division yields infinity or NaN, and either compares false, so the
                    // gesture counts as vertical.
                    mIsHorizontalMove = Math.abs(distanceY) / distanceX < Math.tan(Math.toRadians(45));
                    isDeal = true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsHorizontalMove = false;
                isDeal = false;
                break;
            case MotionEvent.ACTION_UP:
                mIsHorizontalMove = false;
                isDeal = false;
                break;
            default:
                break;
        }
        // This check runs for every action, so once a gesture is judged horizontal, each later
        // event keeps the parent from intercepting and keeps the refresh from starting until UP or
        // CANCEL clears the flag.
        if (mIsHorizontalMove) {
            //水平移动，父布局不拦截事件
            getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        } else {
            //否则事件传递给父布局
            getParent().requestDisallowInterceptTouchEvent(false);
            return super.onInterceptTouchEvent(event);
        }
    }
}
