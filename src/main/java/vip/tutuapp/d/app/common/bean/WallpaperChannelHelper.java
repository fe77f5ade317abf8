/*
 * Acts as one list row that hosts a nested, horizontally scrolling RecyclerView of wallpaper
 * channels. The constructor creates the inner adapter. setWallpaperChannelList supplies its data
 * and a click handler that opens the chosen channel's special screen. onBind wires the nested view
 * to that adapter once. The Activity is held only weakly, and clicks are ignored once it has been
 * collected.
 */
package vip.tutuapp.d.app.common.bean;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.adapter.main.MainListAdapter;
import vip.tutuapp.d.market.activity.TutuWallpaperSpecialActivity;

@Deprecated
public class WallpaperChannelHelper implements IMulTypeHelper {

    /**
     * Holding the Activity weakly means this row and its click listener do not keep a finished
     * Activity reachable.
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * Created once per helper and shared with every RecyclerView this row is bound to.
     */
    private MainListAdapter mainListAdapter;

    public WallpaperChannelHelper(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
        mainListAdapter = new MainListAdapter(activity);
    }

    /**
     * Replaces the adapter data and listener on each call. The click handler casts the item at the
     * clicked position to WallpaperChannelInfoHelper, so the list must hold only that type or the
     * click throws ClassCastException.
     */
    public void setWallpaperChannelList(List<IMulTypeHelper> datas) {
        if (null != this.mainListAdapter) {
            this.mainListAdapter.setAdapterData(datas);
            this.mainListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, ViewHolder holder, int position) {
                    Activity activity = activityWeakReference.get();
                    if (null != activity) {
                        TutuWallpaperSpecialActivity.StartWallpaperSpecialActivity(activity
                                , ((WallpaperChannelInfoHelper) mainListAdapter.getAdapterList().get(position)).getWallpaperChannelId());
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Returning false leaves long presses unconsumed.
                    return false;
                }
            });
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_landscape_scroll_channel_layout;
    }

    /**
     * Sets horizontal spacing in pixels: the first item gets left 10 and right 14, the last gets
     * 14 and 10, and the others get 14 on both sides. Adjacent items are therefore 28 apart. A
     * single item matches the first branch.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = 10;
                outRect.right = 14;
            } else if (parent.getChildLayoutPosition(view) == mainListAdapter.getItemCount() - 1) {
                outRect.left = 14;
                outRect.right = 10;
            } else {
                outRect.left = 14;
                outRect.right = 14;
            }
        }
    }


    @Override
    public void onBind(ViewHolder holder) {
        RecyclerView recyclerView = holder.getView(R.id.tutu_landscape_channel_recyclerView);
        // A null layout manager marks a RecyclerView that has not been set up yet. Rebinding a
        // recycled holder therefore skips setup, which avoids stacking another
        // SpaceItemDecoration, since addItemDecoration adds to existing decorations.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.requestFocus();
            recyclerView.setNestedScrollingEnabled(false);

            recyclerView.setLayoutManager(new LinearLayoutManager(holder.getConvertView().getContext(), RecyclerView.HORIZONTAL, false));

            recyclerView.setAdapter(mainListAdapter);
            recyclerView.addItemDecoration(new SpaceItemDecoration());
        }
    }
}
