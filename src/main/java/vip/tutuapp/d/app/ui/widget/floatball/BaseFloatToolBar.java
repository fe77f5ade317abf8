/*
 * Shows a draggable, pulsing floating toolbar inside the activity's own window through its
 * WindowManager. A subclass supplies the view in getToolBarView. show() removes any toolbar
 * already shown and then adds a fresh one. One touch listener drives the gesture: DOWN records
 * where the finger landed and stops the pulse, MOVE drags the window once past the slop, and UP or
 * CANCEL restarts the pulse and may report a click. The last dragged position is kept across
 * dismiss and show, so the toolbar reappears where it was left.
 */
package vip.tutuapp.d.app.ui.widget.floatball;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import vip.tutuapp.d.app.ui.anim.interpolator.SpringScaleInterpolator;

public abstract class BaseFloatToolBar {

    private static final int DEFAULT_MARGIN_X = 200;
    private static final int DEFAULT_MARGIN_Y = 400;
    public WindowManager wManager;
    private Activity mActivity;
    private View toolBarView;
    private int screenWidth;
    private int screenHeight;
    private int mTouchSlop;
    private int lastShowPositionX;
    private int lastShowPositionY;
    private WindowManager.LayoutParams wmParams;
    private float xInView;
    private float yInView;
    private float xDownInView;
    private float yDownInView;
    private float xDownMove;
    private float yDownMove;
    private AnimatorSet toolBarAnimatorSet;
    private OnFloatToolBarClickListener onFloatToolBarClickListener;

    public BaseFloatToolBar(Activity activity) {
        this.mActivity = activity;
        // The drag threshold is 1dp in pixels, truncated to an int. At density 3.0 it is 3px; at
        // density 0.75 it truncates to 0, so any movement counts as a drag.
        mTouchSlop = (int) (1.0f * activity.getResources().getDisplayMetrics().density);
    }

    private void showFloatToolBar() {
        if (mActivity == null) {
            return;
        }
        LayoutInflater toolBarInflater = LayoutInflater.from(mActivity);
        wManager = mActivity.getWindowManager();

        screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
        screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;

        // Fresh params are built on every show, so any values set earlier through
        // setToolBarViewPosition are replaced here.
        wmParams = new WindowManager.LayoutParams();
        wmParams.format = PixelFormat.RGBA_8888;
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;
        // FLAG_NOT_FOCUSABLE keeps key input and focus with the activity window underneath, while
        // the toolbar still gets touches.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // TYPE_APPLICATION ties the window to the activity, so it needs no overlay permission and
        // lives only while that activity is shown.
        wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // The start position is clamped to at least screenWidth minus 200 and at least 400 from
        // the top. For example, on a 1080px-wide screen with no earlier drag, x is 880 and y is
        // 400.
        wmParams.x = Math.max(lastShowPositionX, screenWidth - DEFAULT_MARGIN_X);
        wmParams.y = Math.max(lastShowPositionY, DEFAULT_MARGIN_Y);
        toolBarView = getToolBarView(toolBarInflater);
        if (null != toolBarView) {
            wManager.addView(toolBarView, wmParams);
            toolBarView.setOnTouchListener(touchListener);
            startToolBarAnim();
        }
    }

    public void setOnFloatToolBarClickListener(OnFloatToolBarClickListener listener) {
        this.onFloatToolBarClickListener = listener;
    }

    /**
     * Only changes the stored params. It does not call updateViewLayout, so a toolbar already on
     * screen does not move.
     */
    public void setToolBarViewPosition(int x, int y) {
        if (wmParams != null) {
            wmParams.x = x;
            wmParams.y = y;
        }
    }

    protected abstract View getToolBarView(LayoutInflater toolBarInflater);

    /**
     * Returning true consumes every event, so this view keeps getting MOVE and UP for the whole
     * gesture.
     */
    private View.OnTouchListener touchListener = (view, motionEvent) -> {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                toolbarTouchDown(motionEvent);
                break;
            case MotionEvent.ACTION_MOVE:
                toolbarTouchMove(motionEvent);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL both restart the pulse. A click is reported only on UP when the
                // finger ends near where it went down.
                if (toolbarTouchCancel(motionEvent) && motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (null != onFloatToolBarClickListener) {
                        onFloatToolBarClickListener.onFloatToolBarClick(toolBarView);
                    }
                }
                break;
            default:
                break;
        }

