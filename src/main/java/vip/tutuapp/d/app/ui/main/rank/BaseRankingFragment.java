/*
 * Shows one ranking list: the first three entries of a ranking response fill a fixed three-row
 * podium, and the rest go into a RecyclerView that cannot scroll itself and sits inside a
 * NestedScrollView. initView reads the fragment and table tags from the arguments and asks
 * BaseRankingPresenter for the first page. The presenter answers through the FragmentListView
 * callbacks, which route through setLoadingStatus and bindData. Scroll changes recolour the
 * parent's tab bar and load the next page at the bottom, while touch events drive a hand-made
 * pull-to-refresh that stretches the header image. The flags canLoadMore, canRefresh and
 * isRefresh, and the drag state in downY and mHeight, are shared between these paths.
 */
package vip.tutuapp.d.app.ui.main.rank;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StatusBarUtil;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.core.TutuModel;
import vip.tutuapp.d.app.mvp.presenter.BaseRankingPresenter;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.app.ui.adapter.main.RankingListAdapter;
import vip.tutuapp.d.app.ui.main.NewRankingFragment;
import vip.tutuapp.d.app.ui.widget.view.WelvelorLoadMoreWrapper;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.app.view.TutuLoadingView;
import vip.tutuapp.d.app.view.downloadview.DownloadButton;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;
import vip.tutuapp.d.market.activity.TutuMainActivity;

/**
 * Serves as the presenter's view and as the listener for its own scroll view, item clicks,
 * load-more, button clicks and retry, so every UI event comes back to this one instance.
 */
public class BaseRankingFragment extends BaseFragment implements FragmentListView, WelvelorLoadMoreWrapper.OnLoadMoreListener, MultiItemTypeAdapter.OnItemClickListener, NestedScrollView.OnScrollChangeListener, View.OnClickListener, View.OnTouchListener, TutuLoadingView.OnRetryClickListener {

    /**
     * Argument key whose value becomes currentFragmentTag; together with the table tag it is
     * passed to the presenter on every request.
     */
    public static final String EXTRA_FRAGMENT_TYPE = "rank_type";
    public static final String FRAGMENT_TAG_SOFT = "app_";
    public static final String FRAGMENT_TAG_GAME = "game_";
    public static final String FRAGMENT_TABLE_TOP = "download";
    public static final String FRAGMENT_TABLE_NEW = "new";
    public static final String FRAGMENT_TABLE_RISING = "soaring";
    public static final String FRAGMENT_TABLE_POPULAR = "hot";
    /**
     * Argument key for currentTableTag; if either tag is empty, initView shows an error and never
     * creates the presenter.
     */
    public static final String EXTRA_TABLE_TYPE = "table_type";
    /**
     * Argument key for this fragment's position among the ranking pages; a missing value reads as
     * 0 through Bundle.getInt.
     */
    public static final String PAGE = "page";


    protected TutuLoadingView loadingView;
    private LinearLayout layoutOne, layoutTwo, layoutThree, mainLayout;
    private ImageView iconOne, iconTwo, iconThree;
    private TextView titleOne, titleTwo, titleThree;
    private DownloadButton buttonOne, buttonTwo, buttonThree;
    private TextView nextList;
    private NestedScrollView scrollLayout;
    /**
     * Last vertical offset of the scroll view, which is 0 at the top; pull-to-refresh only
     * stretches the header while this is 0.
     */
    private int scrollY;
    protected TutuModel mTutuModel;
    protected RecyclerView recyclerView;
    private String currentFragmentTag;
    private String currentTableTag;
    /**
     * The four lists are index-aligned: index i holds the row, icon, title and button for podium
     * place i (0 to 2), matching rankUpList index i.
     */
    private ArrayList<LinearLayout> layoutViews;
    private ArrayList<ImageView> iconViews;
    private ArrayList<TextView> textViews;
    private ArrayList<DownloadButton> buttonViews;
    private BaseRankingPresenter baseRankingPresenter;
    private View loadMore;
    protected WelvelorLoadMoreWrapper mLoadMoreWrapper;
    protected RankingListAdapter rankingListAdapter;
    /**
     * The first response received; null until bindData runs. The podium is filled only from this
     * response, and podium clicks read its rankUpList.
     */
    private FragmentListNetBean fragmentListNetBean;
    private LinearLayout rankTab;
    private TextView rankGame;
    private TextView rankApp;
    private SlidingTabLayout myTabLayout;
    private int page;

