/*
 * Shows a wallpaper special: a header with its name, description and icon above a three-column
 * grid of items, fetched through WallpaperSpecialPresenter for the id passed in the launching
 * intent. The activity calls the presenter with a mode argument: 0 for the first load and for
 * retry, 1 for pull-to-refresh, and 2 for load-more. The presenter answers through the
 * FragmentListView callbacks. Those callbacks share the adapter chain, the refresh layout and the
 * loading view. setLoadingStatus swaps between the full-screen loading or failed view and the
 * list, while bindData and showLoadListError decide whether to replace rows, append them or stop
 * paging.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.activity.base.BaseActivity;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.pulllist.widget.PtrDefaultHandler;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.pulllist.widget.PtrHandler;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.welvelor.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.WallpaperItemHelper;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.mvp.presenter.WallpaperSpecialPresenter;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.ui.adapter.main.MainListAdapter;
import vip.tutuapp.d.app.ui.widget.view.WelvelorLoadMoreWrapper;
import vip.tutuapp.d.app.ui.widget.view.PtrHTFrameLayout;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.app.view.TutuLoadingView;

/**
 * @deprecated 壁纸组图详情显示
 */
@Deprecated
public class TutuWallpaperSpecialActivity extends BaseActivity
        implements View.OnClickListener,
        MultiItemTypeAdapter.OnItemClickListener,
        PtrHandler,
        WelvelorLoadMoreWrapper.OnLoadMoreListener,
        TutuLoadingView.OnRetryClickListener, FragmentListView {
    /**
     * Intent extra key, written by StartWallpaperSpecialActivity and read back in initView.
     */
    private static final String EXTRA_SPECIAL_ID = "special_id";
    protected PtrHTFrameLayout ptrClassicFrameLayout;
    protected RecyclerView recyclerView;
    /**
     * Middle layer of the adapter chain; it wraps recyclerViewAdapter and holds the header view
     * added in initHeaderView.
     */
    protected HeaderAndFooterWrapper carouseAdAdapterWrapper;
    /**
     * Outermost adapter, the one actually set on the RecyclerView; it adds the load-more row and
     * calls onLoadMoreRequested for the next page.
     */
    protected WelvelorLoadMoreWrapper mLoadMoreWrapper;
    protected TutuLoadingView loadingView;
    /**
     * Innermost adapter that owns the item data; bindData, onItemClick and showLoadListError all
     * read its list or count.
     */
    protected MainListAdapter recyclerViewAdapter;
    private String wallpaperSpecialId;
    private WallpaperSpecialPresenter wallpaperSpecialPresenter;
    private TextView specialNameView, specialDesView;
    private ImageView specialIconView;
    private int specialIconWidth, specialIconHeight;

    @Override
    public void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Reports an app start to the Umeng push agent each time this screen is created.
        PushAgent.getInstance(getApplicationContext()).onAppStart();
        // The icon is sized to the full screen width in pixels, and its height comes from a
        // dimension resource converted to pixels and truncated to int.
        specialIconWidth = getResources().getDisplayMetrics().widthPixels;
        specialIconHeight = (int) getResources().getDimension(R.dimen.tutu_wallpaper_special_detail_icon_height);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        if (getIntent() != null) {
            this.wallpaperSpecialId = getIntent().getStringExtra(EXTRA_SPECIAL_ID);
        }
        // With no id nothing can be requested, so a generic error toast is shown and the screen
        // closes; returning here leaves the views and the presenter unset.
        if (StringUtils.isEmpty(this.wallpaperSpecialId)) {
            ToastUtils.createToast().show(getApplicationContext(), R.string.app_error);
            finish();
            return;
        }
        wallpaperSpecialPresenter = new WallpaperSpecialPresenter(this);
        findViewById(R.id.tutu_wallpaper_special_widget_back).setOnClickListener(this);
        loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        ptrClassicFrameLayout = (PtrHTFrameLayout) findViewById(R.id.tutu_main_refresh_view);
        recyclerView = (RecyclerView) findViewById(R.id.tutu_main_pull_list);
        recyclerView.setHasFixedSize(true);
        setRecyclerViewLayoutManager();
        recyclerViewAdapter = new MainListAdapter(getApplicationContext());
        recyclerViewAdapter.setOnItemClickListener(this);
        // Wrapping order matters: data adapter, then header wrapper, then load-more wrapper, so
        // header and load-more rows sit around the data rows.
        carouseAdAdapterWrapper = new HeaderAndFooterWrapper(recyclerViewAdapter);
        mLoadMoreWrapper = new WelvelorLoadMoreWrapper<>(carouseAdAdapterWrapper);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        ptrClassicFrameLayout.setPtrHandler(this);
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);
        // The refresh layout's own load-more is turned off, so paging is triggered only by the
        // wrapper's listener set below.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        mLoadMoreWrapper.setOnLoadMoreListener(this);
        // Must run after carouseAdAdapterWrapper is created, because the header is added to that
        // wrapper.
        initHeaderView();
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
        // The first request uses mode 0 while the full-screen loading view is shown and the list
        // is hidden.
        wallpaperSpecialPresenter.getWallpaperSpecialDetail(wallpaperSpecialId, 0);

    }

    // 0: 加载中, 1: 加载失败, 2: 加载完成
    protected void setLoadingStatus(int status) {
        // The list is visible only in STATUS_SUCCESS. Values other than 0, 1 and 2 hide the list
        // and leave the loading view unchanged.
        ptrClassicFrameLayout.setVisibility(status == TutuLoadingView.STATUS_SUCCESS ? View.VISIBLE : View.GONE);
        switch (status) {
            case TutuLoadingView.STATUS_LOADING:
                loadingView.show();
                break;
            case TutuLoadingView.STATUS_FAILED:
                loadingView.setLoadingFailed();
                break;
            case TutuLoadingView.STATUS_SUCCESS:
                loadingView.dismiss();
                break;
        }
    }

    protected void setRecyclerViewLayoutManager() {
        // getContext returns the application context; the grid has three columns, and the spacing
        // decoration below uses the same modulo 3.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setLayoutManager(layoutManager);
    }

    protected void initHeaderView() {
        LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        // The view is inflated without a parent, so full-width RecyclerView layout params are set
        // by hand below.
        View headerView = inflater.inflate(R.layout.tutu_wallpaper_special_detail_header_layout, null);
        headerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        specialIconView = (ImageView) headerView.findViewById(R.id.tutu_wallpaper_special_icon);
        specialDesView = (TextView) headerView.findViewById(R.id.tutu_wallpaper_special_desc);
        specialNameView = (TextView) headerView.findViewById(R.id.tutu_wallpaper_special_name);
        carouseAdAdapterWrapper.addHeaderView(headerView);
    }

    /**
     * Starts from an Activity so the slide-in transition can be applied right after startActivity;
     * FLAG_ACTIVITY_NEW_TASK is set on every launch.
     */
    public static final void StartWallpaperSpecialActivity(Activity context, String specialId) {
        Intent intent = new Intent(context, TutuWallpaperSpecialActivity.class);
        intent.putExtra(EXTRA_SPECIAL_ID, specialId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the reverse slide on every exit path, including the back view and the missing-id
        // case in initView, then requests a garbage collection.
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        System.gc();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tutu_wallpaper_special_widget_back:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        // Only wallpaper grid rows are handled; they are matched by layout id used as the view
        // type.
        switch (holder.getItemViewType()) {
            case R.layout.tutu_wallpaper_grid_item_layout:
                List<WallpaperItemHelper> wallpaperPhotoList = new ArrayList<>();
                // Collects every WallpaperItemHelper from the adapter list in order, skipping
                // other item types; getItemCount is assumed to equal the list size.
                for (int i = 0; i < recyclerViewAdapter.getItemCount(); i++) {
                    IMulTypeHelper mulTypeHelper = (IMulTypeHelper) recyclerViewAdapter.getAdapterList().get(i);
                    if (mulTypeHelper instanceof WallpaperItemHelper) {
                        wallpaperPhotoList.add((WallpaperItemHelper) mulTypeHelper);
                    }
                }
                break;
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh may start only when the content is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Mode 1 marks a pull-to-refresh request; bindData later clears old rows when page 1 comes
        // back.
        wallpaperSpecialPresenter.getWallpaperSpecialDetail(wallpaperSpecialId, 1);
    }

    @Override
    public void onLoadMoreRequested() {
        // Mode 2 asks for the next page when the load-more row is reached.
        wallpaperSpecialPresenter.getWallpaperSpecialDetail(wallpaperSpecialId, 2);
    }

    @Override
    public void onRetry(Object retryData) {
        // Retry repeats the initial mode 0 request from the failed view.
        wallpaperSpecialPresenter.getWallpaperSpecialDetail(wallpaperSpecialId, 0);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_wallpaper_special_layout;
    }

    @Override
    public Context getContext() {
        return getApplicationContext();
    }

    @Override
    public void showProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
    }

    @Override
    public void hideProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
    }

    @Override
    public void showError(String message) {
        ToastUtils.createToast().show(getContext(), message);
        setLoadingStatus(TutuLoadingView.STATUS_FAILED);
    }

    @Override
    public void bindData(FragmentListNetBean fragmentList) {
        // A page-1 result while rows already exist counts as a refresh: the indicator stops and
        // old rows are dropped before appending. For example, 30 shown rows plus a new page 1 of
        // 30 leaves 30 rows, not 60. fragmentList and its appBeanList are dereferenced without
        // checks, so both must be non-null.
        if (recyclerViewAdapter.getItemCount() > 0 && fragmentList.currentPage == 1) {
            ptrClassicFrameLayout.refreshComplete();
            recyclerViewAdapter.removeAllData();
        } else if (ptrClassicFrameLayout.isRefreshing()) {
            ptrClassicFrameLayout.refreshComplete();
        }
        if (fragmentList.wallpaperSpecialBean != null) {
            specialNameView.setText(fragmentList.wallpaperSpecialBean.getSpecialName());
            specialDesView.setText(fragmentList.wallpaperSpecialBean.getSpecialDesc());
            // The icon is loaded only through ImageController's callback, so whether it is
            // displayed depends on that controller.
            ImageController.getImageStatus(getContext(), () -> {
                ImageDisplay.getImageDisplay().displayImage(specialIconView, fragmentList.wallpaperSpecialBean.getSpecialIcon());
            });
        }
        if (fragmentList.appBeanList.size() > 0) {
            recyclerViewAdapter.addAdapterData(fragmentList.appBeanList);
        }
        // The footer is reset to normal first and then switched to empty once all items are
        // loaded. For example, with dataCount 45 and 45 rows held, 45 >= 45 stops further paging.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        if (recyclerViewAdapter.getAdapterList().size() >= fragmentList.dataCount) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void showLoadListError(String message) {
        ToastUtils.createToast().show(getContext(), message);
        // With rows already shown, the error stays inline: a failed footer during paging, or just
        // ending the refresh and keeping old rows. With no rows, the full failed view with retry
        // replaces the list.
        if (recyclerViewAdapter.getItemCount() > 0) {
            if (!ptrClassicFrameLayout.isRefreshing()) {
                mLoadMoreWrapper.setLoadMoreStatusFailed();
            } else {
                ptrClassicFrameLayout.refreshComplete();
            }
        } else {
            setLoadingStatus(TutuLoadingView.STATUS_FAILED);
        }
    }

    /**
     * Adapter Item 分割线
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Offsets are in pixels.
            int spanLeft = 2;
            int spanRight = 2;
            // Layout position 0 is the first row, where the header sits, so it gets no spacing.
            if (parent.getChildLayoutPosition(view) != 0) {
                // For example, positions 1, 4 and 7 take this branch and 3 and 6 take the next
                // one; each branch gives 2 px on both sides.
                if (parent.getChildLayoutPosition(view) % 3 == 1) {
                    //第一列
                    outRect.left = spanLeft;
                    outRect.right = spanLeft;
                } else if (parent.getChildLayoutPosition(view) % 3 == 0) {
                    //第三列
                    outRect.right = spanRight;
                    outRect.left = spanRight;
                } else {
                    //第二列
                    outRect.right = spanRight;
                    outRect.left = spanRight;
                }
                // Each non-first row gets a 4 px gap below it.
                outRect.bottom = 4;
            }
        }
    }
}
