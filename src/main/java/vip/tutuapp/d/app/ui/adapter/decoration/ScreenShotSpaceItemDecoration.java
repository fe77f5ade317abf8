/*
 * Adds left and right gaps around each screenshot item, wider at both ends of the row.
 */
package vip.tutuapp.d.app.ui.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import vip.tutuapp.d.R;

/**
 * 功能描述：截图间距
 * ****/
public class ScreenShotSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int itemCount;

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        int start_spacing = view.getResources().getDimensionPixelOffset(R.dimen.tutu_app_detail_shot_margin);
        int space = view.getResources().getDimensionPixelOffset(R.dimen.tutu_app_detail_shot_padding);

        // Checks run in order, so with a single item only the first branch applies. The last item
        // is found through itemCount, which stays 0 until setItemCount is called. The comparison
        // is then against -1, so the last item gets middle spacing. With a padding of 20, middle
        // items get 10 on each side and sit 20 apart.
        if (parent.getChildLayoutPosition(view) == 0) {
            outRect.left = start_spacing;
            outRect.right = 15;
        } else if (parent.getChildLayoutPosition(view) == itemCount - 1) {
            outRect.left = space / 2;
            outRect.right = start_spacing;
        } else {
            outRect.left = space / 2;
            outRect.right = space / 2;
        }
    }
}
