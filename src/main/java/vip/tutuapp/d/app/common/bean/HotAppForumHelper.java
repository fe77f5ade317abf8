/*
 * Holds a horizontally scrolling row of popular app forums that sits inside an outer list. The
 * constructor creates the inner adapter once, setHotAppForumList replaces its data and click
 * handler, and onBind attaches it to the row's RecyclerView. A tap opens the forum screen for the
 * tapped item and passes the icon view along with the item. The activity is held weakly, so taps
 * made after it has been collected do nothing.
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
import vip.tutuapp.d.market.activity.TutuAppForumActivity;

public class HotAppForumHelper implements IMulTypeHelper {
    /**
     * Created once in the constructor and kept across binds, so the inner list keeps its data when
     * the outer row is rebound.
     */
    private MainListAdapter mainListAdapter;
    /**
     * Held weakly so this item does not keep the activity alive; the click handler checks it for
     * null.
     */
    private WeakReference<Activity> activityWeakReference;

    public HotAppForumHelper(Activity activity) {
        activityWeakReference = new WeakReference<>(activity);
        mainListAdapter = new MainListAdapter(activity);
    }

    /**
     * Every item in the list must be a HotAppForumItemHelper, because the click handler casts the
     * item at the tapped position to that type.
     */
    public void setHotAppForumList(List<IMulTypeHelper> mList) {
        if (mainListAdapter != null) {
            mainListAdapter.setAdapterData(mList);
            // The listener is replaced on every call, and the last one set is the one used.
            mainListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, ViewHolder holder, int position) {
                    Activity activity = activityWeakReference.get();
                    if (activity != null) {
                        HotAppForumItemHelper helper = (HotAppForumItemHelper) mainListAdapter.getAdapterList().get(position);
                        TutuAppForumActivity.StartAppForumActivity(activity, holder.getView(R.id.tutu_forum_hot_app_item_icon), helper);
                    }
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {

                    // Returning false leaves long presses unhandled.
                    return false;
                }
            });
        }
    }

    @Override
    public void onBind(ViewHolder holder) {
        RecyclerView hotAppForumListView = holder.getView(R.id.tutu_forum_hot_app_recyclerView);
        // The one-time setup runs only while the view has no layout manager, so the spacing
        // decoration is added once instead of on every bind, which would stack the gaps.
        if (null == hotAppForumListView.getLayoutManager()) {
            hotAppForumListView.setFocusableInTouchMode(false);
            hotAppForumListView.requestFocus();
            hotAppForumListView.setNestedScrollingEnabled(false);
            hotAppForumListView.setLayoutManager(new LinearLayoutManager(holder.getConvertView().getContext(), RecyclerView.HORIZONTAL, false));
            hotAppForumListView.addItemDecoration(new SpaceItemDecoration());
        }
        // Re-attaching the same adapter is skipped, so rebinding the row does not rebuild the
        // inner list.
        if (hotAppForumListView.getAdapter() != mainListAdapter) {
            hotAppForumListView.setAdapter(mainListAdapter);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_hot_app_layout;
    }

    /**
     * Gives the first item a wider start gap, the last item a wider end gap, and every other item
     * the normal gap on both sides. With three items, position 0 gets margin_start then margin,
     * position 1 gets margin on both sides, and position 2 gets margin then margin_start. A single
     * item matches only the first case.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildLayoutPosition(view) == 0) {
                outRect.left = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin_start);
                outRect.right = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
            } else if (parent.getChildLayoutPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.left = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
                outRect.right = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin_start);
            } else {
                outRect.left = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
                outRect.right = (int) parent.getResources().getDimension(R.dimen.tutu_forum_hot_app_margin);
            }
        }
    }
}
