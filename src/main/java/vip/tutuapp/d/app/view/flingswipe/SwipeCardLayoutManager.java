/*
 * Lays out only the last MAX_SHOW_COUNT adapter positions as a centered stack, giving each card a
 * translation and scale by its depth. The pose values match those that SwipeCardCallBack restores
 * after a swipe, so a card drawn at rest looks the same either way.
 */
package vip.tutuapp.d.app.view.flingswipe;

import static vip.tutuapp.d.app.view.flingswipe.CardConfig.MAX_SHOW_COUNT;
import static vip.tutuapp.d.app.view.flingswipe.CardConfig.SCALE_GAP;
import static vip.tutuapp.d.app.view.flingswipe.CardConfig.TRANS_V_GAP;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.utils.StatusBarUtil;

import vip.tutuapp.d.app.TutuApplication;

/**
 * RecyclerView测量规则：
 * 1、AT_MOST：wrap_content 有多少画多少，如果越过RV边界就不画
 * 2、EXACTLY：精确控制，如果越过RV边界也会画出来
 */
public class SwipeCardLayoutManager extends RecyclerView.LayoutManager {
    Context context;

    int TRANS_Y_GAP;

    public SwipeCardLayoutManager(Context context) {
        this.TRANS_Y_GAP = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);

        // Detaches every child to scrap, so each pass rebuilds the stack from the current item
        // count.
        detachAndScrapAttachedViews(recycler);
        //先获取有多少个Item
        int itemCount = getItemCount();

        //多于MAX_SHOW_COUNT个Item只显示MAX_SHOW_COUNT个
        //不足则显示itemCount个
        int startPos;
        // With 10 items, only positions 7, 8 and 9 are laid out; with 2 items, both are.
        if (itemCount < MAX_SHOW_COUNT) {
            startPos = 0;
        } else {
            startPos = itemCount - MAX_SHOW_COUNT;
        }

        // Adding in ascending order means the last position is added last, drawn on top, and gets
        // level 0.
        for (int pos = startPos; pos < itemCount; pos++) {
            View scrapView = recycler.getViewForPosition(pos);
            addView(scrapView);

            measureChildWithMargins(scrapView, 0, 0);

            int widthSpare = getWidth() - getDecoratedMeasuredWidth(scrapView);
            int heightSpare = getHeight() - getDecoratedMeasuredHeight(scrapView);
            int size = itemCount - pos - 1; //绘制等级

            //摆放
            int left = widthSpare / 2;
            int top = heightSpare / 2;

            // Centered horizontally; vertically it is centered and then shifted down by the status
            // bar height.
            layoutDecorated(scrapView, left, top + StatusBarUtil.getStatusBarHeight(TutuApplication
                    .getInstance().getContext())
                    , left + getDecoratedMeasuredWidth(scrapView), top +
                            StatusBarUtil.getStatusBarHeight(TutuApplication
                                    .getInstance().getContext()) + getDecoratedMeasuredHeight(scrapView));


            // Same poses as the callback's rest state: level 1 is 1.3×TRANS_V_GAP down at scale
            // 0.955. Level 0 moves up TRANS_V_GAP at scale 1.045.
            if (size > 0) {
                if (size < MAX_SHOW_COUNT) {
                    scrapView.setTranslationY(TRANS_V_GAP * size * 1.3f);
                    scrapView.setScaleX(1 - SCALE_GAP * size);
                    scrapView.setScaleY(1 - SCALE_GAP * size);
                }
            } else {
                scrapView.setTranslationY(TRANS_V_GAP * (size - 1));
                scrapView.setScaleX(1 - SCALE_GAP * (size - 1));
                scrapView.setScaleY(1 - SCALE_GAP * (size - 1));
            }

        }
    }


}
