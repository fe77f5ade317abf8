/*
 * Lays out a RecyclerView's items in one horizontal row, with the item at the current scroll
 * position centered and its neighbours shrunk and faded by their distance from the center.
 * onLayoutChildren measures item 0 to fix one size for every item, computes each item's frame in
 * content coordinates once, then reattaches only the views that intersect the visible window.
 * Dragging calls scrollHorizontallyBy, and smoothScrollToPosition runs an animation; both change
 * horizontallyScrollOffset and re-run recycleAndFillItems, which shifts every frame left by that
 * offset. The animated path reuses the recycler and state saved by the last onLayoutChildren, so
 * it does nothing before a first real layout.
 */
package vip.tutuapp.d.app.ui.layout;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

public class GalleryLayoutManager extends RecyclerView.LayoutManager {

    private int mItemWidth;//item宽
    private int mItemHeight;//item高

    private int startOffsetX;//第一个item布局偏移
    private int itemMargin;

    /**
     * Spacing comes from dividing the leftover width by this count, not by the number of items in
     * the adapter.
     */
    private int screenRectCount = 7;//可见item的总数

    //滚动总偏移量
    private int horizontallyScrollOffset = 0;
    //横向内容的总大小
    private int totalWidth = 0;

    /**
     * Frames per position in unscrolled content coordinates; horizontallyScrollOffset is
     * subtracted only when a view is laid out.
     */
    private SparseArray<Rect> allItemFrames = new SparseArray<>();
    /**
     * Marks which positions currently have an attached view, so the fill pass in
     * recycleAndFillItems never adds a second view for the same item.
     */
    private SparseBooleanArray hasAttachedItems = new SparseBooleanArray();


    /**
     * Saved from the last real layout so that animation frames in startScroll can call
     * recycleAndFillItems.
     */
    private RecyclerView.Recycler mRecycler;
    private RecyclerView.State mState;

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

        // With no items, or during pre-layout, every view is scrapped and scrolling restarts at
        // zero.
        if (getItemCount() == 0 || state.isPreLayout()) {
            detachAndScrapAttachedViews(recycler);
            horizontallyScrollOffset = 0;
            return;
        }

        this.mRecycler=recycler;
        this.mState=state;

        allItemFrames.clear();
        hasAttachedItems.clear();

        // Only position 0 is measured, and every item is given its decorated size.
        View scrapTemp = recycler.getViewForPosition(0);
        measureChildWithMargins(scrapTemp, 0, 0);
        mItemWidth = getDecoratedMeasuredWidth(scrapTemp);
        mItemHeight = getDecoratedMeasuredHeight(scrapTemp);
        recycler.recycleView(scrapTemp);

        // Left edge that centers one item in the horizontal space: space 1080 and item width 120
        // give 540 - 60 = 480, so item 0 is centered at offset 0.
        startOffsetX=getHorizontalSpace()/2-mItemWidth/2;

        layoutChild(recycler);