    float touchY = 0;
    /**
     * Finger Y recorded at the first ACTION_MOVE of a drag; 0 means no drag is in progress.
     * reset() and ACTION_UP set it back to 0.
     */
    float downY = 0;

    private ImageView mRankBg;
    /**
     * Natural height of the header image, measured on the first drag; 0 until then, and reset()
     * does nothing while it is 0.
     */
    private int mHeight;
    /**
     * Top padding of the main layout as laid out, saved so the pull can add to it and reset() can
     * restore it.
     */
    private int mPaddingTop;
    private View mRotateView;
    private TextView mTitleTextView;
    private TextView mLastUpdateTextView;
    private View mProgressBar;
    private RotateAnimation mFlipAnimation;
    private RotateAnimation mReverseFlipAnimation;


    private final String TAG = "BaseRankingFragment";
    /**
     * True while a drag is stretching the header; onTouch returns it, so the scroll view's own
     * touch handling is skipped during the pull.
     */
    private boolean isRefresh = false;
    /**
     * True once the pull has passed the 250 px threshold and the arrow has been flipped, so each
     * flip animation starts only once per crossing.
     */
    private boolean isPull = false;
    /**
     * Cleared by getRankingList so repeated bottom hits send no extra requests; set again when a
     * result or error arrives.
     */
    private boolean canLoadMore = true;
    /**
     * Gates release-to-refresh and retry.
     */
    private boolean canRefresh = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        mRankBg = findViewById(R.id.tutu_rank_bg);
        loadMore = findViewById(R.id.tutu_rank_load_more);
        // The parent fragment must be a BaseFragment that holds the shared tab bar views; scroll()
        // and onClick also cast it to NewRankingFragment.
        rankTab = ((BaseFragment) getParentFragment()).findViewById(R.id.tutu_rank_tab);
        rankGame = ((BaseFragment) getParentFragment()).findViewById(R.id.tutu_rank_game);
        rankApp = ((BaseFragment) getParentFragment()).findViewById(R.id.tutu_rank_soft);
        myTabLayout = ((BaseFragment) getParentFragment()).findViewById(R.id.tutu_ranking_tab);

        mTutuModel = ((TutuApplication) getActivity().getApplication()).getTutuModel();

        mainLayout = findViewById(R.id.tutu_rank_main_layout);
        // Saved before any pull changes the padding.
        mPaddingTop = mainLayout.getPaddingTop();
        loadingView = findViewById(R.id.tutu_loading_layout);
        mRotateView = findViewById(R.id.ptr_classic_header_rotate_view);
        mTitleTextView = findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        mLastUpdateTextView = findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
        // The pull header shows only the title and arrow, never a last-update time.
        mLastUpdateTextView.setVisibility(View.GONE);
        mProgressBar = findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
        // The flip animations must exist before the first touch event can start them.
        buildAnimation();
        loadingView.setOnRetryClickListener(this);
        scrollLayout = findViewById(R.id.tutu_rank_scroll_layout);
        iconThree = findViewById(R.id.tutu_downloading_item_icon_three);
        titleThree = findViewById(R.id.tutu_downloading_item_title_three);
        buttonThree = findViewById(R.id.tutu_app_ranking_item_get_three);
        iconTwo = findViewById(R.id.tutu_downloading_item_icon_two);
        titleTwo = findViewById(R.id.tutu_downloading_item_title_two);
        buttonTwo = findViewById(R.id.tutu_app_ranking_item_get_two);
        iconOne = findViewById(R.id.tutu_downloading_item_icon_one);
        titleOne = findViewById(R.id.tutu_downloading_item_title_one);
        buttonOne = findViewById(R.id.tutu_app_rankingn_item_get_one);
        layoutOne = findViewById(R.id.tutu_rank_layout_one);
        layoutTwo = findViewById(R.id.tutu_rank_layout_two);
        layoutThree = findViewById(R.id.tutu_rank_layout_three);
        nextList = findViewById(R.id.tutu_rank_next_list);
        nextList.setOnClickListener(this);
        // The podium buttons are given the activity they run in.
        buttonOne.setActivity(getActivity());
        buttonTwo.setActivity(getActivity());
        buttonThree.setActivity(getActivity());

