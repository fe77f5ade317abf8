/*
 * Auto-advancing banner pager. One posted task moves a page forward and reposts itself every
 * mPlayDelay ms. restartPlay clears any pending copy before posting, so at most one is queued, and
 * it posts only while attached with a positive delay. A touch down pauses play, and release or
 * cancel restarts the full delay. Setting a looping adapter first jumps to its middle start page.
 */
package com.tutu.banner.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tutu.banner.adapter.MultiLoopPagerAdapter;

import java.lang.reflect.Field;

/**
 * ViewPager that moves to the next page every play delay while attached and not touched.
 */
public class TutuBannerViewPager extends ViewPager {

    private int mPlayDelay = 5000;
    private boolean mAttached;

    private final Runnable mPlayTask = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                // The modulo wraps to page 0 after the last page; with a looping adapter of 3
                // items that is after page 2999, far from the start at 1500.
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            // Reposts even with no adapter or a single page, so play picks up once the adapter has
            // more pages.
            postDelayed(this, mPlayDelay);
        }
    };

    public TutuBannerViewPager(Context context) {
        super(context);
    }

    public TutuBannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayDelay(int playDelay) {
        mPlayDelay = playDelay;
        restartPlay();
    }

    /** Duration of the page-change animation; ViewPager keeps its scroller private. */
    public void setAnimationDuration(final int duration) {
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // The replacement Scroller passes the fixed duration to every startScroll call,
            // whatever length ViewPager asked for.
            field.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (Exception ignored) {
            // keeps ViewPager's own duration
        }
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof MultiLoopPagerAdapter) {
            setCurrentItem(((MultiLoopPagerAdapter) adapter).getStartPosition(), false);
        }
        restartPlay();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mPlayTask);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            restartPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mAttached = true;
        restartPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        mAttached = false;
        removeCallbacks(mPlayTask);
        super.onDetachedFromWindow();
    }

    private void restartPlay() {
        removeCallbacks(mPlayTask);
        // Before attach nothing is posted, and onAttachedToWindow posts it later; a delay of 0 or
        // less turns play off.
        if (mAttached && mPlayDelay > 0) {
            postDelayed(mPlayTask, mPlayDelay);
        }
    }
}
