/*
 * Abstract base fragment for list screens. initView finds the loading view, the pull-to-refresh
 * container and the RecyclerView, installs a layout manager and an adapter chain, and starts in
 * the loaded state. Subclasses fill the list and override the empty hooks for refresh, load-more,
 * retry and bindData. The FragmentListView callbacks switch between the loading, failed and list
 * views, or mark a load-more as failed. Row clicks are routed by view type to the matching detail
 * screen, and banner clicks by advert type.
 */
package vip.tutuapp.d.app.ui.main;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.net.NetListener;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.pulllist.widget.PtrDefaultHandler;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.pulllist.widget.PtrHandler;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.welvelor.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.tutu.banner.adapter.AdapterHolder;
import com.tutu.banner.adapter.IAdapterHelper;
import com.tutu.banner.adapter.MultiLoopPagerAdapter;
import com.tutu.banner.view.TutuBannerViewPager;
import com.umeng.analytics.MobclickAgent;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.app.common.ForumPostListHelper;
import vip.tutuapp.d.app.common.bean.CarouselAdBean;
import vip.tutuapp.d.app.common.bean.ClassifyItemHelper;
import vip.tutuapp.d.app.common.bean.DownloadHistoryHelper;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.common.bean.ListUpdateHelper;
import vip.tutuapp.d.app.common.bean.SpecialInfoBean;
import vip.tutuapp.d.app.common.bean.SpecialInfoHelper;
import vip.tutuapp.d.app.core.TutuModel;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.ui.adapter.advert.CarouseAdAdapter;
import vip.tutuapp.d.app.ui.adapter.main.MainListAdapter;
import vip.tutuapp.d.app.ui.main.listener.OnVideoChildAttachStateChangeListener;
import vip.tutuapp.d.app.ui.widget.view.WelvelorLoadMoreWrapper;
import vip.tutuapp.d.app.ui.widget.view.PtrHTFrameLayout;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.app.view.TutuLoadingView;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;
import vip.tutuapp.d.market.activity.TutuAppSpecialDetailActivity;
import vip.tutuapp.d.market.activity.TutuForumThreadActivity;
import vip.tutuapp.d.market.activity.TutuListAppActivity;
import vip.tutuapp.d.market.activity.TutuWebActivity;
import vip.tutuapp.d.market.download.DownloadAppInfo;