        layoutViews = new ArrayList<>();
        layoutViews.add(layoutOne);
        layoutViews.add(layoutTwo);
        layoutViews.add(layoutThree);
        layoutOne.setOnClickListener(this);
        layoutTwo.setOnClickListener(this);
        layoutThree.setOnClickListener(this);

        iconViews = new ArrayList<>();
        iconViews.add(iconOne);
        iconViews.add(iconTwo);
        iconViews.add(iconThree);

        textViews = new ArrayList<>();
        textViews.add(titleOne);
        textViews.add(titleTwo);
        textViews.add(titleThree);

        buttonViews = new ArrayList<>();
        buttonViews.add(buttonOne);
        buttonViews.add(buttonTwo);
        buttonViews.add(buttonThree);

        // The same scroll view reports offsets for the tab colours and bottom detection, and
        // touches for pull-to-refresh.
        scrollLayout.setOnScrollChangeListener(this);
        scrollLayout.setOnTouchListener(this);

        recyclerView = findViewById(R.id.tutu_main_pull_list);
        // The layout manager must be set before the adapter; vertical scrolling is disabled so the
        // outer NestedScrollView scrolls the podium and list together.
        setRecyclerViewLayoutManager();
        initAdapter();
        if (getArguments() != null) {
            currentFragmentTag = getArguments().getString(EXTRA_FRAGMENT_TYPE);
            currentTableTag = getArguments().getString(EXTRA_TABLE_TYPE);
            page = getArguments().getInt(PAGE);
            // the last ranking page offers a way back home instead of a next list
            if (page == 7) {
                nextList.setText(getResources().getString(R.string.back_home));
            } else {
                nextList.setText(getResources().getString(R.string.the_next_list));
            }
        }
        // If either tag is missing, the page stays in the loading state and baseRankingPresenter
        // stays null, so no request is made.
        if (StringUtils.isEmpty(currentFragmentTag) || StringUtils.isEmpty(currentTableTag)) {
            ToastUtils.createToast().show(getContext(), R.string.app_error);
            setLoadingStatus(TutuLoadingView.STATUS_LOADING);
        } else {
            baseRankingPresenter = new BaseRankingPresenter(this, getActivity());
            // Load mode 0 is the initial load; this class also uses 1 for pull-to-refresh and 2
            // for reaching the bottom.
            getRankingList(0);
        }

    }

    /**
     * The RecyclerView gets the load-more wrapper rather than the adapter itself, so list changes
     * are announced through mLoadMoreWrapper, as bindData does.
     */
    protected void initAdapter() {
        rankingListAdapter = new RankingListAdapter(getContext());
        rankingListAdapter.setOnItemClickListener(this);
        mLoadMoreWrapper = new WelvelorLoadMoreWrapper<>(rankingListAdapter);
        mLoadMoreWrapper.setLoadMoreView(R.layout.tutu_pull_load_more_layout);
        recyclerView.setAdapter(mLoadMoreWrapper);
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        mLoadMoreWrapper.setOnLoadMoreListener(this);
    }

    /**
     * Each visibility change scrolls back to the top and restores the top-style tab bar; this can
     * run before initView, hence the null check, and scroll() checks rankTab itself.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        scrollY = 0;
        scroll(0);
        if (scrollLayout != null) {
            scrollLayout.scrollTo(0, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void setRecyclerViewLayoutManager() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_rank_fragment_layout;
    }

    /**
     * The main layout is visible only on success. On failure the header is restored at once; on
     * success it is restored after 150 ms so the "refresh complete" label is seen briefly.
     */
    protected void setLoadingStatus(int status) {
        mainLayout.setVisibility(status == TutuLoadingView.STATUS_SUCCESS ? View.VISIBLE : View.INVISIBLE);
        switch (status) {
            case TutuLoadingView.STATUS_LOADING:
                loadingView.show();
                break;
            case TutuLoadingView.STATUS_FAILED:
                loadingView.setLoadingFailed();
                mLoadMoreWrapper.setLoadMoreStatusFailed();
                canLoadMore = false;
                canRefresh = true;
                canLoadMore = true;
                reset();
                break;
            case TutuLoadingView.STATUS_SUCCESS:
                loadingView.dismiss();
                mLoadMoreWrapper.setLoadMoreStatusNormal();
                mTitleTextView.setText(getResources().getString(R.string.cube_ptr_refresh_complete));
                canRefresh = true;
                canLoadMore = true;

                // The no-argument Handler binds to the calling thread's Looper, so this callback
                // runs on the main thread when called from there.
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
     * Undoes a pull: hides the pull header, restores the image height and padding, and clears the
     * drag state. It does nothing while mHeight is 0, because no drag has measured the header yet.
     */
    private void reset() {
        if (mHeight != 0) {
            loadMore.setVisibility(View.INVISIBLE);
            mRankBg.setLayoutParams(new RelativeLayout.LayoutParams(mRankBg.getWidth(), mHeight)); //填充控件
            mainLayout.setPadding(mainLayout.getPaddingLeft(), mPaddingTop, mainLayout.getPaddingRight(), mainLayout.getPaddingBottom());
            downY = 0;
            isRefresh = false;
        }
    }

    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        // The position indexes the adapter list directly; only ListAppBean items open the detail
        // screen, and any other item type is ignored.
        IMulTypeHelper iMulTypeHelper = rankingListAdapter.getAdapterList().get(position);
        if (iMulTypeHelper instanceof ListAppBean) {
            ListAppBean appInfo = (ListAppBean) iMulTypeHelper;
            TutuAppDetailActivity.startAppDetailActivity(getActivity(), holder.getView(R.id.tutu_app_list_item_icon), appInfo);
        }
    }

    @Override
    public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void showProgress() {
        // The presenter's progress and error callbacks all map onto setLoadingStatus.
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

    /**
     * The podium is filled only from the first response; later pages only add rows. With a
     * rankUpList of two apps, rows 0 and 1 are filled and button 2 is hidden.
     */
    @Override
    public void bindData(FragmentListNetBean fragmentListNetBean) {
        Log.e(TAG, "bindData: " + (fragmentListNetBean == null));
        if (this.fragmentListNetBean == null) {
            this.fragmentListNetBean = fragmentListNetBean;
            for (int i = 0; i < 3; i++) {
                if (i < fragmentListNetBean.rankUpList.size()) {
                    ListAppBean appInfo = (ListAppBean) fragmentListNetBean.rankUpList.get(i);
                    // The icon is loaded only when the app has a cover URL and image loading is
                    // enabled; otherwise the default icon is used.
                    if (!StringUtils.isEmpty(appInfo.getIconCover()) && TutuConstants.isLoadImage(getContext())) {
                        int radius = getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
                        // A copy of i is needed because the lambda can capture only effectively
                        // final locals.
                        int finalI = i;
                        ImageController.getImageStatus(getContext(), () ->
                                ImageDisplay.getImageDisplay().displayRoundImage(iconViews.get(finalI), radius, appInfo.getIconCover(), R.mipmap.list_default_icon));
                    } else {
                        iconViews.get(i).setImageResource(R.mipmap.list_default_icon);
                    }
                    textViews.get(i).setText(appInfo.getAppName());
                    buttonViews.get(i).setVisibility(View.VISIBLE);
                    // The button carries its app as a tag and refreshes its state for that app.
                    buttonViews.get(i).setTag(appInfo);
                    buttonViews.get(i).resetStatus();
                } else {
                    buttonViews.get(i).setVisibility(View.INVISIBLE);
                }
            }
        }
        // currentPage 1 marks a fresh first page, for example after a pull-to-refresh, so old rows
        // are cleared before the new ones are added.
        if (rankingListAdapter.getItemCount() > 0 && fragmentListNetBean.currentPage == 1) {
            rankingListAdapter.removeAllData();
        }
        Log.e(TAG, "bindData: " + rankingListAdapter.getItemCount());
        // A non-empty page is added and more loading is allowed; an empty page means the list has
        // ended, so the footer shows empty, the next-list button appears and bottom-triggered
        // loads stop.
        if (fragmentListNetBean.appBeanList.size() > 0 ) {
            rankingListAdapter.addAdapterData(fragmentListNetBean.appBeanList);
            mLoadMoreWrapper.setLoadMoreStatusLoading();
            nextList.setVisibility(View.GONE);
            canLoadMore = true;

        } else {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
            canLoadMore = false;
            nextList.setVisibility(View.VISIBLE);
        }
        // Notifies the wrapper, since it is the adapter attached to the RecyclerView.
        mLoadMoreWrapper.notifyDataSetChanged();

    }

    /**
     * This exact message is treated as the end of the list rather than an error; any other message
     * is shown and loading is allowed again. The full failure screen appears only when no rows are
     * shown yet.
     */
    @Override
    public void showLoadListError(String message) {
        if (message.equals("Sorry, the system is busy")) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
            nextList.setVisibility(View.VISIBLE);
        } else {
            ToastUtils.createToast().show(getContext(), message);
            canLoadMore = true;
        }
        if (rankingListAdapter.getItemCount() <= 0) {
            setLoadingStatus(TutuLoadingView.STATUS_FAILED);
        }
    }

    @Override
    public void onLoadMoreRequested() {

    }


    /**
     * diff is the child's bottom minus the visible bottom edge. Example: bottom 3000, height 1800,
     * scroll 1200 gives diff 0, which loads the next page with mode 2; canLoadMore stops repeat
     * calls until the answer arrives.
     */
    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.scrollY = scrollY;
        scroll(scrollY);
        View view = v.getChildAt(0);
        int diff = (view.getBottom() - (v.getHeight() + v.getScrollY()));
        if (diff == 0 && canLoadMore) {
            getRankingList(2);
        }
    }

    /**
     * Clears both flags before the request; baseRankingPresenter is set only when both tags are
     * present.
     */
    public void getRankingList(int load) {
        canLoadMore = false;
        isRefresh = false;
        baseRankingPresenter.getRankingList(load, currentFragmentTag, currentTableTag);
    }

    /**
     * Reapplies the tab colours for the stored offset without a new scroll event.
     */
    public void scroll() {
        scroll(scrollY);
    }

    // fades the tab bar from the transparent header style to the white bar style while scrolling
    public void scroll (int scrollY) {
        if (rankTab != null) {
            // The fade spans a third of the tab bar's height divided further: a 140 px bar gives
            // headHeight 40.
            int headHeight = (int) (rankTab.getHeight() / 3.5);
            // At or above the top, the top-style colours apply and the parent is put in mode 0.
            if (scrollY <= 0) {
                rankGame.setTextColor(getResources().getColor(R.color.white));
                rankApp.setTextColor(getResources().getColor(R.color.white));
                rankTab.setBackgroundColor(Color.argb(0, 0, 0, 0));
                myTabLayout.setTextSelectColor(Color.argb(255, 0, 102, 204));
                myTabLayout.setTextUnselectColor(Color.argb(255, 126, 162, 236));
                myTabLayout.setTextSelectBackGroud(Color.argb(255, 0, 68, 204), Color.argb(255, 255, 255, 255));
                StatusBarUtil.setDarkMode(getActivity());
                ((NewRankingFragment) getParentFragment()).setActivityMode(0);
            } else if (scrollY <= headHeight) {
                ((NewRankingFragment) getParentFragment()).setActivityMode(0);
                // Example with headHeight 40 and scrollY 20: the fraction is 0.5, alpha is 127.5,
                // the label grey becomes 127 and the bar background alpha becomes 127.
                float alpha = 255 * ((float) scrollY / headHeight);
                int textGrey = (int) (255 - alpha);
                rankGame.setTextColor(Color.argb(255, textGrey, textGrey, textGrey));
                rankApp.setTextColor(Color.argb(255, textGrey, textGrey, textGrey));
                rankTab.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                // Each channel moves linearly from its top value to its scrolled value; at
                // fraction 1 the selected colour reaches (11, 57, 95) and the unselected one (154,
                // 173, 214), the same values the last branch sets.
                myTabLayout.setTextSelectColor(Color.argb(255, (int) (11 * ((float) scrollY / headHeight)), 102 - (int) (45 * ((float) scrollY / headHeight)), 204 - (int) (109 * ((float) scrollY / headHeight))));
                myTabLayout.setTextUnselectColor(Color.argb(255, 126 + (int) (28 * ((float) scrollY / headHeight)), 162 + (int) (11 * ((float) scrollY / headHeight)), 236 - (int) (22 * ((float) scrollY / headHeight))));
                StatusBarUtil.setDarkMode(getActivity());
                // The selected tab's two background colours blend in the same way, reaching (245,
                // 246, 247) and (217, 231, 255) at fraction 1.
                myTabLayout.setTextSelectBackGroud(Color.argb(255, (int) (245 * ((float) scrollY / headHeight)), 68 + (int) (178 * ((float) scrollY / headHeight)), 204 + (int) (43 * ((float) scrollY / headHeight))), Color.argb(255, 255 - (int) (38 * ((float) scrollY / headHeight)), 255 - (int) (24 * ((float) scrollY / headHeight)), 255));

            } else {
                ((NewRankingFragment) getParentFragment()).setActivityMode(1);
                // Past the fade distance the parent is put in mode 1, with a light status bar and
                // an opaque white bar.
                rankGame.setTextColor(getResources().getColor(R.color.tutu_action_black));
                rankApp.setTextColor(getResources().getColor(R.color.tutu_action_black));
                StatusBarUtil.setLightMode(getActivity());
                rankTab.setBackgroundColor(Color.argb(255, 255, 255, 255));
                myTabLayout.setTextSelectColor(Color.argb(255, 11, 57, 95));
                myTabLayout.setTextUnselectColor(Color.argb(255, 154, 173, 214));
                myTabLayout.setTextSelectBackGroud(Color.argb(255, 245, 246, 247), Color.argb(255, 217, 231, 255));
            }
        }
    }


    /**
     * Builds a rounded background from two colour resources. The selected state is added first
     * because StateListDrawable uses the first matching entry, and the empty state set matches any
     * state.
     */
    public StateListDrawable getStateListDrawable(int normalResId, int selectedResId) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int radius = getResources().getDimensionPixelSize(R.dimen.corner);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getResources().getColor(normalResId));
        drawable.setCornerRadius(radius);
        GradientDrawable selectedDrawable = new GradientDrawable();
        selectedDrawable.setColor(getResources().getColor(selectedResId));
        selectedDrawable.setCornerRadius(radius);
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        stateListDrawable.addState(new int[]{}, drawable);
        return stateListDrawable;
    }

    /**
     * On the last page (7) the next-list button opens the main activity; otherwise it asks the
     * parent to show page + 1.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tutu_rank_next_list:
                if (page == 7) {
                    TutuMainActivity.startMainActivity(getContext(), 0, 0);
                } else {
                    ((NewRankingFragment) getParentFragment()).setCurrentItem(page + 1);
                }
                break;
            default:
                // A podium row is matched by identity against layoutViews, and the loop is bounded
                // by both the app count and the three rows.
                for (int i = 0; i < fragmentListNetBean.rankUpList.size() && i < layoutViews.size(); i++) {
                    if (layoutViews.get(i) == v && fragmentListNetBean.rankUpList != null) {
                        ListAppBean appInfo = (ListAppBean) fragmentListNetBean.rankUpList.get(i);
                        if (appInfo != null) {
                            TutuAppDetailActivity.startAppDetailActivity(getActivity(), iconViews.get(i), appInfo);            }
                    }
                }
                break;
        }
    }

    // pull-to-refresh on the ranking header
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                // ACTION_DOWN is ignored, so the start point of a drag is taken from its first
                // move.
                if (downY == 0) {
                    downY = event.getY();
                }
                // Measured here instead of in initView, since the image has a height only after
                // layout.
                if (mHeight == 0) {
                    mHeight = mRankBg.getHeight();
                }
                // Pull distance is y minus (downY + scrollY); the header stretches only at the top
                // of the scroll view and only for a downward drag.
                if (scrollY != 0 || event.getY() - (downY + scrollY) <= 0) {
                    loadMore.setVisibility(View.INVISIBLE);
                    isRefresh = false;
                } else {
                    loadMore.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    mRotateView.setVisibility(View.INVISIBLE);
                    mTitleTextView.setTextColor(getResources().getColor(R.color.white));
                    // The header follows half the finger: a 300 px pull adds 150 px to both the
                    // image height and the top padding.
                    float ratio = 0.5f;
                    float up = event.getY() - (downY + scrollY);
                    mRankBg.setLayoutParams(new RelativeLayout.LayoutParams(mRankBg.getWidth(), (int) (mHeight + up * ratio))); //填充控件
                    mainLayout.setPadding(mainLayout.getPaddingLeft(), (int) (mPaddingTop + up * ratio), mainLayout.getPaddingRight(), mainLayout.getPaddingBottom());
                    // Below 250 px the pull-down text shows and a flipped arrow turns back; at 250
                    // px or more the arrow flips once and the release text shows.
                    if (event.getY() - (downY + scrollY) < 250) {
                        mTitleTextView.setText(getResources().getString(R.string.cube_ptr_pull_down));
                        if (isPull) {
                            if (mRotateView != null) {
                                mRotateView.clearAnimation();
                                mRotateView.startAnimation(mReverseFlipAnimation);
                            }
                            isPull = false;
                        }
                    } else if (!isPull) {
                        mTitleTextView.setText(getResources().getString(R.string.cube_ptr_release_to_refresh));
                        if (mRotateView != null) {
                            mRotateView.clearAnimation();
                            mRotateView.startAnimation(mFlipAnimation);
                        }
                        isPull = true;
                    }
                    // Makes onTouch return true, so the move is consumed while pulling.
                    isRefresh = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Releasing past 250 px with refresh allowed shows the refreshing state and
                // reloads with mode 1; the header stays stretched until setLoadingStatus calls
                // reset(). Otherwise the header is restored at once.
                if (downY != 0 && event.getY() - (downY + scrollY) >= 250 && canRefresh) {
                    mRotateView.clearAnimation();
                    mRotateView.setVisibility(View.INVISIBLE);
                    mProgressBar.setVisibility(View.VISIBLE);
                    mTitleTextView.setVisibility(View.VISIBLE);
                    mTitleTextView.setText(getResources().getString(R.string.cube_ptr_refreshing));
                    getRankingList(1);
                } else if (mHeight != 0) {
                    loadMore.setVisibility(View.INVISIBLE);
                    mRankBg.setLayoutParams(new RelativeLayout.LayoutParams(mRankBg.getWidth(), mHeight));
                    mainLayout.setPadding(mainLayout.getPaddingLeft(), mPaddingTop, mainLayout.getPaddingRight(), mainLayout.getPaddingBottom());
                    downY = 0;
                    isRefresh = false;
                }

                break;
        }
        // Returning true consumes the event, so the scroll view does not scroll during a pull.
        return isRefresh;
    }

    @Override
    public void onRetry(Object retry) {
        // Retry reloads the first page only while refresh is allowed.
        if (canRefresh) {
            getRankingList(0);
        }
    }

    /**
     * Each animation turns the arrow half a turn about its centre in 150 ms at a constant rate;
     * fillAfter keeps the end angle, so the reverse animation starts where the flip stopped.
     */
    private void buildAnimation() {
        mFlipAnimation = new RotateAnimation(0, -180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        mFlipAnimation.setInterpolator(new LinearInterpolator());
        mFlipAnimation.setDuration(150);
        mFlipAnimation.setFillAfter(true);

        mReverseFlipAnimation = new RotateAnimation(-180, 0,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF,
                0.5f);
        mReverseFlipAnimation.setInterpolator(new LinearInterpolator());
        mReverseFlipAnimation.setDuration(150);
        mReverseFlipAnimation.setFillAfter(true);
    }
}