        return true;
    };

    /**
     * getX/getY is the finger offset inside the view, used later to keep the grabbed point under
     * the finger. Raw coordinates are screen positions. The move point starts equal to the down
     * point, so a gesture with no drag counts as a tap.
     */
    private void toolbarTouchDown(MotionEvent event) {
        xInView = event.getX();
        yInView = event.getY();
        xDownInView = event.getRawX();
        yDownInView = event.getRawY();
        xDownMove = xDownInView;
        yDownMove = yDownInView;

        stopToolBarAnim();
    }

    private boolean toolbarTouchMove(MotionEvent event) {
        // Movement within the slop of the down point on both axes is ignored, and the window does
        // not move.
        if (Math.abs(event.getRawX() - xDownInView) < mTouchSlop &&
                Math.abs(event.getRawY() - yDownInView) < mTouchSlop) {
            return true;
        }
        xDownMove = event.getRawX();
        yDownMove = event.getRawY();
        updateToolBarPosition();
        return false;
    }

    /**
     * Restarts the pulse, then tests whether the down point lies within 10px of the last drag
     * point. For example, a press at (500,800) dragged to (600,800) gives a box from 590 to 610,
     * which excludes 500, so no click is reported.
     */
    private boolean toolbarTouchCancel(MotionEvent event) {
        startToolBarAnim();
        Rect rect = new Rect((int) xDownMove - 10, (int) yDownMove - 10, (int) xDownMove + 10, (int) yDownMove + 10);
        return checkInRect(xDownInView, yDownInView, rect);
    }

    private boolean checkInRect(float x, float y, Rect rect) {
        // The test uses strict inequalities, so a point exactly 10px away counts as outside.
        if (x > rect.left && x < rect.right && y > rect.top && y < rect.bottom) {
            return true;
        }
        return false;
    }

    private void updateToolBarPosition() {
        // Subtracting the in-view offset keeps the grabbed spot under the finger. For example,
        // rawX 500 with xInView 30 places the window at x 470.
        wmParams.x = (int) (xDownMove - xInView);
        wmParams.y = (int) (yDownMove - yInView);
        // The position is remembered so the next show can reuse it.
        lastShowPositionX = wmParams.x;
        lastShowPositionY = wmParams.y;
        wManager.updateViewLayout(toolBarView, wmParams);
    }

    /**
     * Dismissing first means repeated calls never stack two toolbar views.
     */
    public void show() {
        dismiss();
        showFloatToolBar();
    }

    public void dismiss() {
        if (null != wManager && null != toolBarView) {
            stopToolBarAnim();
            // Immediate removal takes the view out synchronously, before a new one may be added.
            // Both references are then nulled, so a second dismiss does nothing.
            wManager.removeViewImmediate(toolBarView);
            wManager = null;
            toolBarView = null;
        }
    }

    /**
     * Any running set is stopped first, so only one pulse runs. Each pulse scales both axes 1 to
     * 0.8 to 1 over 2000 ms, and each animator repeats 10000 times.
     */
    private void startToolBarAnim() {
        if (null == toolBarView)
            return;
        stopToolBarAnim();
        ObjectAnimator iconAnimX = ObjectAnimator.ofFloat(toolBarView, "scaleX", 1f, 0.8f, 1f);
        ObjectAnimator iconAnimY = ObjectAnimator.ofFloat(toolBarView, "scaleY", 1f, 0.8f, 1f);

        iconAnimX.setRepeatCount(10000);
        iconAnimY.setRepeatCount(10000);
        toolBarAnimatorSet = new AnimatorSet();
        toolBarAnimatorSet.setDuration(2000);
        toolBarAnimatorSet.setInterpolator(new SpringScaleInterpolator(0.4f));
        toolBarAnimatorSet.playTogether(iconAnimX, iconAnimY);
        toolBarAnimatorSet.start();
    }

    private void stopToolBarAnim() {
        if (null != toolBarAnimatorSet) {
            // The scale is reset to 1 before cancelling, so the view does not stay shrunk partway
            // through a pulse.
            toolBarView.setScaleX(1f);
            toolBarView.setScaleY(1f);
            toolBarAnimatorSet.cancel();
            toolBarAnimatorSet = null;
        }
    }

    public interface OnFloatToolBarClickListener {
        void onFloatToolBarClick(View view);
    }
}