public abstract class BaseListFragment extends BaseFragment implements PtrHandler
        , TutuLoadingView.OnRetryClickListener
        , FragmentListView
        , WelvelorLoadMoreWrapper.OnLoadMoreListener
        , MultiItemTypeAdapter.OnItemClickListener
        , MultiLoopPagerAdapter.OnLoopPagerItemClickListener {

    /**
     * Shared model, taken from the application object in initView.
     */
    protected TutuModel mTutuModel;

    protected TutuLoadingView loadingView;
    protected RecyclerView recyclerView;
    protected PtrHTFrameLayout ptrClassicFrameLayout;
    protected WelvelorLoadMoreWrapper mLoadMoreWrapper;
    protected MainListAdapter recyclerViewAdapter;
    protected HeaderAndFooterWrapper carouseAdAdapterWrapper;
    protected TutuBannerViewPager bannerViewPager;
    /**
     * Read by onLoopPagerItemClick but not assigned in this class, so a subclass that shows a
     * banner has to set it.
     */
    protected CarouseAdAdapter<IAdapterHelper> carouseAdAdapter;
    protected OnVideoChildAttachStateChangeListener onVideoChildAttachStateChangeListener;


    @Override
    public int getLayoutID() {
        return R.layout.tutu_main_base_list_layout;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // getActivity() must be non-null here, so initView runs only while the fragment is
        // attached.
        mTutuModel = ((TutuApplication) getActivity().getApplication()).getTutuModel();
        loadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        ptrClassicFrameLayout = (PtrHTFrameLayout) findViewById(R.id.tutu_main_refresh_view);
        recyclerView = (RecyclerView) findViewById(R.id.tutu_main_pull_list);

        // Built around the RecyclerView and kept for subclasses; this class does not register it.
        onVideoChildAttachStateChangeListener = new OnVideoChildAttachStateChangeListener(recyclerView);
        recyclerView.setHasFixedSize(true);
        // The layout manager is installed before the adapter; subclasses override
        // setRecyclerViewLayoutManager to replace the vertical LinearLayoutManager.
        setRecyclerViewLayoutManager();
        initAdapter();

        ptrClassicFrameLayout.setPtrHandler(this);
        // Horizontal drags are not treated as pull gestures.
        ptrClassicFrameLayout.disableWhenHorizontalMove(true);
        //默认不加载更多
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        // The list starts visible with the loading view dismissed, until showProgress is called.
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
    }

    protected void initAdapter() {
        recyclerViewAdapter = new MainListAdapter(getContext());
        recyclerViewAdapter.setOnItemClickListener(this);
        // Adapter chain from the inside out: MainListAdapter holds the data,
        // HeaderAndFooterWrapper adds header rows, and WelvelorLoadMoreWrapper appends the
        // load-more footer. Only the outermost wrapper is set on the RecyclerView, so click
        // positions include the header rows.
        carouseAdAdapterWrapper = new HeaderAndFooterWrapper(recyclerViewAdapter);
        mLoadMoreWrapper = new WelvelorLoadMoreWrapper(carouseAdAdapterWrapper);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        // The footer starts in its normal state and calls onLoadMoreRequested on this fragment.
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        mLoadMoreWrapper.setOnLoadMoreListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume rebinds all rows through the outermost wrapper.
        notifyDataAdapter();
    }

    protected void notifyDataAdapter() {
        // Null until initAdapter has run.
        if (mLoadMoreWrapper != null) {
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }


    protected void setRecyclerViewLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initRecyclerView() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A pull starts only when the library's default check says the content can be pulled down.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    /**
     * Left empty for subclasses to start their refresh.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {


    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // 0：加载中，1：加载失败，2：加载成功
    protected void setLoadingStatus(int status) {
        // The list container shows only on success; for loading and failure it is hidden, and the
        // loading view is shown or set to failed instead.
        ptrClassicFrameLayout.setVisibility(status == TutuLoadingView.STATUS_SUCCESS ? View.VISIBLE : View.GONE);
        switch (status) {
            case TutuLoadingView.STATUS_SUCCESS:
                loadingView.dismiss();
                break;
            case TutuLoadingView.STATUS_FAILED:
                loadingView.setLoadingFailed();
                break;
            case TutuLoadingView.STATUS_LOADING:
                loadingView.show();
                break;
        }
    }

    /**
     * Left empty for subclasses to bind a loaded result.
     */
    @Override
    public void bindData(FragmentListNetBean resultBean) {

    }

    @Override
    public void onLoopPagerItemClick(View v, int position, AdapterHolder holder) {
        // Only banner items of type 1 are cast to CarouselAdBean and acted on; other types go
        // straight to the analytics step.
        if (carouseAdAdapter.getItem(position).getItemType() == 1) {
            CarouselAdBean adInfoBean = (CarouselAdBean) carouseAdAdapter.getItem(position);
            // The click is reported through the network API before any navigation.
            TutuNetApi.getTutuNetApi().clickBanner(adInfoBean.getAdvertId(), adInfoBean.getBannerId(), new NetListener());
            // "app" opens app details by advert id, "special" converts the ad into a special-topic
            // bean, and "url" opens the link; any other advert type only gets the event logging
            // below.
            if (StringUtils.isEquals("app", adInfoBean.getAdvertType())) {
                TutuAppDetailActivity.startAppDetailActivity(getActivity(), adInfoBean.getAdvertId());
            } else if (StringUtils.isEquals("special", adInfoBean.getAdvertType())) {
                SpecialInfoBean helper = SpecialInfoHelper.createHelper(adInfoBean);
                TutuAppSpecialDetailActivity.startSpecialDetailActivity(getActivity(), helper);
            } else if (StringUtils.isEquals("url", adInfoBean.getAdvertType())) {
                // An empty link shows a failure toast instead of opening anything.
                if (StringUtils.isEmpty(adInfoBean.getAdvertLinkUrl())) {
                    ToastUtils.createToast().show(getContext(), R.string.carouse_ad_click_failed);
                } else {
                    // "inner_url" links open in the in-app web activity; any other url type goes
                    // to AppUtils.openUrl.
                    if (StringUtils.isEquals(adInfoBean.getAdUrlType(), "inner_url")) {
                        TutuWebActivity.startTutuWebActivity(getActivity(), adInfoBean.getAdvertLinkUrl());
                    } else {
                        AppUtils.openUrl(getContext(), adInfoBean.getAdvertLinkUrl());
                    }
                }
            }
        }

        // Logs a distinct analytics event for each of the first five banner positions, whatever
        // the item type; later positions log nothing.
        switch (position) {
            case 0:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_70");
                break;
            case 1:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_71");
                break;
            case 2:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_72");
                break;
            case 3:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_73");
                break;
            case 4:
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_74");
                break;
        }
    }

    /**
     * Left empty; the load-more footer calls it when more rows are wanted.
     */
    @Override
    public void onLoadMoreRequested() {

    }

    /**
     * Left empty; the loading view's retry button calls it.
     */
    @Override
    public void onRetry(Object object) {

    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        if (carouseAdAdapterWrapper != null) {
            // The click position counts the wrapper's header rows, so they are subtracted before
            // indexing the adapter list; clamping to 0 stops a header click from giving a negative
            // index.
            position = Math.max(0, position - carouseAdAdapterWrapper.getHeadersCount());
        }
        // View types are layout resource ids. Each branch casts the list item to the bean that
        // layout shows, then passes it together with its icon view to the detail activity.
        if (holder.getItemViewType() == R.layout.tutu_app_list_item_layout || holder.getItemViewType() == R.layout.tutu_ranking_app_list_layout) {
            IMulTypeHelper object = (IMulTypeHelper) recyclerViewAdapter.getAdapterList().get(position);
            // Both app-list layouts share this branch; items that are not a ListAppBean are
            // ignored.
            if (object instanceof ListAppBean) {
                ListAppBean appInfo = (ListAppBean) object;
                TutuAppDetailActivity.startAppDetailActivity(getActivity(), holder.getView(R.id.tutu_app_list_item_icon), appInfo);
            }
        } else if (holder.getItemViewType() == R.layout.tutu_manager_history_item_layout) {
            DownloadHistoryHelper downloadAppInfo = (DownloadHistoryHelper) recyclerViewAdapter.getAdapterList().get(position);
            TutuAppDetailActivity.startAppDetailActivity(getActivity(), holder.getView(R.id.tutu_manager_history_item_icon), downloadAppInfo);
        } else if (holder.getItemViewType() == R.layout.tutu_downloading_item_layout) {
            DownloadAppInfo downloadAppInfo = (DownloadAppInfo) recyclerViewAdapter.getAdapterList().get(position);
            TutuAppDetailActivity.startAppDetailActivity(getActivity(), holder.getView(R.id.tutu_downloading_item_icon), downloadAppInfo);
        } else if (holder.getItemViewType() == R.layout.tutu_special_item_layout) {
            SpecialInfoHelper specialInfo = (SpecialInfoHelper) recyclerViewAdapter.getAdapterList().get(position);
            TutuAppSpecialDetailActivity.startSpecialDetailActivity(getActivity(), holder.getView(R.id.tutu_spacial_item_icon), specialInfo);
        } else if (holder.getItemViewType() == R.layout.tutu_manager_update_item_layout) {
            ListUpdateHelper updateAppInfo = (ListUpdateHelper) recyclerViewAdapter.getAdapterList().get(position);
            TutuAppDetailActivity.startAppDetailActivity(getActivity(), holder.getView(R.id.tutu_manager_update_item_icon), updateAppInfo);
        } else if (holder.getItemViewType() == R.layout.tutu_classify_list_item_layout) {
            // Category rows read their data from the holder's tag, not from the adapter list.
            ClassifyItemHelper helper = (ClassifyItemHelper) holder.getTag();
            TutuListAppActivity.startAppListActivity(getActivity(), helper.getClassifyName(), helper.getClassifyId(), "code_category");
        } else if (holder.getItemViewType() == R.layout.tutu_forum_list_item_layout) {
            ForumPostListHelper resultBean = (ForumPostListHelper) recyclerViewAdapter.getAdapterList().get(position);
            // Forum rows open their thread by its tid.
            TutuForumThreadActivity.StartTutuForumThreadActivity(getActivity(), resultBean.getTid());
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        // Long clicks are never consumed.
        return false;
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
    public void showError(String error) {
        ToastUtils.createToast().show(getContext(), error);
        // A general error shows a toast and replaces the list with the failed state, even when
        // items are already loaded.
        setLoadingStatus(TutuLoadingView.STATUS_FAILED);
    }

    /**
     * 加载列表失败
     */
    @Override
    public void showLoadListError(String error) {
        ToastUtils.createToast().show(getContext(), error);
        // When items are already shown the list stays: a failed load-more marks the footer as
        // failed, and a failed refresh only ends the refresh animation. Only an empty list
        // switches to the full failed view.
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
}