        // layoutChild attached every item in order to measure it; scrapping them all here lets
        // recycleAndFillItems reattach only the visible ones.
        detachAndScrapAttachedViews(recycler);
        recycleAndFillItems(recycler, state);
    }

    private void layoutChild(RecyclerView.Recycler recycler) {
        // Space 1080, item width 120 and seven slots give (1080 - 840) / 7 = 34 px, rounded down
        // by integer division; the margin is negative when seven items are wider than the space.
        itemMargin=(getHorizontalSpace()-mItemWidth*screenRectCount)/screenRectCount;
        totalWidth = 0;
         //排列子控件
        for (int i = 0; i < getItemCount(); i++) {
            //通过Adapter获取子布局
            View view = recycler.getViewForPosition(i);
            addView(view);
            measureChildWithMargins(view, 0, 0);

            // With the numbers above, item i starts at 480 + 154 * i, one item-plus-margin stride
            // per position.
            int l =startOffsetX+mItemWidth*i+itemMargin*i;
            //存储所有的子布局位置
            Rect rect=allItemFrames.get(i);
            if (rect==null){
                rect=new Rect();
            }
            rect.set(l,0,l+mItemWidth,mItemHeight);

            allItemFrames.put(i,rect);
            hasAttachedItems.put(i,false);

            // After the loop totalWidth holds itemCount strides, which getHorizontalScrollMax
            // uses.
            totalWidth+=mItemWidth+itemMargin;
        }

        totalWidth=Math.max(totalWidth,0);
    }

    public int findSelectItemPosition() {
        if (horizontallyScrollOffset == 0) {
            return 0;
        }

        if (horizontallyScrollOffset>= getHorizontalScrollMax()){
            return getItemCount();
        }
        // Integer division picks the stride that contains the offset, e.g. offset 400 with stride
        // 154 gives 2.
        return horizontallyScrollOffset/(itemMargin+mItemWidth);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // Offset at which this item's left edge lands on startOffsetX, that is, the item is
        // centered.
        int i = position*(mItemWidth+itemMargin);
        if (mRecycler == null || mState == null) return;
        startScroll(horizontallyScrollOffset, i);
    }

    private ValueAnimator mAnimation;

    private void startScroll(int start, int end) {
        // A running animation is cancelled so that two animations never write the offset at the
        // same time.
        if (mAnimation != null && mAnimation.isRunning()) {
            mAnimation.cancel();
        }
        mAnimation = ValueAnimator.ofFloat(start, end);
        mAnimation.setDuration(300);
        mAnimation.setInterpolator(new DecelerateInterpolator());
        mAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame rounds the animated value to whole pixels and repositions the
                // children at once.
                horizontallyScrollOffset = Math.round((Float) animation.getAnimatedValue());
                recycleAndFillItems(mRecycler,mState);
            }
        });
        mAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        mAnimation.start();
    }

    private void recycleAndFillItems(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) {
            return;
        }

        // 当前scroll offset状态下的显示区域
        Rect displayFrame = new Rect(horizontallyScrollOffset, getPaddingTop(), horizontallyScrollOffset + getHorizontalSpace(), getHeight() - getPaddingBottom());

        /**
         * 将滑出屏幕的Items回收到Recycle缓存中
         */
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // Children are walked from the end because removing one shifts the indices of those
            // after it.
            View child = getChildAt(i);
            int position = getPosition(child);
            Rect rect = getFrame(position);
            if (!Rect.intersects(displayFrame, rect)) {//Item没有在显示区域，就说明需要回收
                removeAndRecycleView(child, recycler);
                hasAttachedItems.delete(position);
            } else { // 更新Item位置
                // Distance of this item from the centered slot; 0 means fully centered, which
                // gives scale 1.
                int itemRelativeOffsetX = rect.left - startOffsetX - horizontallyScrollOffset;
                handleChildView(child, rect, itemRelativeOffsetX);

                hasAttachedItems.put(position, true);
            }
        }

        //再次遍历所有位置的ItemRect，将未添加但却在显示区域内的Item添加并布局
        for (int i = 0; i < getItemCount(); i++) {
            // The attached flag keeps positions already handled by the first pass from being added
            // again.
            if (Rect.intersects(displayFrame, allItemFrames.get(i)) && !hasAttachedItems.get(i)) {
                View scrap = recycler.getViewForPosition(i);
                measureChildWithMargins(scrap, 0, 0);
                addView(scrap);
                Rect frame = allItemFrames.get(i);

                handleChildView(scrap, frame, frame.left - startOffsetX - horizontallyScrollOffset);
                hasAttachedItems.put(i, true);
            }
        }

    }

    private Rect getFrame(int position) {
        Rect frame = allItemFrames.get(position);
        if (frame == null) {
            frame = new Rect();
            int offsetX=startOffsetX + position * mItemWidth + position * itemMargin - horizontallyScrollOffset;
            frame.set(offsetX, 0, offsetX + mItemWidth, mItemHeight);
        }
        return frame;
    }

    private void handleChildView(View child, Rect rect, int languageOffsetX) {
        // Frames are stored unscrolled, so the scroll offset is subtracted from both horizontal
        // edges here.
        layoutDecorated(child, rect.left - horizontallyScrollOffset, rect.top, rect.right - horizontallyScrollOffset, rect.bottom);

        float scale = computeScale(languageOffsetX);
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setAlpha(scale);
    }

    private float computeScale(int x) {
        // Scale falls linearly to 0 at 7.5 item widths from the center: with width 120 the divisor
        // is 60 * 15 = 900, so an item one stride (154) away gets 1 - 154/900 ≈ 0.83. The result
        // is clamped to [0, 1] and also used as alpha.
        float scale=1-Math.abs(x*1.0f/(mItemWidth/2*15));
        if (scale<0)scale=0;
        if (scale>1)scale=1;
        return scale;
    }


    public int getHorizontalSpace() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    public int getHorizontalScrollMax() {
        // Content width padded by startOffsetX on both sides, minus the trailing margin: with 10
        // items and the numbers above, 960 + 1540 - 34 = 2466.
        return startOffsetX * 2 + totalWidth - itemMargin;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        removeAllViews();
        horizontallyScrollOffset = 0;
        hasAttachedItems.clear();
        allItemFrames.clear();
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // The offset is clamped to [0, scrollMax - space]. In the example that is 2466 - 1080 =
        // 1386 = 9 * 154, so at the right end the last item sits centered.
        if (horizontallyScrollOffset + dx < 0) {
            dx = -horizontallyScrollOffset;
        } else if (horizontallyScrollOffset + dx > getHorizontalScrollMax() - getHorizontalSpace()) {
            dx = getHorizontalScrollMax() - getHorizontalSpace() - horizontallyScrollOffset;
        }
        horizontallyScrollOffset += dx;
        recycleAndFillItems(recycler, state);
        // Returning the clamped dx tells RecyclerView how much scroll was actually consumed, so
        // flings stop at the edges.
        return dx;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

}
