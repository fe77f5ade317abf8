/*
 * Row holding a horizontally scrolling strip of special channels inside an outer multi-type list.
 * The constructor creates an inner MainListAdapter for the activity. setSpacialChannelList loads
 * it and installs a click handler that opens an in-app web page, an external URL, an app detail
 * screen or a special detail screen, depending on the clicked item's type. onBind attaches the
 * inner adapter to the row's RecyclerView on the first bind only, and clearSpecialData empties the
 * inner adapter.
 */
package vip.tutuapp.d.app.common.bean;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import java.lang.ref.WeakReference;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.ui.adapter.main.MainListAdapter;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;
import vip.tutuapp.d.market.activity.TutuAppSpecialDetailActivity;
import vip.tutuapp.d.market.activity.TutuWebActivity;

public class SpecialChannelHelper implements IMulTypeHelper {

    /**
     * A weak reference, so clicks that arrive after the activity has been collected are ignored.
     */
    private WeakReference<Activity> activityWeakReference;

    /**
     * One inner adapter serves every bind of this row, so data set here shows in whichever
     * RecyclerView it is attached to.
     */
    private MainListAdapter mainListAdapter;
    /**
     * 构造函数
     *
     * @param activity 用户打开的activity
     */
    public SpecialChannelHelper(Activity activity) {
        this.activityWeakReference = new WeakReference<>(activity);
        mainListAdapter = new MainListAdapter(activity);
    }

    /**
     * 根据相关内容设定专题频道中相对应的item
     *
     * @param spacialChannelList 当前的频道专题列表
     */
    public void setSpacialChannelList(List<IMulTypeHelper> spacialChannelList) {
        // Replaces the inner list and registers a new click listener on each call; clicked entries
        // are cast to SpecialChannelInfoHelper, so every item in the list must be of that type.
        if (mainListAdapter != null) {
            mainListAdapter.setAdapterData(spacialChannelList);
            mainListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, ViewHolder holder, int position) {
                    Activity activity = activityWeakReference.get();
                    if (activity != null) {

                        SpecialChannelInfoHelper specialChannelInfoHelper =
                                (SpecialChannelInfoHelper) mainListAdapter.getAdapterList().get(position);
                        String specialType = specialChannelInfoHelper.getSpecialType();
                        // "url" opens a link, "app" opens the app detail screen with the stored
                        // relate ID, and any other type, including empty, opens the special detail
                        // screen.
                        if (StringUtils.isEquals(specialType, "url")) {

                            String urlType = specialChannelInfoHelper.getUrlType();
                            // "inner_url" opens inside the app's web activity; any other or empty
                            // URL type goes to AppUtils.openUrl.
                            if (StringUtils.isEquals(urlType, "inner_url")) {
                                TutuWebActivity.startTutuWebActivity(activity,
                                        specialChannelInfoHelper.getLinkUrl());
                            } else {
                                AppUtils.openUrl(activity, specialChannelInfoHelper.getLinkUrl());
                            }
                        } else if (StringUtils.isEquals(specialType, "app")) {
                            TutuAppDetailActivity.startAppDetailActivity(activity,
                                    specialChannelInfoHelper.getSpacialId());
                        } else {
                            // The icon is copied into the detail icon before the helper itself is
                            // passed to the special detail screen.
                            specialChannelInfoHelper.setDetailIcon(specialChannelInfoHelper.getIcon());
                            TutuAppSpecialDetailActivity.startSpecialDetailActivity(activity, null
                                    , specialChannelInfoHelper);
                        }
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

    public void clearSpecialData() {
        if (mainListAdapter != null) {
            mainListAdapter.removeAllData();
        }
    }

    @Override
    public void onBind(ViewHolder holder) {
        final RecyclerView channelRecyclerView = holder.getView(R.id.tutu_landscape_channel_recyclerView);
        // A null layout manager marks a RecyclerView not yet set up, so recycled binds don't add a
        // second decoration or set the adapter again.
        if (channelRecyclerView.getLayoutManager() == null) {
            SpaceItemDecoration itemDecoration = new SpaceItemDecoration();
            channelRecyclerView.addItemDecoration(itemDecoration);
            channelRecyclerView.setFocusableInTouchMode(false);
            channelRecyclerView.requestFocus();
            // Turns off nested scrolling so the inner strip doesn't take part in the outer list's
            // nested scrolling.
            channelRecyclerView.setNestedScrollingEnabled(false);
            channelRecyclerView.setLayoutManager(new LinearLayoutManager(holder.getConvertView().getContext(), LinearLayoutManager.HORIZONTAL, false));
            channelRecyclerView.setAdapter(mainListAdapter);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_landscape_scroll_channel_layout;
    }

    /**
     * Pads items horizontally in raw pixels: the first item gets 45 left and 20 right, the last
     * gets 20 left and 45 right, and the rest get 20 on both sides. With one item, position 0
     * matches the first branch, so it gets 45 and 20.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            RecyclerView.Adapter adapter = parent.getAdapter();
            // With no adapter or no items, outRect is left as it was passed in.
            if (adapter != null && adapter.getItemCount() > 0) {
                outRect.top = 0;
                outRect.bottom = 0;
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.left = 45;
                    outRect.right = 20;
                } else if (parent.getChildLayoutPosition(view) == (adapter.getItemCount() - 1)) {
                    outRect.left = 20;
                    outRect.right = 45;
                } else {
                    outRect.left = 20;
                    outRect.right = 20;
                }
            }
        }
    }

}
