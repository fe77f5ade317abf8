/*
 * Drives a swipeable card stack: ItemTouchHelper reports a swipe, removeCard drops the adapter's
 * last item (the top card), updates the counter text and notifies the listener. During a drag,
 * onChildDraw tilts the top card and moves the cards under it toward the next level's pose. At
 * rest, it puts each card back in the same pose that SwipeCardLayoutManager gives it.
 */
package vip.tutuapp.d.app.view.flingswipe;

import static vip.tutuapp.d.app.view.flingswipe.CardConfig.MAX_SHOW_COUNT;
import static vip.tutuapp.d.app.view.flingswipe.CardConfig.SCALE_GAP;
import static vip.tutuapp.d.app.view.flingswipe.CardConfig.TRANS_V_GAP;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.recylerview.adapter.IMulTypeHelper;

import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.adapter.gamegacha.GameGachaAdapter;

public class SwipeCardCallBack extends ItemTouchHelper.SimpleCallback {
    private GameGachaAdapter adapter;
    private RecyclerView mRv;
    private TextView tv;
    /**
     * Explored counter shown in tv; it is pre-incremented, so the first removal shows 2.
     */
    private int x = 1;
    private Context context;
    /**
     * Called without a null check by removeCard and addGameGachaList, so it must be set before
     * either runs.
     */
    private OnSwipeEndListener listener;

    public SwipeCardCallBack() {
        super(0, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }


    /**
     * @param dragDirs  拖拽方向
     * @param swipeDirs 滑动方向
     */
    public SwipeCardCallBack(int dragDirs, int swipeDirs) {
        super(dragDirs, swipeDirs);
    }

    /**
     * Allows swipes in all four directions and no dragging; only this constructor sets the
     * adapter, view and context that removeCard needs.
     */
    public SwipeCardCallBack(GameGachaAdapter adapter, RecyclerView mRv, TextView tv, Context context) {
        super(0, ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.adapter = adapter;
        this.mRv = mRv;
        this.tv = tv;
        this.context = context;

    }

    public void refresh() {
        removeCard();
    }

    public void addGameGachaList(List<IMulTypeHelper> typeHelpers) {
        // Inserts at position 0, the bottom of the stack, because the layout manager shows the
        // last positions on top.
        adapter.addAdapterData(0, typeHelpers);
        adapter.notifyDataSetChanged();
        listener.onSwipe();
    }


    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        removeCard();


    }

    /**
     * The removed last position is the card at level 0, on top. With an empty or missing adapter,
     * nothing happens.
     */
    public void removeCard() {
        if(adapter!=null && adapter.getItemCount()>0){
            adapter.removeAdapterData(adapter.getItemCount() - 1);
            adapter.notifyDataSetChanged();
            listener.onSwipe();
            // Fires only when exactly 6 items remain, for example right after going from 7 to 6,
            // so the owner can load more cards.
            if (adapter.getItemCount() == 6) {
                listener.onSwipeEnd();
            }
            tv.setText(context.getResources().getString(R.string.explored) + (++x) + "/????");
        }

    }

    //卡片重置
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }


    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);

        // Despite its name, this holds the sign of dY, not dX.
        int dxState = dY > 0 ? 1 : dY == 0 ? 0 : -1;


        // Not touched and no vertical offset: clear the rotation and reset each card's resting
        // pose.
        if (dxState == 0 && !isCurrentlyActive) {
            int count = recyclerView.getChildCount();

            for (int i = 0; i < count; i++) {
                View itemDivider = recyclerView.getChildAt(i); //从下到上
                int level = count - i - 1; //绘制等级
                itemDivider.setRotation(0);

                //没有发生偏移，需要主动设置一下位置
                if (dX == 0) {
                    // With TRANS_V_GAP 45 px, level 1 sits 58.5 px down at scale 0.955 and level 2
                    // sits 117 px down at 0.91. Levels at or above MAX_SHOW_COUNT are left
                    // unchanged.
                    if (level > 0) { //多余卡
                        if (level < MAX_SHOW_COUNT) {
                            itemDivider.setTranslationY(TRANS_V_GAP * level * 1.3f);
                            itemDivider.setScaleX(1 - SCALE_GAP * level);
                            itemDivider.setScaleY(1 - SCALE_GAP * level);
                        }
                    } else {
                        // For the top card, level-1 is -1, so it moves up TRANS_V_GAP and scales
                        // to 1+SCALE_GAP.
                        itemDivider.setTranslationY(TRANS_V_GAP * (level - 1));
                        itemDivider.setScaleX(1 - SCALE_GAP * (level - 1));
                        itemDivider.setScaleY(1 - SCALE_GAP * (level - 1));
                    }

                }
            }

        } else {
            // ratio is 2|dX|/width, capped at 1. With width 1080 and dX -270, ratio is 0.5.
            double sqrt = Math.sqrt(dX * dX);
            double ratio = sqrt * 2;

            ratio = ratio / (recyclerView.getWidth() * 1f);

            if (ratio > 1) {
                ratio = 1f;
            }

            int count = recyclerView.getChildCount();

            for (int i = 0; i < count; i++) {
                View itemDivider = recyclerView.getChildAt(i);

                int level = count - i - 1;

                if (level == 0) {
                    if (Math.abs(dX) == 1080f && dxState == 0 && !isCurrentlyActive) {
                        itemDivider.setRotation((float) 0);

                    } else {
                        if (dX < 0) {
                            // With ratio 0.5, a leftward drag gives 345 degrees (tilted 15 left)
                            // and a rightward drag gives 15.
                            itemDivider.setRotation((float) (360 - 30 * ratio));
                        } else {
                            itemDivider.setRotation((float) (30 * ratio));
                        }
                    }


                } else if (level == MAX_SHOW_COUNT - 1) { //多余部分
                    // At ratio 1 this card reaches level 1's resting pose: 1.3×TRANS_V_GAP down at
                    // scale 1-SCALE_GAP.
                    itemDivider.setTranslationY((float) (TRANS_V_GAP * (level - ratio) * 1.3f));
                    itemDivider.setScaleX((float) (1 - SCALE_GAP * (level - ratio)));
                    itemDivider.setScaleY((float) (1 - SCALE_GAP * (level - ratio)));

                } else if (level < MAX_SHOW_COUNT - 1) {
                    // At ratio 1 the level-1 card reaches the top card's resting pose:
                    // -TRANS_V_GAP at scale 1+SCALE_GAP.
                    itemDivider.setTranslationY((float) (TRANS_V_GAP * (level - ratio * 2)));
                    itemDivider.setScaleX((float) (1 - SCALE_GAP * level + SCALE_GAP * 2 * ratio));
                    itemDivider.setScaleY((float) (1 - SCALE_GAP * level + SCALE_GAP * 2 * ratio));

                }
            }
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    public void setOnSwipeEndListener(OnSwipeEndListener onSwipeEndListener) {
        listener = onSwipeEndListener;
    }

    /**
     * onSwipe follows every list change; onSwipeEnd signals that 6 cards remain.
     */
    public interface OnSwipeEndListener {

        void onSwipe();


        void onSwipeEnd();
    }
}
