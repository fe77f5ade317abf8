/*
 * Lets the user drag the content down and starts a refresh once the drag passes a threshold.
 * Touches enter through dispatchTouchEvent, which either passes them on to the children or turns
 * vertical finger travel into an offset through movePos. setOffset moves the content and the
 * indeterminate ProgressBar header down by that same offset. On release, onRelease either calls
 * startRefresh, which holds the offset at the header height until refreshComplete, or animates the
 * offset back to zero. mRefreshing and mOffset are shared by the touch path, the animator and the
 * public refresh calls.
 */
package com.welvelor.pulllist.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Pull-to-refresh container. The first child (from XML) is the content; pulling it down past the
 * refresh offset and releasing starts a refresh (PtrHandler.onRefreshBegin) with a progress
 * indicator shown above the content until refreshComplete(). Further children are laid out over
 * the content's area.
 */
public class PtrFrameLayout extends ViewGroup {

    /**
     * The finger's travel is divided by this, so a 170 px drag moves the content by 100 px.
     */
    private static final float RESISTANCE = 1.7f;
    /**
     * A refresh needs the offset to reach 1.2 header heights: at density 3 the header height is
     * 168 px, so the threshold is 201.6 px, or about 343 px of finger travel.
     */
    private static final float RATIO_OF_HEADER_TO_REFRESH = 1.2f;
    private static final int DURATION = 250;

    /**
     * Added in the constructor as a child of this frame, so getContentView and the measure and
     * layout code must skip it by identity.
     */
    private final ProgressBar mHeaderView;
    /**
     * The offset at which the header rests while refreshing; it is also the height of the band the
     * header is laid out in above the content.
     */
    private final int mHeaderHeight;
    private final int mTouchSlop;
    private View mContent;
    private PtrHandler mPtrHandler;

    private boolean mRefreshing;
    private boolean mPullToRefresh;
    private boolean mDisableWhenHorizontalMove;
    /**
     * The current downward translation of the content and the header, in px; setOffset keeps it at
     * zero or above, and zero means closed.
     */
    private float mOffset;
    private ValueAnimator mAnimator;

    private float mDownX, mDownY, mLastY;
    /**
     * mHasSentCancel records that the children were sent a synthetic ACTION_CANCEL during this
     * pull, so they are cancelled at most once and re-armed with ACTION_DOWN when the offset
     * returns to zero.
     */
    private boolean mUnderTouch, mPreventForHorizontal, mHasSentCancel;

    private final Runnable mAutoRefreshTask = new Runnable() {
        @Override
        public void run() {
            autoRefresh(true);
        }
    };

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        // 56 dp: at density 3 this is 168 px.
        mHeaderHeight = (int) (56 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        int size = (int) (32 * density);
        mHeaderView = new ProgressBar(context);
        mHeaderView.setIndeterminate(true);
        mHeaderView.setVisibility(GONE);
        addView(mHeaderView, new MarginLayoutParams(size, size));
    }

    /** The first child other than the header. */
    private View getContentView() {
        // Finds the content again if the cached view was removed from this frame, so content
        // swapped at runtime is picked up.
        if (mContent == null || mContent.getParent() != this) {
            mContent = null;
            for (int i = 0; i < getChildCount() && mContent == null; i++) {
                if (getChildAt(i) != mHeaderView) {
                    mContent = getChildAt(i);
                }
            }
        }
        return mContent;
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        mPtrHandler = ptrHandler;
    }

