/*
 * Places every adapter item in rows that start at the left padding, wrapping to a new row when the
 * next item, margins included, would cross the right padding edge; each row is as tall as its
 * tallest item. onLayoutChildren lays out the whole list in one pass and records the content
 * height, and scrollVerticallyBy only shifts the attached children. verticalOffset is the scroll
 * state both share, kept between 0 and maxOffset(). Scrolling never detaches or recycles views, so
 * every item stays attached.
 */
package vip.tutuapp.d.app.view.layoutmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lays items out left to right and starts a new row when the next item does not fit, like words
 * in a paragraph. Scrolls vertically when the rows are taller than the view.
 */
public class FlowLayoutManager extends RecyclerView.LayoutManager {
    private final boolean autoMeasure;
    /**
     * Pixels the content is scrolled up. It survives a relayout, so the scroll position is kept
     * when the data changes.
     */
    private int verticalOffset;
    /**
     * Height of all rows plus top and bottom padding, as of the last layout.
     */
    private int totalHeight;

    /**
     * With autoMeasure, a RecyclerView with wrap_content height grows to fit all rows.
     */
    public FlowLayoutManager(boolean autoMeasure) {
        this.autoMeasure = autoMeasure;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return autoMeasure;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Each pass starts over: every attached view goes to the scrap and is fetched again below.
        detachAndScrapAttachedViews(recycler);
        int count = getItemCount();
        // With no items the scroll state is reset, so scrollVerticallyBy then consumes nothing.
        if (count == 0) {
            verticalOffset = 0;
            totalHeight = 0;
            return;
        }
        int right = getWidth() - getPaddingRight();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < count; i++) {
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int width = getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
            int height = getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
            // Wraps only when the item overflows and is not first in its row, so an item wider
            // than the row gets a row to itself and sticks out. Example: right 300, left 250,
            // width 80 gives 330 > 300, so it moves to a new row.
            if (left + width > right && left > getPaddingLeft()) {
                left = getPaddingLeft();
                top += rowHeight;
                rowHeight = 0;
            }
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            left += width;
            rowHeight = Math.max(rowHeight, height);
        }
        // Example: top padding 10, rows of 40 and 30, bottom padding 10 gives top 50, last row 30,
        // total 90.
        totalHeight = top + rowHeight + getPaddingBottom();
        // Items or sizes may have changed, so the old offset is clamped. Example: offset 500 with
        // a new maximum of 200 becomes 200.
        verticalOffset = Math.max(0, Math.min(verticalOffset, maxOffset()));
        // Children were placed at unscrolled positions, so they are shifted up by the kept offset.
        offsetChildrenVertical(-verticalOffset);
    }

    private int maxOffset() {
        // Zero when all rows fit, which stops any scrolling.
        return Math.max(0, totalHeight - getHeight());
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Example: offset 100, dy 50, maximum 120 gives target 120 and consumed 20. Returning less
        // than dy tells RecyclerView an edge was reached.
        int target = Math.max(0, Math.min(verticalOffset + dy, maxOffset()));
        int consumed = target - verticalOffset;
        verticalOffset = target;
        offsetChildrenVertical(-consumed);
        return consumed;
    }
}
