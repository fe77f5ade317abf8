/*
 * Adapts a list of items to a ViewPager that seems to loop without end. Subclasses supply the real
 * count, the item at a real position and a view for each item type. instantiateItem maps the pager
 * position to a real position, creates and binds the page, and sends clicks to the loop listener.
 * A data change rebuilds every page and jumps the pager back to the start position.
 */
package com.tutu.banner.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Endlessly looping PagerAdapter: with more than one item the pager has many copies of the list
 * and starts in the middle; page position % getRealCount() is the real position.
 */
public abstract class MultiLoopPagerAdapter extends PagerAdapter {

    /**
     * Number of list copies in the pager; the start page sits halfway through them, so the user
     * can swipe far in either direction.
     */
    private static final int LOOP_COPIES = 1000;

    private final ViewPager mViewPager;
    private OnLoopPagerItemClickListener mOnLoopPagerItemClickListener;

    public MultiLoopPagerAdapter(ViewPager viewPager) {
        mViewPager = viewPager;
    }

    public abstract View createView(int viewType);

    public abstract IAdapterHelper getItem(int realPosition);

    public abstract int getRealCount();

    public void setOnLoopPagerItemClickListener(OnLoopPagerItemClickListener listener) {
        mOnLoopPagerItemClickListener = listener;
    }

    /** The page showing real position 0 in the middle of the loop. */
    public int getStartPosition() {
        int real = getRealCount();
        // With 3 items this is 3 * 500 = 1500, and 1500 % 3 = 0, so the first item shows; a single
        // item or an empty list starts at 0 with no looping.
        return real > 1 ? real * (LOOP_COPIES / 2) : 0;
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        return real > 1 ? real * LOOP_COPIES : real;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Math.max keeps the modulo from dividing by zero when the list is empty.
        final int realPosition = position % Math.max(1, getRealCount());
        IAdapterHelper item = getItem(realPosition);
        View view = item != null ? createView(item.getItemType()) : null;
        // A missing item or view still gets a blank page, so the pager has a view to add and
        // return for this position.
        if (view == null) {
            view = new View(container.getContext());
        }
        if (item != null) {
            final AdapterHolder holder = AdapterHolder.createViewHolder(container.getContext(), view);
            View.OnClickListener click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnLoopPagerItemClickListener != null) {
                        mOnLoopPagerItemClickListener.onLoopPagerItemClick(v, realPosition, holder);
                    }
                }
            };
            holder.setOnViewClickListener(click);
            view.setOnClickListener(click);
            item.onBind(holder);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and rebuild each page after notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (mViewPager != null && mViewPager.getAdapter() == this) {
            mViewPager.setCurrentItem(getStartPosition(), false);
        }
    }

    public interface OnLoopPagerItemClickListener {
        void onLoopPagerItemClick(View v, int position, AdapterHolder holder);
    }
}
