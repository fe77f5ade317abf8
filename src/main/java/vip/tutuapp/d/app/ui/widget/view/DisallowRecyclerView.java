/*
 * Horizontal list nested inside a vertical scroller. On the first move of each gesture it decides
 * whether the drag is mostly sideways. While that holds, it asks the parent not to intercept, so
 * the parent does not take over the swipe. The decision is made once per gesture and reset on up
 * or cancel.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @describe 横划列表嵌套到竖向滑动的列表的View
 */

public class DisallowRecyclerView extends RecyclerView {
    private float mDownX;
    private float mDownY;
    private boolean mIsHorizontalMove;
    private boolean isDeal;//是否已处理


    public DisallowRecyclerView(Context context) {
        super(context);
    }

    public DisallowRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DisallowRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Down clears isDeal, so each new gesture gets a fresh decision.
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                // X is local to this view while Y is screen-relative, and the move branch reads
                // them the same way, so each difference stays consistent.
                mDownY = ev.getRawY();
                isDeal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the first move after down decides. For example, dx 30 and dy 10 gives 0.33,
                // below 1, so the drag is horizontal and stays so even if the finger turns.
                if (!isDeal){
                    float moveX = ev.getX();
                    float moveY = ev.getRawY();
                    float distanceX = Math.abs(moveX - mDownX);
                    float distanceY = Math.abs(moveY - mDownY);
                    // The limit is tan(45 degrees), about 1. Zero horizontal distance gives
                    // Infinity or NaN, so the move counts as vertical.
                    mIsHorizontalMove = distanceY / distanceX < Math.tan(Math.toRadians(45));
                    isDeal = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                mIsHorizontalMove = false;
                isDeal = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mIsHorizontalMove = false;
                isDeal = false;
                break;
            default:
                break;
        }
        // Runs on every event, so after up or cancel it passes false and lets the parent intercept
        // again.
        if (mIsHorizontalMove){
            this.getParent().requestDisallowInterceptTouchEvent(true);
        }else {
            this.getParent().requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }
}
