/*
 * A PtrClassicFrameLayout subclass that decides once per gesture, on the first move after touching
 * down, whether the gesture is horizontal. Horizontal gestures are routed through
 * dispatchTouchEventSupper; all others go through the inherited dispatchTouchEvent. isDeal keeps
 * the decision fixed for the rest of the gesture until UP or CANCEL clears it.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.welvelor.pulllist.widget.PtrClassicFrameLayout;

public class PtrHTFrameLayout extends PtrClassicFrameLayout {
    private float startX, startY;//横纵坐标
    private int mTouchSlop;
    private float mDownX, mDownY;//按下的坐标
    private boolean mIsHorizontalMove;//是否是在左右移动
    private boolean isDeal;//是否已经处理过事件
    private ViewPager mViewPager;//ViewPager

    public PtrHTFrameLayout(Context context) {
        super(context);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrHTFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private boolean disallowInterceptTouchEvent = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getRawY();
                // Clearing isDeal makes the next MOVE decide the direction afresh.
                isDeal = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDeal) {
                    float moveX = event.getX();
                    float moveY = event.getRawY();
                    float dx = Math.abs(moveX - mDownX);
                    float dy = Math.abs(moveY - mDownY);
                    //dy/dx 小于 tan(45°) 时视为左右滑动
                    mIsHorizontalMove = dy / dx < Math.tan(Math.toRadians(45));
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
        }
        // UP and CANCEL clear the flag before this check, so a gesture's final event always goes
        // through the inherited dispatch.
        if (mIsHorizontalMove) {
            return dispatchTouchEventSupper(event);
        } else {
            return super.dispatchTouchEvent(event);
        }
    }
}
