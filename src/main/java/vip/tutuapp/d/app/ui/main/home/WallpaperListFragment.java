/*
 * Shows wallpapers in a three-column grid, with an optional full-width row of popular channels at
 * the head of a page. initView logs an analytics event and requests the first page through
 * WallpaperPresenter with mode 0, and refresh, load-more and retry use modes 1, 2 and 0. bindData
 * clears the list on page 1, puts the channel row in front of the page's items and decides whether
 * more pages remain. setRecyclerViewLayoutManager makes the channel layout span all three columns,
 * and SpaceItemDecoration spaces the cells.
 */
package vip.tutuapp.d.app.ui.main.home;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.WallpaperChannelHelper;
import vip.tutuapp.d.app.common.bean.WallpaperItemHelper;
import vip.tutuapp.d.app.mvp.presenter.WallpaperPresenter;
import vip.tutuapp.d.app.ui.main.BaseListFragment;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;

/**
 * 壁纸列表
 */

@Deprecated
public class WallpaperListFragment extends BaseListFragment {

    private WallpaperPresenter wallpaperPresenter;

    public static WallpaperListFragment newInstance() {
        return new WallpaperListFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_8");
        wallpaperPresenter=new WallpaperPresenter(this);
        wallpaperPresenter.getWallpaperList(0);
    }

    @Override
    public void bindData(FragmentListNetBean listNetBean) {
        super.bindData(listNetBean);

        // Page 1 ends the refresh spinner and then replaces any existing rows.
        if(listNetBean.currentPage==1){
            ptrClassicFrameLayout.refreshComplete();
        }
        if(recyclerViewAdapter.getItemCount()>0&&listNetBean.currentPage==1){
            recyclerViewAdapter.removeAllData();
        }
        if(listNetBean.popularChannelList!=null){
            // Inserted at index 0 of this page's items before they are added, so the channel row
            // precedes that page's wallpapers. Its channel list is filled afterwards on the same
            // object.
            WallpaperChannelHelper wallpaperPopularChannelHelper=new WallpaperChannelHelper(getActivity());
            listNetBean.appBeanList.add(0,wallpaperPopularChannelHelper);
            wallpaperPopularChannelHelper.setWallpaperChannelList(listNetBean.popularChannelList);
        }
        if(listNetBean.appBeanList.size()>0){
            recyclerViewAdapter.addAdapterData(listNetBean.appBeanList);
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Stops load-more once the items held reach dataCount. The inserted channel row does not
        // count toward that size.
        int loadedCount=recyclerViewAdapter.getAdapterList().size();
        for(Object item:recyclerViewAdapter.getAdapterList()){
            if(item instanceof WallpaperChannelHelper){
                loadedCount--;
            }
        }
        // For example, 31 held items including one channel row count as 30, which stops load-more
        // when dataCount is 30.
        if(loadedCount>=listNetBean.dataCount){
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    protected void setRecyclerViewLayoutManager() {
       final GridLayoutManager elasticGridLayoutManager=new GridLayoutManager(getContext(), 3);
        RecyclerView.ItemDecoration itemDecoration = new SpaceItemDecoration();
        recyclerView.addItemDecoration(itemDecoration);
        elasticGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
            @Override
            public int getSpanSize(int position) {
                // View types are compared with layout ids. The channel layout takes all 3 spans,
                // so it fills a row by itself, and every other type takes one cell.
                int viewType = recyclerViewAdapter.getItemViewType(position);
                if(viewType==R.layout.tutu_landscape_scroll_channel_layout){
                    return 3;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(elasticGridLayoutManager);
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        super.onItemClick(view, holder, position);
        if(holder.getItemViewType()== R.layout.tutu_wallpaper_grid_item_layout){
            List<WallpaperItemHelper> helpers=new ArrayList<>();

            for (int i=0;i<recyclerViewAdapter.getItemCount();i++){
                IMulTypeHelper mulTypeHelper= (IMulTypeHelper) recyclerViewAdapter.getAdapterList().get(i);
                if(mulTypeHelper instanceof  WallpaperItemHelper){
                    helpers.add((WallpaperItemHelper)mulTypeHelper);
                }
            }
        }

    }

    @Override
    public void onRetry(Object o) {
        super.onRetry(o);
        wallpaperPresenter.getWallpaperList(0);
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        wallpaperPresenter.getWallpaperList(2);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        super.onRefreshBegin(frame);
        wallpaperPresenter.getWallpaperList(1);
    }

    @Override
    public String getFragmentTag() {
        return "WallpaperListFragment";
    }



    /**
     * Leaves layout position 0 with no offsets. Every other cell gets 2px on both sides and 4px
     * below; all three remainder branches set the same side values.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {



        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if(parent.getChildLayoutPosition(view)!=0){
                if( parent.getChildLayoutPosition(view) % 3 == 1) {
                    outRect.left=2;
                    outRect.right=2;
                }else if(parent.getChildLayoutPosition(view) % 3 == 0){
                    outRect.right=2;
                    outRect.left=2;
                }else {
                    outRect.right=2;
                    outRect.left=2;
                }
                outRect.bottom=4;
            }
        }
    }
}