    /** Horizontal drags go to the children and never start a pull. */
    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    /** When true the refresh starts as soon as the pull reaches the refresh offset, before release. */
    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    /** No pull-up loading here: the lists load more through WelvelorLoadMoreWrapper; screens pass false. */
    public void setLoadMoreEnable(boolean loadMoreEnable) {
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void autoRefresh() {
        autoRefresh(true);
    }

    /** Starts a refresh now; atOnce puts the header in place without animating. */
    public void autoRefresh(boolean atOnce) {
        // A call while refreshing is ignored, so onRefreshBegin is not fired twice.
        if (mRefreshing) {
            return;
        }
        // Without atOnce, startRefresh animates from the current offset up to the header height.
        if (atOnce) {
            cancelAnimation();
            setOffset(mHeaderHeight);
        }
        startRefresh();
    }

    /** autoRefresh(true) after delayMs. */
    public void autoRefresh(int delayMs) {
        // Only the most recent delayed request stays pending, so repeated calls fire once.
        removeCallbacks(mAutoRefreshTask);
        postDelayed(mAutoRefreshTask, delayMs);
    }

    public void refreshComplete() {
        // While a finger is down the close is left to onRelease, which sees mRefreshing as false
        // and animates the offset to zero.
        mRefreshing = false;
        if (!mUnderTouch) {
            animateTo(0);
        }
    }

    private void startRefresh() {
        // The flag is set before onRefreshBegin, so a handler that calls refreshComplete from
        // inside the callback cancels this open animation and closes the frame again.
        mRefreshing = true;
        animateTo(mHeaderHeight);
        if (mPtrHandler != null) {
            mPtrHandler.onRefreshBegin(this);
        }
    }

    /**
     * Hands an event straight to the normal ViewGroup dispatch and skips the pull logic; sendEvent
     * uses it to deliver synthetic events to the children.
     */
    public boolean dispatchTouchEventSupper(MotionEvent e) {
        return super.dispatchTouchEvent(e);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {
        View content = getContentView();
        if (!isEnabled() || content == null) {
            return dispatchTouchEventSupper(e);
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running open or close animation, so the finger takes over from the
                // current offset.
                cancelAnimation();
                mDownX = e.getX();
                mDownY = mLastY = e.getY();
                mUnderTouch = true;
                mPreventForHorizontal = false;
                mHasSentCancel = false;
                dispatchTouchEventSupper(e);
                // Returns true even when no child consumed the down, so this frame keeps getting
                // the MOVE and UP events it needs to pull.
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = e.getY() - mLastY;
                // Updated before any early return, so dy always measures the travel since the
                // previous event.
                mLastY = e.getY();
                float totalX = e.getX() - mDownX;
                float totalY = e.getY() - mDownY;
                // The horizontal decision is made only while the frame is closed; once it is made,
                // the rest of the gesture goes to the children.
                if (mDisableWhenHorizontalMove && !mPreventForHorizontal && mOffset == 0
                        && Math.abs(totalX) > mTouchSlop && Math.abs(totalX) > Math.abs(totalY)) {
                    mPreventForHorizontal = true;
                }
                if (mPreventForHorizontal) {
                    return dispatchTouchEventSupper(e);
                }
                // A pull can only start from a closed frame, on a downward step beyond the touch
                // slop that the handler allows. Once the frame is open, every move, upward ones
                // too, goes to movePos.
                if (mOffset == 0) {
                    boolean canPull = dy > 0 && totalY > mTouchSlop && mPtrHandler != null
                            && mPtrHandler.checkCanDoRefresh(this, content, mHeaderView);
                    if (!canPull) {
                        return dispatchTouchEventSupper(e);
                    }
                }
                movePos(e, dy / RESISTANCE);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mUnderTouch = false;
                if (mOffset > 0) {
                    // The children missed the cancel only when the touch began on an open frame
                    // and never moved, so they still get their UP.
                    if (!mHasSentCancel) {
                        dispatchTouchEventSupper(e);
                    }
                    onRelease();
                    return true;
                }
                return dispatchTouchEventSupper(e);
            default:
                return dispatchTouchEventSupper(e);
        }
    }

    private void movePos(MotionEvent e, float delta) {
        // For example, with the offset at 100, an upward step of -170 px gives a delta of -100 and
        // a target of 0, which re-arms the children.
        float to = Math.max(0, mOffset + delta);
        if (to > 0 && !mHasSentCancel) {
            // the children lose the gesture while the content is pulled
            sendEvent(e, MotionEvent.ACTION_CANCEL);
            mHasSentCancel = true;
        } else if (to == 0 && mHasSentCancel) {
            // back at the top: the children get the gesture again
            sendEvent(e, MotionEvent.ACTION_DOWN);
            mHasSentCancel = false;
        }
        setOffset(to);
        // With pull-to-refresh enabled, the refresh starts mid-drag at the threshold; mRefreshing
        // blocks repeat starts on later moves.
        if (mPullToRefresh && !mRefreshing && to >= mHeaderHeight * RATIO_OF_HEADER_TO_REFRESH) {
            startRefresh();
        }
    }

    private void onRelease() {
        // An open refresh that is pulled further and released snaps back to the header height, not
        // to zero.
        if (!mRefreshing && mOffset >= mHeaderHeight * RATIO_OF_HEADER_TO_REFRESH) {
            startRefresh();
        } else {
            animateTo(mRefreshing ? mHeaderHeight : 0);
        }
    }

    private void sendEvent(MotionEvent last, int action) {
        // The synthetic event reuses the real event's times and position, so the children see it
        // as part of the same gesture.
        MotionEvent e = MotionEvent.obtain(last.getDownTime(), last.getEventTime(), action,
                last.getX(), last.getY(), last.getMetaState());
        dispatchTouchEventSupper(e);
        e.recycle();
    }

    private void setOffset(float offset) {
        mOffset = Math.max(0, offset);
        View content = getContentView();
        if (content != null) {
            // The content is moved by translation only, so its laid-out bounds stay fixed.
            content.setTranslationY(mOffset);
        }
        mHeaderView.setTranslationY(mOffset);
        // A zero offset hides the header, so a closed frame shows nothing above the content.
        mHeaderView.setVisibility(mOffset > 0 ? VISIBLE : GONE);
    }

    private void animateTo(float target) {
        // Any earlier animator is cancelled first, so at most one drives setOffset at a time.
        cancelAnimation();
        if (mOffset == target) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        removeCallbacks(mAutoRefreshTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = 0;
        int maxHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The header is measured even while GONE, so it already has a size when setOffset
            // first shows it. It does not count toward this frame's own size.
            if (child.getVisibility() == GONE && child != mHeaderView) {
                continue;
            }
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            if (child != mHeaderView) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        maxWidth = Math.max(maxWidth + getPaddingLeft() + getPaddingRight(), getSuggestedMinimumWidth());
        maxHeight = Math.max(maxHeight + getPaddingTop() + getPaddingBottom(), getSuggestedMinimumHeight());
        // Lays every visible child over the same padded area, the content's area, with no gravity
        // applied.
        setMeasuredDimension(resolveSize(maxWidth, widthMeasureSpec), resolveSize(maxHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == mHeaderView) {
                // centred in the band the pull opens above the content
                int hl = left + (r - l - getPaddingLeft() - getPaddingRight() - w) / 2;
                // With a 168 px band and a 96 px header, the top is -168 + 36 = -132, so at an
                // offset of 168 the header sits 36 px below the frame's top, centred in the band.
                int ht = top - mHeaderHeight + (mHeaderHeight - h) / 2;
                child.layout(hl, ht, hl + w, ht + h);
            } else if (child.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + w, ct + h);
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // The measure and layout code cast every child's params to MarginLayoutParams, so other
        // kinds are converted when children are added.
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the frame.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
}
