/*
 * Arranges its children left to right and wraps them onto new rows when a row runs out of width,
 * with childMargin used as the gap around and between items. onMeasure measures each child and
 * adds up row heights to get its own height. onLayout then repeats the same walk to place the
 * children at their measured sizes. The view's own layout params must be MarginLayoutParams,
 * because onMeasure casts them to read the top margin.
 */
package vip.tutuapp.d.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import vip.tutuapp.d.R;

public class SearchHotView extends ViewGroup {
    /**
     * Gap in pixels read from the childMargin attribute. It is added before the first item, after
     * each item and between rows.
     */
    private int childMargin;
    private int mMaxChildWidth = 0;
    private int mMaxChildHeight = 0;

    /**
     * Extra height added at the bottom by onMeasure. It only takes effect on the next measure
     * pass.
     */
    private int marginBottomDiemns = 0;

    public SearchHotView(Context context) {
        this(context, null);
    }

    public SearchHotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchHotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchHotView);
        // spacing between items
        childMargin = a.getDimensionPixelSize(R.styleable.SearchHotView_childMargin, 0);
        if (a != null) a.recycle();
    }

    public void addHotItem(View view) {
        if (view != null) {
            this.addView(view);
        }
    }

    public void setBottomMargin(int dimen) {
        this.marginBottomDiemns = dimen;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childRight = 0;
        int childTop = 0;
        // Usable width inside the horizontal padding, so a row may extend to x = childRight.
        childRight = r - getPaddingRight() - (l + getPaddingLeft());
        final int count = getChildCount();
        if (count == 0) return;
        childTop = getPaddingTop() + childMargin;
        int childBottom = 0;
        // Each row begins one margin in from the left.
        int offsetleft = childMargin;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int h = child.getMeasuredHeight();
            int childwidth = child.getMeasuredWidth();

            // 需要换行
            if (offsetleft + childwidth + childMargin > childRight &&
                    offsetleft > childMargin) {
                // Moves down by the tallest child of the finished row plus one margin.
                childTop += childBottom + childMargin;
                childBottom = 0;
                offsetleft = childMargin;

            }
            childBottom = Math.max(childBottom, h);
            // Re-measures with EXACTLY at the size already measured, so the child's measured size
            // stays fixed before layout.
            child.measure(MeasureSpec.makeMeasureSpec(childwidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            child.layout(offsetleft, childTop, offsetleft + childwidth, childTop + h);
            offsetleft += childwidth + childMargin;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int hMeasureSpec) {
        mMaxChildWidth = 0;
        mMaxChildHeight = 0;
        int offsetleft = childMargin;
        mMaxChildWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // Each child may take at most the content width, while its height is left unbounded.
        int measureWidth = MeasureSpec.makeMeasureSpec(mMaxChildWidth, MeasureSpec.AT_MOST);
        int measureHeight = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(hMeasureSpec), MeasureSpec.UNSPECIFIED);

        final int count = getChildCount();
        if (count == 0) {
            super.onMeasure(measureWidth, measureHeight);
            return;
        }

        int rows = 0;
        int childMaxHeight = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(measureWidth, measureHeight);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // rows holds the height of the current row so far, and this folds in the new child.
            childMaxHeight = Math.max(rows, childHeight);

            // Unlike onLayout, there is no empty-row check here, so an over-wide first item also
            // counts as a wrap.
            if (offsetleft + childWidth + childMargin > mMaxChildWidth) {
                offsetleft = childMargin;
                // Closes the previous row by adding its height plus one margin, then starts the
                // new row at this child's height.
                mMaxChildHeight += (rows + childMargin);
                rows = childHeight;
            } else {
                rows = childMaxHeight;
            }
            offsetleft += childWidth + childMargin;

        }
        // Adds the last row, which the loop never closes.
        mMaxChildHeight += (rows + childMargin);

        MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
        // Adds this view's own top margin, the bottom extra, the vertical padding and one more
        // margin.
        mMaxChildHeight += marginLayoutParams.topMargin + marginBottomDiemns + getPaddingTop() + getPaddingBottom() + childMargin;
        int measuredWidth = resolveSize(MeasureSpec.getSize(widthMeasureSpec), widthMeasureSpec);
        // resolveSize lets an EXACTLY or AT_MOST parent spec override or cap the summed height.
        int measuredHeight = resolveSize(mMaxChildHeight, hMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
}
