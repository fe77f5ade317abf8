/*
 * Drives a pull-to-refresh screen of apps or games. The screen has a header with a looping banner,
 * editor picks and two extra lists, a category chip strip that expands into a flow menu, and a
 * main list fed by GSFragmentListPresenter. Pull refresh, retry, chip taps and load-more all go
 * through requestList, whose loadType and categoryPosition choose the request, and the presenter
 * answers through bindData, showProgress, hideProgress and the error callbacks. bindData either
 * refills the category strip or appends list rows, inserting ad helpers on the first page and
 * turning load-more off once enough rows are held. currentTag, currentFragmentTag and
 * currentTableTag are read but never assigned here, so they must hold values before initView and
 * before any request runs.
 */
package vip.tutuapp.d.app.ui.main.gs;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.net.NetListener;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.JsonUtil;
import com.welvelor.android.utils.StatusBarUtil;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.pulllist.widget.PtrDefaultHandler;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.pulllist.widget.PtrHandler;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.welvelor.recylerview.adapter.wrapper.HeaderAndFooterWrapper;
import com.google.android.material.appbar.AppBarLayout;
import com.tutu.banner.adapter.AdapterHolder;
import com.tutu.banner.adapter.IAdapterHelper;
import com.tutu.banner.adapter.MultiLoopPagerAdapter;
import com.tutu.banner.view.TutuBannerViewPager;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.app.common.ForumPostListHelper;
import vip.tutuapp.d.app.common.bean.CarouselAdBean;
import vip.tutuapp.d.app.common.bean.ClassifyItemHelper;
import vip.tutuapp.d.app.common.bean.DownloadHistoryHelper;
import vip.tutuapp.d.app.common.bean.EditorPicksHelper;
import vip.tutuapp.d.app.common.bean.HomeInsertHelper;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.common.bean.ListUpdateHelper;
import vip.tutuapp.d.app.common.bean.SpecialInfoHelper;
import vip.tutuapp.d.app.common.bean.advert.ListAppAdHelper;
import vip.tutuapp.d.app.core.TutuModel;
import vip.tutuapp.d.app.mvp.presenter.GSClassifyListPresenter;
import vip.tutuapp.d.app.mvp.presenter.GSFragmentListPresenter;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.ui.adapter.advert.CarouseAdAdapter;
import vip.tutuapp.d.app.ui.adapter.decoration.SimpleDividerItemDecoration;
import vip.tutuapp.d.app.ui.adapter.flow.FlowRecylerViewAdapter;
import vip.tutuapp.d.app.ui.adapter.main.MainListAdapter;
import vip.tutuapp.d.app.ui.adapter.newadapter.GSHeaderAdapter;
import vip.tutuapp.d.app.ui.main.listener.OnVideoChildAttachStateChangeListener;
import vip.tutuapp.d.app.ui.widget.view.WelvelorLoadMoreWrapper;
import vip.tutuapp.d.app.ui.widget.view.PtrHTFrameLayout;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.app.view.TutuLoadingView;
import vip.tutuapp.d.app.view.layoutmanager.FlowLayoutManager;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;
import vip.tutuapp.d.market.activity.TutuAppSpecialDetailActivity;
import vip.tutuapp.d.market.activity.TutuForumThreadActivity;
import vip.tutuapp.d.market.activity.TutuListAppActivity;
import vip.tutuapp.d.market.activity.TutuWebActivity;
import vip.tutuapp.d.market.download.DownloadAppInfo;

/**
 * Abstract base that is its own listener for pull refresh, retry, presenter results, load-more,
 * row and banner taps, menu buttons and app bar offsets, so every screen event arrives at one
 * object and works on the same fields.
 */
