/*
 * Arranges its children in a grid of a set number of columns, with a fixed pixel gap between
 * columns and between rows. onMeasure measures each visible child with no constraint. It asks for
 * a width equal to the widest child, and a height of rows times the tallest child plus the row
 * gaps, padding, this view's top margin and an extra bottom value. onLayout then splits the inner
 * width evenly among the columns, remeasures each child exactly to its cell and places it by its
 * index. One grid-wide listener is bound to every child and receives the child's index as its
 * position.
 */
package vip.tutuapp.d.app.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import vip.tutuapp.d.R;

public class SquareGridView extends ViewGroup {
        // 定义列数，默认为 3
    private int numColumns;
    /**
     * Gap in pixels between neighbouring columns and rows, read from the childMargin attribute
     * with 0 as the default.
     */
    private int childMargin;
    private static final int DEFAULT_COLUMN_NUM = 3;

    private int mMaxChildWidth = 0;
    /**
     * Height asked for in the last onMeasure: rows of the tallest child, the gaps between rows,
     * then padding and margins.
     */
    private int mMaxChildHeight = 0;
    /**
     * Extra pixels added below the grid, used by onMeasure only.
     */
    private int marginBottomDiemns = 0;
    private OnSquareGridChildClickListener onSquareGridChildClickListener;

    /**
     * Receives a click on a child together with that child's index at the time the handlers were
     * bound.
     */
    public interface OnSquareGridChildClickListener {
        void onGridChildClick(View v, int position);
    }

    public SquareGridView(Context context) {
        this(context,null);
    }

    public SquareGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareGridView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The column count falls back to 3 and the gap to 0 when the attributes are absent; a
        // column count of 0 would make onLayout divide by zero.
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.SquareGridView);
        numColumns = a.getInteger(R.styleable.SquareGridView_numColumns,
                DEFAULT_COLUMN_NUM);
        childMargin = a.getDimensionPixelSize(R.styleable.SquareGridView_childMargin, 0);
        if (a != null) {
            a.recycle();
        }
    }

    /**
     * Stores the listener and at once binds handlers to the children present now; children added
     * later are bound through addView.
     */
    public void setOnSquareGridChildClickListener(OnSquareGridChildClickListener listener) {
        onSquareGridChildClickListener = listener;
        setChildClickListener();
    }

    @Override
    public void addView(View child, int index) {
        // After the child is added, the handlers of all children are bound again, so each position
        // matches the current child index.
        super.addView(child, index);
        if (onSquareGridChildClickListener != null) {
            setChildClickListener();
        }
    }

    public void setBottomMargin(int margin) {
        // Only stored; no new layout is requested, so the value shows on the next measure pass.
        marginBottomDiemns = margin;
    }

    public void setColumns(int columns) {
        numColumns = columns;
        requestLayout();
    }

    /**
     * Replaces each child's own click listener. The position is captured per child when bound, and
     * the stored listener is read at click time, so setting it to null silences clicks without
     * unbinding.
     */
    public void setChildClickListener() {
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            getChildAt(i).setOnClickListener(v -> {
                if (onSquareGridChildClickListener != null) {
                    onSquareGridChildClickListener.onGridChildClick(v, position);
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Inner width left for cells: l=0, r=1080, no padding, 3 columns and a 30 px gap give 1080
        // - 60 = 1020, so each cell is 340 wide.
        int width = r- getPaddingRight() - (l+ getPaddingLeft())-(numColumns-1)*childMargin;
        int countChildren = getChildCount();
        if (countChildren == 0) {
            return;
        }
        int top = getPaddingTop();
        int itemWidth = width / numColumns;
        int itemHeight = 0;
        int childRight = 0;
        int childBottom = 0;
        View child;
        for (int i = 0; i < countChildren; i++) {
            child = getChildAt(i);
            // The row height is the tallest measured height among the children up to this index,
            // so it can grow as later children are reached.
            if(itemHeight<child.getMeasuredHeight()){
                itemHeight = child.getMeasuredHeight();
            }

            // With the numbers above, child 4 sits in column 1 at paddingLeft + 340 + 30 = 370,
            // and in row 1 at paddingTop + itemHeight + 30.
            childRight = getPaddingLeft() + (i % numColumns) * itemWidth+(i % numColumns)*childMargin;
            childBottom = top + (i / numColumns) * itemHeight+(i / numColumns)*childMargin;
            child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            child.layout(childRight, childBottom, childRight + itemWidth, childBottom + itemHeight);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mMaxChildWidth = 0;
        mMaxChildHeight = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED);
        int childCount = getChildCount();
        if (childCount == 0) {
            super.onMeasure(childWidthSpec, childHeightSpec);
        } else {
            int actualHeight = 0;
            View childView;
            for (int i = 0; i < childCount; i++) {
                childView = getChildAt(i);
                // Gone children add nothing to the measured size.
                if (childView.getVisibility() != GONE) {
                    childView.measure(childWidthSpec, childHeightSpec);
                    mMaxChildWidth = Math.max(mMaxChildWidth, childView.getMeasuredWidth());
                    actualHeight = Math.max(actualHeight, childView.getMeasuredHeight());
                    // Recomputed from the index of the latest visible child: with 7 children,
                    // tallest 200 and a 30 px gap, i=6 is row 2, giving 3 * 200 + 2 * 30 = 660.
                    mMaxChildHeight = ((i / numColumns) + 1) * actualHeight + (i / numColumns)* childMargin;
                }
            }

            // The cast needs the parent to give this view MarginLayoutParams; any other params
            // type throws ClassCastException.
            MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            mMaxChildHeight += (lp.topMargin + marginBottomDiemns + getPaddingTop() + getPaddingBottom());
            // resolveSize keeps the wanted size when unconstrained, caps it at the spec size under
            // AT_MOST, and takes the spec size under EXACTLY.
            int resolveSizeAndStateW = resolveSize(mMaxChildWidth, widthMeasureSpec);
            int resolveSizeAndStateH = resolveSize(mMaxChildHeight, heightMeasureSpec);
            //计算得出最终尺寸
            setMeasuredDimension(resolveSizeAndStateW, resolveSizeAndStateH);
        }
    }
}