public abstract class BaseGSListFragment extends BaseFragment implements PtrHandler,
        TutuLoadingView.OnRetryClickListener, FragmentListView,
        WelvelorLoadMoreWrapper.OnLoadMoreListener, MultiItemTypeAdapter.OnItemClickListener, MultiLoopPagerAdapter.OnLoopPagerItemClickListener, View.OnClickListener, AppBarLayout.OnOffsetChangedListener {

    /**
     * String constants; of these, only FRAGMENT_TAG_GAME is read in this class, compared against
     * currentFragmentTag to pick ad placement ids.
     */
    public static final String FRAGMENT_TABLE_SELECT = "select";
    public static final String FRAGMENT_TABLE_NEW = "new";
    public static final String FRAGMENT_TABLE_FORYOU = "foryou";
    public static final String FRAGMENT_TAG_SOFT = "app_list";
    public static final String FRAGMENT_TAG_GAME = "game_list";
    public static final String EXTRA_FRAGMENT_TYPE = "sf_type";
    public static final String EXTRA_TABLE_TYPE = "table_type";
    int height = 0;
    int zkHeight = 0;
    private FrameLayout mainlayout;
    private CoordinatorLayout layout;
    /**
     * Holds the subscriptions of the hot-mod and cost-free requests started in bindData; onDestroy
     * clears it.
     */
    private CompositeDisposable compositeDisposable;

    /**
     * Adapter of the header list rvGsList; bindData hands it the editor picks, hot-mod and
     * cost-free data.
     */
    private GSHeaderAdapter gsHeaderAdapter;

    private RecyclerView rvGsList;

    private View mRotateView;
    private View mProgressBar;
    private TextView mTitleTextView;
    private TextView mLastUpdateTextView;
    // 旋转动画
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;
    private boolean isRefresh = false;
    private boolean isPull = false;
    private boolean canRefresh = true;
    float downY = 0;
    private int mPaddingTop;
    /**
     * Index of the selected chip in flowRecylerViewAdapter. Index 0 is the synthetic first chip
     * that bindData prepends, so chip n maps to classifyList entry n - 1.
     */
    protected int categoryPosition = 0;
    protected GSClassifyListPresenter gsClassifyListPresenter;
    protected GSFragmentListPresenter gsFragmentListPresenter;
    /**
     * Horizontal manager for the collapsed single-row chip strip; closeMenu and openMenu swap it
     * with flowLayoutManager. The main list gets its own vertical manager from
     * setRecyclerViewLayoutManager.
     */
    protected LinearLayoutManager layoutManager;
    protected FlowLayoutManager flowLayoutManager;
    /**
     * Categories from the last classify response, without the synthetic first chip. While it is
     * empty, onRefreshBegin and onRetry request the categories again.
     */
    protected ArrayList classifyList = new ArrayList();
    protected FlowRecylerViewAdapter flowRecylerViewAdapter;
    /**
     * Pull-to-refresh container; initView grows its top padding and onOffsetChanged toggles
     * pulling.
     */
    protected PtrHTFrameLayout mainLayout;
    protected RecyclerView recyclerView;
    protected MainListAdapter recyclerViewAdapter;

    /**
     * Middle layer of the adapter chain; its header count offsets positions in onItemClick.
     */
    protected HeaderAndFooterWrapper carouseAdAdapterWrapper;
    protected CarouseAdAdapter<IAdapterHelper> carouseAdAdapter;
    protected TutuBannerViewPager bannerViewPager;
    protected RecyclerView classifyTab;
    /**
     * Ad rows that addAdvert inserts at list indices 3, 9 and 15; null until initAdPosition builds
     * them, which happens only when the isVip preference is false.
     */
    protected ListAppAdHelper firstAdHelper,tutuCarouselAdHelper,thirdAdHelper;
    protected ImageView flowMenu, flowMenuClose;
    protected TutuLoadingView loadingView;
    /**
     * Dimming overlay, visible only while the flow menu is open.
     */
    protected View tutuGsBlack;
    protected String currentFragmentTag;
    protected String currentTableTag;
    protected OnVideoChildAttachStateChangeListener onVideoChildAttachStateChangeListener;
    private AppBarLayout barLayout;
    protected String currentTag;
    /**
     * Outermost adapter attached to recyclerView; its footer status (normal, failed, empty)
     * controls whether load-more fires.
     */
    protected WelvelorLoadMoreWrapper mLoadMoreWrapper;
    private View loadMore;
    protected TutuModel mTutuModel;
    protected String TAG = "BaseGSListFragment";
    /**
     * True until the first bindData call, which starts the hot-mod and cost-free requests once.
     */
    private Boolean isFirst = true;


    @Override
    public int getLayoutID() {
        return R.layout.tutu_gs_list_layout;
    }

    /**
     * Order matters here. recyclerView must be found before the video attach listener, initAdapter
     * and initHeaderView use it. initAdPosition reads mainlayout and currentFragmentTag, so both
     * need values by this point.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        buildAnimation();
        // Guarded so an existing container is reused rather than replaced.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        // Both presenters report back to this fragment through FragmentListView; getActivity()
        // must be non-null for the cast below.
        gsClassifyListPresenter = new GSClassifyListPresenter(this);
        gsFragmentListPresenter = new GSFragmentListPresenter(this, getActivity());
        mTutuModel = ((TutuApplication) getActivity().getApplication()).getTutuModel();
        layout = findViewById(R.id.tutu_flow);
        mainlayout = findViewById(R.id.tutu_main);
        barLayout = findViewById(R.id.app_bar_layout);
        barLayout.addOnOffsetChangedListener(this);
        mainLayout = findViewById(R.id.tutu_main_layout);
        // Top padding grows by the status bar height plus 55 dp. For example, at density 3 with a
        // 72 px status bar and 0 px original padding, the result is 72 + 165 = 237 px, which
        // mPaddingTop then records.
        mainLayout.setPadding(mainLayout.getPaddingLeft(), mainLayout.getPaddingTop() + StatusBarUtil.getStatusBarHeight(getContext()) + UIUtil.dip2px(getContext(), 55), mainLayout.getPaddingRight(), mainLayout.getPaddingBottom());
        mPaddingTop = mainLayout.getPaddingTop();
        // checkCanDoRefresh decides whether a pull may start, and onRefreshBegin runs the refresh.
        mainLayout.setPtrHandler(this);
        mainLayout.disableWhenHorizontalMove(true);
        // Load-more is handled by mLoadMoreWrapper's footer, not by the pull layout.
        mainLayout.setLoadMoreEnable(false);
        mTitleTextView = findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        mLastUpdateTextView = findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
        mLastUpdateTextView.setVisibility(View.GONE);
        mProgressBar = findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
        mRotateView = findViewById(R.id.ptr_classic_header_rotate_view);
        loadMore = findViewById(R.id.tutu_rank_load_more);
        loadingView = findViewById(R.id.tutu_loading_layout);
        loadingView.setOnRetryClickListener(this);
        recyclerView = findViewById(R.id.tutu_main_pull_list);
        onVideoChildAttachStateChangeListener = new OnVideoChildAttachStateChangeListener(recyclerView);
        recyclerView.setHasFixedSize(true);
        tutuGsBlack = findViewById(R.id.tutu_gs_list_black);
        tutuGsBlack.setOnClickListener(this);
        // Horizontal strip for the collapsed category row; flowLayoutManager wraps chips for the
        // opened menu.
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        flowLayoutManager = new FlowLayoutManager(true);
        initAdPosition();
        setRecyclerViewLayoutManager();
        initAdapter();
        initHeaderView();
        initLoadMore();
        // Starts in the success state: loading view dismissed, list visible, and any pull header
        // completed 150 ms later.
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
    }

    /**
     * Builds the header views: the banner pager, the header list rvGsList and the category chips.
     * gsHeaderAdapter takes currentFragmentTag as it stands at this moment.
     */
    protected void initHeaderView() {
        bannerViewPager = findViewById(R.id.tutu_main_home_ad_layout);
        rvGsList = findViewById(R.id.rv_gs_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        rvGsList.setLayoutManager(linearLayoutManager);
        gsHeaderAdapter = new GSHeaderAdapter(getActivity(), currentFragmentTag);
        rvGsList.setAdapter(gsHeaderAdapter);
        rvGsList.addItemDecoration(new SimpleDividerItemDecoration(getContext()));
        flowMenu = findViewById(R.id.tutu_flow_menu);
        flowMenuClose = findViewById(R.id.tutu_flow_menu_close);
        flowMenu.setOnClickListener(this);
        flowMenuClose.setOnClickListener(this);
        classifyTab = findViewById(R.id.tutu_flow_layout);
        flowRecylerViewAdapter = new FlowRecylerViewAdapter(getContext());
        flowRecylerViewAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, ViewHolder holder, int position) {
                // categoryPosition is set before requestList(0) because requestList reads it to
                // pick both the request and the analytics event.
                categoryPosition = position;
                requestList(0);
                // Marks only the tapped chip as selected; closeMenu then scrolls the strip to that
                // chip.
                for (int i = 0; i < flowRecylerViewAdapter.getAdapterList().size(); i++) {
                    ((ClassifyItemHelper) flowRecylerViewAdapter.getAdapterList().get(i)).setSelected(i == position);
                    flowRecylerViewAdapter.notifyDataSetChanged();
                }
                closeMenu();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        classifyTab.setAdapter(flowRecylerViewAdapter);
        // The banner advances every 7000 ms, with a 1000 ms page animation.
        bannerViewPager.setPlayDelay(7000);
        bannerViewPager.setAnimationDuration(1000);
        carouseAdAdapter = new CarouseAdAdapter<>(bannerViewPager);
        carouseAdAdapter.setOnLoopPagerItemClickListener(this);
        bannerViewPager.setAdapter(carouseAdAdapter);
        // This added listener only logs the first visible row and the banner height. It runs
        // alongside the listener that initLoadMore sets through setOnScrollListener, because
        // RecyclerView calls both kinds.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.e("TAG1212121", "onScrollChange: " + ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() + "===" + bannerViewPager.getHeight());
                if (dy > bannerViewPager.getHeight()) {
                    Log.e("TAG1212121", "onScrollChange: ");
                }
            }
        });

    }

    protected void initAdapter() {
        // recyclerViewAdapter holds the rows and reports taps to onItemClick; mLoadMoreWrapper
        // reports footer requests to onLoadMoreRequested.
        recyclerViewAdapter = new MainListAdapter(getContext());
        recyclerViewAdapter.setOnItemClickListener(this);
        // Adapter chain: MainListAdapter, wrapped by HeaderAndFooterWrapper, wrapped by
        // WelvelorLoadMoreWrapper. Header rows shift adapter positions, which is why onItemClick
        // subtracts the header count.
        carouseAdAdapterWrapper = new HeaderAndFooterWrapper<>(recyclerViewAdapter);
        mLoadMoreWrapper = new WelvelorLoadMoreWrapper<>(carouseAdAdapterWrapper);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        mLoadMoreWrapper.setOnLoadMoreListener(this);
    }

    /**
     * Notifies the outermost adapter, the one attached to recyclerView, so the whole chain
     * rebinds. Does nothing before initAdapter has run.
     */
    protected void notifyDataAdapter() {
        if (mLoadMoreWrapper != null) {
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    /**
     * Subclasses may replace this, but openMenu and initLoadMore cast recyclerView's manager to
     * LinearLayoutManager, so an override must keep that type.
     */
    protected void setRecyclerViewLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initRecyclerView() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }
        });
    }

    // 0: loading, 1: failed, 2: complete
    protected void setLoadingStatus(int status) {
        // A status other than the three handled constants leaves the screen unchanged.
        switch (status) {
            // Failure shows the retry view, hides the list and ends any running pull refresh at
            // once.
            case TutuLoadingView.STATUS_FAILED:
                loadingView.setLoadingFailed();
                canRefresh = true;
                recyclerView.setVisibility(View.GONE);
                reset();
                break;

            // Loading leaves canRefresh and the pull header untouched; only a later STATUS_FAILED
            // or STATUS_SUCCESS ends the refresh.
            case TutuLoadingView.STATUS_LOADING:
                loadingView.show();
                recyclerView.setVisibility(View.GONE);
                break;

            // Success sets the header text first and ends the refresh 150 ms later, so the text
            // stays visible for that time. new Handler() binds to the calling thread's looper, so
            // this must run on the main thread.
            case TutuLoadingView.STATUS_SUCCESS:
                mTitleTextView.setText(getResources().getString(R.string.cube_ptr_refresh_complete));
                loadingView.dismiss();
                canRefresh = true;
                recyclerView.setVisibility(View.VISIBLE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        reset();
                    }
                }, 150);
                break;
        }
    }

    /**
     * Builds each of the three ad helpers once, then asks all three to load on every call from
     * initView, onRefreshBegin and onRetry. Nothing happens when the isVip preference is true; an
     * absent preference counts as false. currentFragmentTag equal to FRAGMENT_TAG_GAME selects one
     * set of placement ids, and any other value selects the other set.
     */
    protected void initAdPosition() {

        Log.e("TAG6666666", "initAdPosition2: ");
        if (!SystemShared.getValue(getContext(), "isVip", false)) {
            if (firstAdHelper == null) {
                String tutuPositionId;
                String gdtPositionId;
                if (StringUtils.isEquals(FRAGMENT_TAG_GAME, currentFragmentTag)) {
                    tutuPositionId = "217647";
                    gdtPositionId = "75846503";
                } else {
                    tutuPositionId = "217651";
                    gdtPositionId = "43871390";
                }
                // mainlayout is passed to each helper as its container, so it must already be
                // found; initView ensures this.
                firstAdHelper = new ListAppAdHelper(getActivity(), tutuPositionId, gdtPositionId, 0, mainlayout);
            }
            firstAdHelper.load();
            if (tutuCarouselAdHelper == null) {
                String tutuPositionId;
                String gdtPositionId;
                if (StringUtils.isEquals(FRAGMENT_TAG_GAME, currentFragmentTag)) {
                    tutuPositionId = "217648";
                    gdtPositionId = "43815094";
                } else {
                    tutuPositionId = "217652";
                    gdtPositionId = "14800627";
                }

                tutuCarouselAdHelper = new ListAppAdHelper(getActivity(), tutuPositionId, gdtPositionId, 0, mainlayout);
            }
            tutuCarouselAdHelper.load();
            if (thirdAdHelper == null) {
                String tutuPositionId;
                String gdtPositionId;
                if (StringUtils.isEquals(FRAGMENT_TAG_GAME, currentFragmentTag)) {
                    tutuPositionId = "217649";
                    gdtPositionId = "88569713";
                } else {
                    tutuPositionId = "217653";
                    gdtPositionId = "71770239";
                }

                thirdAdHelper = new ListAppAdHelper(getActivity(), tutuPositionId, gdtPositionId, 0, mainlayout);
            }
            thirdAdHelper.load();
        }
    }

    /**
     * Converts the adapter position to an index in recyclerViewAdapter's list by removing the
     * header rows, clamped at 0; with 1 header, a tap at position 4 reads index 3. The row's view
     * type, which is a layout id, picks the target screen and the icon view passed along with it.
     */
    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        if (carouseAdAdapterWrapper != null) {
            position = Math.max(0, position - carouseAdAdapterWrapper.getHeadersCount());
        }
        if (holder.getItemViewType() == R.layout.tutu_app_list_item_layout
                || holder.getItemViewType() == R.layout.tutu_ranking_app_list_layout) {
            IMulTypeHelper listAppBean = (IMulTypeHelper) recyclerViewAdapter.getAdapterList().get(position);
            // Rows of this layout may hold other helper types; only a ListAppBean opens the detail
            // screen.
            if (listAppBean instanceof ListAppBean) {
                ListAppBean bean = (ListAppBean) listAppBean;
                TutuAppDetailActivity.startAppDetailActivity(getActivity(), holder.getView(R.id.tutu_app_list_item_icon), bean);
            }

        } else if (holder.getItemViewType() == R.layout.tutu_manager_history_item_layout) {
            DownloadHistoryHelper bean = (DownloadHistoryHelper) recyclerViewAdapter.getAdapterList().get(position);
            TutuAppDetailActivity.startAppDetailActivity(getActivity(),
                    holder.getView(R.id.tutu_manager_history_item_icon), bean);
        } else if (holder.getItemViewType() == R.layout.tutu_downloading_item_layout) {
            DownloadAppInfo detailInfo = (DownloadAppInfo) recyclerViewAdapter
                    .getAdapterList().get(position);
            // The download entry is given the activity before it is passed on.
            detailInfo.setActivity(getActivity());
            TutuAppDetailActivity.startAppDetailActivity(getActivity(),
                    holder.getView(R.id.tutu_downloading_item_icon),
                    detailInfo);
        } else if (holder.getItemViewType() == R.layout.tutu_special_item_layout) {
            SpecialInfoHelper helper = (SpecialInfoHelper) recyclerViewAdapter.getAdapterList().get(position);
            TutuAppSpecialDetailActivity.startSpecialDetailActivity(getActivity(), holder.getView(R.id.tutu_spacial_item_icon),helper);
        } else if(holder.getItemViewType()==R.layout.tutu_manager_update_item_layout){
            ListUpdateHelper helper=(ListUpdateHelper) recyclerViewAdapter.getAdapterList().get(position);
            TutuAppDetailActivity.startAppDetailActivity(getActivity(), holder.getView(R.id.tutu_manager_update_item_icon),helper);
        } else if (holder.getItemViewType() == R.layout.tutu_classify_list_item_layout) {
            // Category rows take their data from the holder tag, not from the list index.
            ClassifyItemHelper helper = (ClassifyItemHelper) holder.getTag();
            TutuListAppActivity.startAppListActivity(getActivity(), helper.getClassifyName(), helper.getClassifyId(), "code_category");
        } else if (holder.getItemViewType() == R.layout.tutu_forum_list_item_layout) {
            ForumPostListHelper helper = (ForumPostListHelper) recyclerViewAdapter.getAdapterList().get(position);
            TutuForumThreadActivity.StartTutuForumThreadActivity(getActivity(), helper.getTid());
        }

    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    /**
     * Only banner items of type 1 are handled as CarouselAdBean. The click is first reported
     * through clickBanner, then advertType picks the target: app detail, special detail, or a
     * link. A link opens in TutuWebActivity for inner_url and through AppUtils.openUrl otherwise,
     * and an empty link shows a toast.
     */
    @Override
    public void onLoopPagerItemClick(View view, int position, AdapterHolder holder) {
        if (carouseAdAdapter != null && carouseAdAdapter.getItem(position) != null
                && carouseAdAdapter.getItem(position).getItemType() == 1) {
            CarouselAdBean carouselAdBean = (CarouselAdBean) carouseAdAdapter.getItem(position);
            TutuNetApi.getTutuNetApi().clickBanner(carouselAdBean.getAdvertId(), carouselAdBean.getBannerId(), new NetListener());
            if (StringUtils.isEquals("app", carouselAdBean.getAdvertType())) {
                TutuAppDetailActivity.startAppDetailActivity(getActivity(), carouselAdBean.getAdvertId());
            } else if (StringUtils.isEquals("special", carouselAdBean.getAdvertType())) {
                TutuAppSpecialDetailActivity.startSpecialDetailActivity(getActivity(), SpecialInfoHelper.createHelper(carouselAdBean));
            } else if (StringUtils.isEquals("url", carouselAdBean.getAdvertType())) {
                if (StringUtils.isEmpty(carouselAdBean.getAdvertLinkUrl())) {
                    ToastUtils.createToast().show(getContext(), R.string.carouse_ad_click_failed);
                } else if (StringUtils.isEquals(carouselAdBean.getAdUrlType(), "inner_url")) {
                    TutuWebActivity.startTutuWebActivity(getActivity(), carouselAdBean.getAdvertLinkUrl());
                } else {
                    AppUtils.openUrl(getContext(), carouselAdBean.getAdvertLinkUrl());
                }
            }
        }
        // One analytics event per banner slot, sent for any item type; positions 0 to 4 each have
        // an event and higher positions send none.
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

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
    }

    @Override
    public void showProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
    }

    @Override
    public void hideProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
    }

    /**
     * Always switches to the full failure view, even when rows are shown, unlike
     * showLoadListError.
     */
    @Override
    public void showError(String message) {
        ToastUtils.createToast().show(getContext(), message);
        setLoadingStatus(TutuLoadingView.STATUS_FAILED);
    }

    /**
     * When rows are already shown, only the load-more footer turns to failed and the rows stay;
     * when there are none, the full failure view appears.
     */
    @Override
    public void showLoadListError(String message) {
        ToastUtils.createToast().show(getContext(), message);
        if (recyclerViewAdapter.getItemCount() > 0) {
            mLoadMoreWrapper.setLoadMoreStatusFailed();
        } else {
            setLoadingStatus(TutuLoadingView.STATUS_FAILED);
        }
    }

    /**
     * Entry point for every list request. loadType goes straight to the presenter; this class
     * passes 0 for retry and chip taps, 1 for pull refresh and 2 for load-more.
     */
    protected void requestList(int loadType) {
        // currentTag must be non-null, since equals is called on it. "game" selects the game
        // events (positions 0 to 7), anything else the app events (0 to 19); other positions send
        // no event.
        if (currentTag.equals("game")) {
            switch (categoryPosition) {
                case 0:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_Game_CategoryTab1");
                    break;
                case 1:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_Game_CategoryTab2");
                    break;
                case 2:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_Game_CategoryTab3");
                    break;
                case 3:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_Game_CategoryTab4");
                    break;
                case 4:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_Game_CategoryTab5");
                    break;
                case 5:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_Game_CategoryTab6");
                    break;
                case 6:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_Game_CategoryTab7");
                    break;
                case 7:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_Game_CategoryTab8");
                    break;
            }
        } else {
            switch (categoryPosition) {
                case 0:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab1");
                    break;
                case 1:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab2");
                    break;
                case 2:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab3");
                    break;
                case 3:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab4");
                    break;
                case 4:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab5");
                    break;
                case 5:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab6");
                    break;
                case 6:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab7");
                    break;
                case 7:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab8");
                    break;
                case 8:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab9");
                    break;
                case 9:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab10");
                    break;
                case 10:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab11");
                    break;
                case 11:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab12");
                    break;
                case 12:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab13");
                    break;
                case 13:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab14");
                    break;
                case 14:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab15");
                    break;
                case 15:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab16");
                    break;
                case 16:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab17");
                    break;
                case 17:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab18");
                    break;
                case 18:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab19");
                    break;
                case 19:
                    MobclickAgent.onEvent(getContext(), "TutuApp_Android_App_CategoryTab20");
                    break;
            }
        }
        // Position 0 is the synthetic first chip and requests the list by fragment and table tag.
        // Any other position requests that category by id; for example, categoryPosition 3 reads
        // classifyList.get(2), so categoryPosition must stay below classifyList.size() + 1.
        if (categoryPosition == 0) {
            gsFragmentListPresenter.getGSListByType(loadType, currentFragmentTag,
                    currentTableTag);
        } else {
            ClassifyItemHelper helper = (ClassifyItemHelper) classifyList.get(categoryPosition - 1);
            if (helper != null)
                gsFragmentListPresenter.getGSListByType(loadType, helper.getClassifyId(),
                        "code_category", "", "y");
        }
    }

    /**
     * Prepares two 150 ms linear half-turn rotations about the view centre, one in each direction,
     * each holding its end angle through setFillAfter.
     */
    private void buildAnimation() {
        mFlipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(150);
        mFlipAnimation.setFillAfter(true);

        mReverseFlipAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(150);
        mReverseFlipAnimation.setFillAfter(true);
    }

    /**
     * Ends the pull-to-refresh state of mainLayout; it runs at once on failure and 150 ms later on
     * success.
     */
    private void reset() {
        mainLayout.refreshComplete();


    }

    protected String getCurrentTableTag() {
        return currentTableTag;
    }

    protected String getCurrentFragmentTag() {
        return currentFragmentTag;
    }

    /**
     * Collapses the category menu: back to the single-row horizontal layout with a -40 dp bottom
     * margin, overlay hidden, menu button shown. It also runs from onResume and onHiddenChanged,
     * so both adapters must exist by then.
     */
    public void closeMenu() {
        classifyTab.setLayoutManager(layoutManager);
        // The cast requires classifyTab to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) classifyTab.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, UIUtil.dip2px(getContext(), -40));
        classifyTab.setLayoutParams(layoutParams);
        Log.e(TAG, "closeMenu: " + height + "===" + classifyTab.getMeasuredHeightAndState());
        flowMenuClose.setVisibility(View.GONE);
        flowMenu.setVisibility(View.VISIBLE);
        tutuGsBlack.setVisibility(View.GONE);
        // Scrolls the strip to each selected chip in turn, so the last selected chip wins.
        for (int i = 0; i < flowRecylerViewAdapter.getAdapterList().size(); i++) {
            if (((ClassifyItemHelper) flowRecylerViewAdapter.getAdapterList().get(i)).getSelected()) {
                classifyTab.scrollToPosition(i);
            }
        }
        recyclerViewAdapter.notifyDataSetChanged();
    }

    /**
     * Expands the chips into the wrapping flow layout with a +40 dp bottom margin and shows the
     * overlay. The main list is re-scrolled to its first visible row, which needs a
     * LinearLayoutManager on recyclerView.
     */
    public void openMenu() {
        classifyTab.setLayoutManager(flowLayoutManager);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) classifyTab.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, UIUtil.dip2px(getContext(), 40));
        classifyTab.setLayoutParams(layoutParams);
        Log.e(TAG, "closeMenu: " + height + "===" + classifyTab.getMeasuredHeightAndState());
        flowMenuClose.setVisibility(View.VISIBLE);
        flowMenu.setVisibility(View.GONE);
        tutuGsBlack.setVisibility(View.VISIBLE);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        recyclerView.scrollToPosition(linearLayoutManager.findFirstVisibleItemPosition());
        recyclerViewAdapter.notifyDataSetChanged();
    }


    /**
     * Handles two kinds of response. A list whose first entry is a ClassifyItemHelper replaces the
     * categories; anything else is treated as list rows. Either kind may carry editor picks, and
     * the first call of either kind also starts the hot-mod and cost-free requests.
     */
    @Override
    public void bindData(FragmentListNetBean list) {
        if (list.appBeanList != null && list.appBeanList.size() > 0 && list.appBeanList.get(0) instanceof ClassifyItemHelper) {
            classifyList.clear();
            classifyList.addAll(list.appBeanList);
            flowRecylerViewAdapter.removeAllData();
            // The chip list is rebuilt with a synthetic first chip, named by the first
            // tutu_soft_channel string and selected, followed by the received categories; this is
            // why chip n maps to classifyList n - 1.
            ClassifyItemHelper helper = new ClassifyItemHelper();
            helper.setClassifyName(getResources().getStringArray(R.array.tutu_soft_channel)[0]);
            helper.setSelected(true);
            flowRecylerViewAdapter.addAdapterData(helper);
            flowRecylerViewAdapter.addAdapterData(list.appBeanList);
            classifyTab.setLayoutManager(layoutManager);
        } else {
            // Page 1 replaces the rows. Old rows always go, but old banner items go only when new
            // ones arrived, so a page-1 response without banners keeps the current banner.
            if (list.currentPage == 1) {
                if (recyclerViewAdapter.getItemCount() > 0) {
                    if (carouseAdAdapter != null
                            && carouseAdAdapter.getAdapterList().size() > 0
                            && list.carouselAdBeanList != null
                            && list.carouselAdBeanList.size() > 0) {
                        carouseAdAdapter.removeAllData();
                    }
                    recyclerViewAdapter.removeAllData();
                }
                recyclerView.scrollToPosition(0);
            }
            // Ad rows are inserted only on page 1 and only when banner items came with it. The
            // insertion happens before the rows reach the adapter because addAdvert changes
            // appBeanList in place.
            if (carouseAdAdapter != null
                    && list.carouselAdBeanList != null && list.carouselAdBeanList.size() > 0) {
                carouseAdAdapter.setAdList(list.carouselAdBeanList);
                if (list.currentPage == 1) {
                    addAdvert(list.appBeanList);
                }
            }
            // In this branch appBeanList must be non-null, since size() is called on it.
            if (list.appBeanList.size() > 0) {
                recyclerViewAdapter.addAdapterData(list.appBeanList);
            }

            mLoadMoreWrapper.setLoadMoreStatusNormal();
            // Load-more stops once the adapter holds at least dataCount entries. Ad helpers
            // that addAdvert inserted are not counted.
            int realCount = 0;
            for (Object item : recyclerViewAdapter.getAdapterList()) {
                if (!(item instanceof ListAppAdHelper)) {
                    realCount++;
                }
            }
            // Example: with dataCount 40 and 38 rows plus 2 ad helpers held, realCount is 38 and
            // load-more stays on; once the next page brings 2 more rows, 40 >= 40 turns it off.
            if (realCount >= list.dataCount) {
                mLoadMoreWrapper.setLoadMoreStatusEmpty();
            }
        }
        if (list.editorPickerList != null && list.editorPickerList.size() > 0) {
            // Each pick is cast to EditorPicksHelper and given the activity before the header
            // adapter takes the list.
            for (IMulTypeHelper helper : list.editorPickerList) {
                ((EditorPicksHelper) helper).setActivity(getActivity());
            }
            gsHeaderAdapter.setEditorPickerList(list.editorPickerList);
        }
        if (isFirst){
            // Both requests are tied to compositeDisposable. A response is used only when
            // result_code is 1 and the JSON is non-null; it is then parsed into a
            // HomeInsertHelper, given the activity and a string resource id through setType.
            TutuNetApi.getTutuNetApi().getHotModList(0, 4, currentFragmentTag, compositeDisposable,
                    new NetListener() {
                        @Override
                        public void onResponse(int result_code, JSONObject jsonObject, String info) {
                            if (result_code == 1 && jsonObject != null) {
                                HomeInsertHelper homeInsertHelper=JsonUtil.parseJsonToBeanForExpose(jsonObject.toString(),HomeInsertHelper.class);
                               homeInsertHelper.setActivity(getActivity());
                               homeInsertHelper.setType(R.string.hot_mod_game);
                                gsHeaderAdapter.setHotModList(homeInsertHelper);
                            }
                        }
                    });
            TutuNetApi.getTutuNetApi().getCostFreeList(0, 4, currentFragmentTag, compositeDisposable,
                    new NetListener() {
                        @Override
                        public void onResponse(int result_code, JSONObject jsonObject, String info) {
                            if (result_code == 1 && jsonObject != null) {
                                HomeInsertHelper homeInsertHelper=JsonUtil.parseJsonToBeanForExpose(jsonObject.toString(),HomeInsertHelper.class);
                                homeInsertHelper.setActivity(getActivity());
                                homeInsertHelper.setType(R.string.free_game);
                                gsHeaderAdapter.setCostFree(homeInsertHelper);
                            }
                        }
                    });
            // Cleared right after the requests are issued, not when they succeed, so a failed
            // request is not repeated by later bindData calls.
            isFirst=false;
        }


    }


    /**
     * Inserts the three ad helpers at indices 3, 9 and 15, each index counting earlier insertions,
     * and stops as soon as the list is too short for the next one. Example: 20 rows become 23; 6
     * rows become 7 with only the first ad; 3 rows get the first ad appended; 2 rows stay
     * unchanged. A null helper is skipped, but the later size checks still run.
     */
    void addAdvert(List<IMulTypeHelper> listAppBean) {
        if (listAppBean.size() < 3) {
            return;
        }
        if (firstAdHelper != null) {
            listAppBean.add(3, firstAdHelper);
        }
        if (listAppBean.size() < 9) {
            return;
        }
        if (tutuCarouselAdHelper != null) {
            listAppBean.add(9, tutuCarouselAdHelper);
        }
        if (listAppBean.size() < 15) {
            return;
        }
        if (thirdAdHelper != null) {
            listAppBean.add(15, thirdAdHelper);
        }
    }

    /**
     * Pull refresh: reloads the ads, fetches categories if none are held yet, then requests with
     * loadType 1.
     */
    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        initAdPosition();
        if (classifyList.size() == 0)
            gsClassifyListPresenter.getGSClassifyList(currentTag, 0);
        requestList(1);
    }

    /**
     * Same steps as onRefreshBegin, but requests with loadType 0.
     */
    @Override
    public void onRetry(Object tag) {
        initAdPosition();
        if (classifyList.size() == 0)
            gsClassifyListPresenter.getGSClassifyList(currentTag, 0);
        requestList(0);
    }

    @Override
    public void onLoadMoreRequested() {
        requestList(2);
    }

    /**
     * Collapses the menu on every visibility change, whether shown or hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        closeMenu();
    }

    /**
     * Collapses the menu, then forwards resume to each ad helper that exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        closeMenu();
        if (firstAdHelper != null) {
            firstAdHelper.onResume();
        }
        if (tutuCarouselAdHelper != null) {
            tutuCarouselAdHelper.onResume();
        }
        if (thirdAdHelper != null) {
            thirdAdHelper.onResume();
        }
    }


    /**
     * Forwards pause to each ad helper that exists.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (firstAdHelper != null) {
            firstAdHelper.onPause();
        }
        if (tutuCarouselAdHelper != null) {
            tutuCarouselAdHelper.onPause();
        }
        if (thirdAdHelper != null) {
            thirdAdHelper.onPause();
        }
    }

    /**
     * Cancels presenter requests, releases the ad helpers and clears compositeDisposable. clear()
     * disposes the hot-mod and cost-free subscriptions and leaves the container reusable.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gsFragmentListPresenter != null) {
            gsFragmentListPresenter.cancelAllRequest();
        }
        if (firstAdHelper != null) {
            firstAdHelper.onDestroy();
        }
        if (tutuCarouselAdHelper != null) {
            tutuCarouselAdHelper.onDestroy();
        }
        if (thirdAdHelper != null) {
            thirdAdHelper.onDestroy();
        }
        if (compositeDisposable != null) {
            compositeDisposable.clear();
        }
    }

    /**
     * Handles the two menu buttons. Clicks on the overlay tutuGsBlack also arrive here but match
     * neither case.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tutu_flow_menu:
                openMenu();
                break;
            case R.id.tutu_flow_menu_close:
                closeMenu();
                break;
        }
    }

    /**
     * Records whether the last scroll moved right (dx > 0) and logs when scrolling stops with the
     * last item fully visible after such a move. setOnScrollListener replaces any listener set the
     * same way earlier, but not the one added in initHeaderView.
     */
    private void initLoadMore() {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 判断是否滚动到底部，并且是向右滚动
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && manager.findLastCompletelyVisibleItemPosition() == (manager.getItemCount() - 1)
                        && isSlidingToLast) {
                    Log.e("TAG", "onScrollStateChanged: ");
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dx > 0) {
                    //大于0表示正在向右滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0表示停止或向左滚动
                    isSlidingToLast = false;
                }


            }
        });
    }

    /**
     * AppBarLayout reports 0 when fully expanded and negative values as it collapses, so
     * pull-to-refresh is on only with the bar fully expanded; an offset of -12, for example, turns
     * it off.
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        Log.e(TAG, "onOffsetChanged: " + verticalOffset);
        if (verticalOffset >= 0) {
            mainLayout.setEnabled(true);
            mainLayout.setPullToRefresh(true);
        } else {
            mainLayout.setEnabled(false);
            mainLayout.setPullToRefresh(false);
        }
    }
}
