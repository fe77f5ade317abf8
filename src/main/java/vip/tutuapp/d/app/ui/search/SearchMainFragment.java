/*
 * Builds the search landing page. It shows hot keywords, two recommendation grids (software and
 * games), each with its own change button, and the search history stored in SearchHistoryDb.
 * initView finds and wires every view, shows the loading state and asks SearchMainPresenter for
 * the page data. The presenter answers through the SearchMainView callbacks: bindSearchMainData
 * fills all three sections at once, and the per-grid callbacks refresh a single grid. Clicks on
 * hot words and history keys are forwarded to the host TutuSearchActivity. Clicks on grid items
 * open the app detail screen.
 */
package vip.tutuapp.d.app.ui.search;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welvelor.android.fragment.base.BaseFragment;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.db.SearchHistoryDb;
import vip.tutuapp.d.app.mvp.presenter.SearchMainPresenter;
import vip.tutuapp.d.app.mvp.view.SearchMainView;
import vip.tutuapp.d.app.ui.widget.gridview.PopularItemView;
import vip.tutuapp.d.app.ui.widget.view.SearchHistoryItemView;
import vip.tutuapp.d.app.ui.widget.view.SearchHotItemView;
import vip.tutuapp.d.app.ui.widget.view.SquareGridView;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.app.view.SearchHotView;
import vip.tutuapp.d.app.view.TutuLoadingView;
import vip.tutuapp.d.market.activity.TutuAppDetailActivity;
import vip.tutuapp.d.market.activity.TutuSearchActivity;

/**
 * The fragment itself is the listener for the clear button, hot items, history rows, loading retry
 * and grid children, so all those callbacks land here.
 */
public class SearchMainFragment extends BaseFragment implements View.OnClickListener, SearchHotItemView.OnHotItemClickListener, SearchHistoryItemView.OnSearchHistoryItemClickListener, SearchMainView, TutuLoadingView.OnRetryClickListener, SquareGridView.OnSquareGridChildClickListener {

    /**
     * Content root, shown only while the loading view is dismissed.
     */
    private View searchMainView;
    private SearchHotView searchHotView;
    /**
     * Both recommendation sections include the same layout, so their children share ids. Each
     * child must be looked up inside its own section root.
     */
    private View recommendSoftView;
    private View recommendGameView;

    private TextView recommendSoftTitle;
    private TextView recommendGameTitle;

    private SquareGridView recommendSoftGridView;
    private SquareGridView recommendGameGridView;

    private View recommendSoftChangeView;
    private View recommendGameChangeView;
    private View searchHistoryView;
    private View clearHistoryView;
    private LinearLayout historyRootView;
    private TutuLoadingView searchLoadingView;

    /*delegate*/
    private SearchMainPresenter searchMainPresenter;

    public static SearchMainFragment newInstance() {
        return new SearchMainFragment();
    }


    @Override
    protected void initView(Bundle savedInstanceState) {

        /*init delegate*/
        searchMainPresenter = new SearchMainPresenter(this, getActivity());

        // The loading view and searchMainView must be assigned before setLoadingStatus runs
        // further down; otherwise it would dereference null.
        searchLoadingView = (TutuLoadingView) findViewById(R.id.tutu_loading_layout);

        searchLoadingView.setOnRetryClickListener(this);

        searchMainView = findViewById(R.id.tutu_search_main_layout);

        searchHotView = (SearchHotView) findViewById(R.id.tutu_search_hot_view);

        recommendSoftView = findViewById(R.id.tutu_search_main_soft);
        recommendGameView = findViewById(R.id.tutu_search_main_game);

        // Both titles resolve the same id, each within its own section, which is why they are not
        // looked up at the fragment level.
        recommendSoftTitle = (TextView) recommendSoftView.findViewById(R.id.tutu_single_square_title);
        recommendGameTitle = (TextView) recommendGameView.findViewById(R.id.tutu_single_square_title);

        recommendSoftTitle.setText(R.string.recommend_soft);
        setTextLeftDrawable(recommendSoftTitle, R.mipmap.search_ic_recom);
        recommendGameTitle.setText(R.string.recommend_game);
        setTextLeftDrawable(recommendGameTitle, R.mipmap.search_ic_game);

        recommendSoftGridView = (SquareGridView) recommendSoftView.findViewById(R.id.tutu_single_square_grid);

        recommendGameGridView = (SquareGridView) recommendGameView.findViewById(R.id.tutu_single_square_grid);

        recommendSoftGridView.setOnSquareGridChildClickListener(this);
        recommendGameGridView.setOnSquareGridChildClickListener(this);

        recommendSoftChangeView = recommendSoftView.findViewById(R.id.tutu_single_square_change);

        recommendGameChangeView = recommendGameView.findViewById(R.id.tutu_single_square_change);

        // A change button asks the presenter for a new batch of one category. The string argument
        // selects which category is reloaded.
        recommendSoftChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_36");
                searchMainPresenter.getSearchRangeData("app");
            }
        });

        recommendGameChangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_37");
                searchMainPresenter.getSearchRangeData("game");
            }
        });

        /*历史纪录部分*/
        searchHistoryView = findViewById(R.id.tutu_search_history_layout);

        clearHistoryView = findViewById(R.id.tutu_search_history_clear);
        clearHistoryView.setOnClickListener(this);

        historyRootView = (LinearLayout) findViewById(R.id.tutu_search_history_item_root);

        // Empties the container before setSearchHistoryState, so the section starts hidden until
        // updateHistory adds rows.
        historyRootView.removeAllViews();

        setSearchHistoryState();

        // Loading is shown before the request, so the content stays hidden until
        // bindSearchMainData or showLoadMainDataError answers.
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
        searchMainPresenter.getSearchMainData();
        // History comes from the local database rather than the network, so it fills in without
        // waiting for the main data.
        updateHistory();
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_search_main_layout;
    }


    /* 0: loading, 1: failed, 2: loaded */
    protected void setLoadingStatus(int state) {
        // Content is visible only in STATUS_SUCCESS. Any other value hides it, and unknown values
        // leave the loading view unchanged.
        searchMainView.setVisibility(state == TutuLoadingView.STATUS_SUCCESS ? View.VISIBLE : View.GONE);
        switch (state) {
            case TutuLoadingView.STATUS_LOADING:
                searchLoadingView.show();
                break;
            case TutuLoadingView.STATUS_FAILED:
                searchLoadingView.setLoadingFailed();
                break;
            case TutuLoadingView.STATUS_SUCCESS:
                searchLoadingView.dismiss();
                break;
        }
    }

    /**
     * On API 21 and above, the overload taking a theme is used; older devices fall back to the
     * one-argument call. setCompoundDrawables draws nothing without bounds, so the bounds are set
     * first to the drawable's minimum size.
     */
    void setTextLeftDrawable(TextView view, int res) {
        Drawable drawable;

        if (Build.VERSION.SDK_INT >= 21) {
            drawable = getResources().getDrawable(res, null);
        } else {
            drawable = getResources().getDrawable(res);
        }

        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Does nothing before initView has assigned the views. Otherwise it rebuilds every row from
     * the database, so the result always matches the stored keys. It then shows or hides the
     * section based on the row count.
     */
    public synchronized void updateHistory() {
        if (searchHistoryView == null) {
            return;
        }

        historyRootView.removeAllViews();

        SearchHistoryDb db = SearchHistoryDb.getSearchDb(getActivity().getApplicationContext());

        for (String key : db.getSearchHistory()) {
            SearchHistoryItemView.attachToViewGroup(historyRootView, 0, key, this);
        }

        setSearchHistoryState();
    }

    /**
     * Needs both views to exist, which means it must be called after initView. A container with no
     * rows hides the whole history section.
     */
    void setSearchHistoryState() {
        searchHistoryView.setVisibility(historyRootView.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The hot area is hidden when the list is empty and rebuilt from scratch otherwise. hotWords
     * must not be null, because its size is read.
     */
    public synchronized void updateHotView(List<String> hotWords) {
        if (searchHotView == null) {
            return;
        }

        searchHotView.removeAllViews();

        searchHotView.setVisibility(hotWords.size() > 0 ? View.VISIBLE : View.GONE);

        for (String word : hotWords) {
            SearchHotItemView itemView = SearchHotItemView.newInstance(getContext(), this);
            itemView.setText(word);
            searchHotView.addHotItem(itemView);
        }
    }

    @Override
    public void onClick(View v) {
        // Of the views that use this listener, only the clear-history button is handled here.
        if (v.getId() == R.id.tutu_search_history_clear) {
            SearchHistoryDb db = SearchHistoryDb.getSearchDb(getContext());
            db.clearSearchKey();
            updateHistory();
        }
    }

    /**
     * The cast requires the host activity to be a TutuSearchActivity.
     */
    @Override
    public void onHotItemClick(String keyWord) {
        ((TutuSearchActivity) getActivity()).searchKeyWord(keyWord);
    }

    /**
     * Removes the row at once, deletes the key, then rebuilds the list from the database. The
     * rebuild also hides the section when the last key is gone.
     */
    @Override
    public void onDeleteHistoryKey(String key, View rootView) {

        historyRootView.removeView(rootView);
        SearchHistoryDb db = SearchHistoryDb.getSearchDb(getContext());
        db.removeSearchKey(key);
        updateHistory();
    }

    @Override
    public void onClickHistoryKey(String key) {
        ((TutuSearchActivity) getActivity()).searchKeyWord(key);
    }

    @Override
    public void showLoadingProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
    }

    /**
     * The change button is hidden while a batch loads, so it cannot be pressed again. bindGameData
     * and showLoadGameError bring it back.
     */
    @Override
    public void showLoadGameProgress() {
        recommendGameChangeView.setVisibility(View.GONE);
    }

    /**
     * Same as the game section: the button returns on bindSoftData or showLoadSoftError.
     */
    @Override
    public void showLoadSoftProgress() {
        recommendSoftChangeView.setVisibility(View.GONE);
    }

    /**
     * This is a full-page failure. The loading view switches to its failed state, and its retry
     * leads to onRetry.
     */
    @Override
    public void showLoadMainDataError(String error) {
        ToastUtils.createToast().show(getContext(), error);
        setLoadingStatus(TutuLoadingView.STATUS_FAILED);
    }

    /**
     * Only the game section failed, so the page stays as it is and the button is restored so the
     * user can try again.
     */
    @Override
    public void showLoadGameError(String error) {
        recommendGameChangeView.setVisibility(View.VISIBLE);
        ToastUtils.createToast().show(getContext(), error);
    }

    @Override
    public void showLoadSoftError(String error) {
        recommendSoftChangeView.setVisibility(View.VISIBLE);
        ToastUtils.createToast().show(getContext(), error);
    }

    /**
     * The grid is cleared first, so each batch replaces the last one. Each item must be a
     * ListAppBean, or the cast throws.
     */
    @Override
    public void bindGameData(List<IMulTypeHelper> gameList) {

        recommendGameChangeView.setVisibility(View.VISIBLE);

        recommendGameGridView.removeAllViews();

        for (IMulTypeHelper helper : gameList) {
            ListAppBean appBean = (ListAppBean) helper;
            PopularItemView itemView = PopularItemView.newInstance(getContext());
            itemView.setPopularAppModel(appBean);
            recommendGameGridView.addView(itemView);
        }
    }

    @Override
    public void bindSoftData(List<IMulTypeHelper> softList) {

        recommendSoftChangeView.setVisibility(View.VISIBLE);

        recommendSoftGridView.removeAllViews();

        for (IMulTypeHelper helper : softList) {
            ListAppBean appBean = (ListAppBean) helper;
            PopularItemView itemView = PopularItemView.newInstance(getContext());
            itemView.setPopularAppModel(appBean);
            recommendSoftGridView.addView(itemView);
        }
    }

    /**
     * The success status comes first so the content becomes visible. Then customList fills the hot
     * words, appBeanList the software grid and popularChannelList the game grid.
     */
    @Override
    public void bindSearchMainData(FragmentListNetBean searchMainData) {

        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);

        updateHotView(searchMainData.customList);

        bindSoftData(searchMainData.appBeanList);

        bindGameData(searchMainData.popularChannelList);
    }

    /**
     * Only reissues the main-data request. The status changes only when the presenter calls back,
     * for example through showLoadingProgress.
     */
    @Override
    public void onRetry(Object tag) {
        searchMainPresenter.getSearchMainData();
    }

    @Override
    public String getFragmentTag() {
        return "SearchMainFragment";
    }

    @Override
    public void onGridChildClick(View view, int position) {

        // Only views whose tag is a ListAppBean open a detail screen. Any other tag, or none, is
        // ignored.
        Object object = view.getTag();

        if (object instanceof ListAppBean) {

            ListAppBean appBean = (ListAppBean) object;

            // A PopularItemView passes its icon view along with the whole bean. Other views open
            // the detail screen by app id alone.
            if (view instanceof PopularItemView) {
                /*动画*/
                TutuAppDetailActivity.startAppDetailActivity(getActivity(), view.findViewById(R.id.tutu_channel_item_icon), appBean);

            } else {
                TutuAppDetailActivity.startAppDetailActivity(getActivity(), appBean.getAppId());
            }
        }
    }


    /**
     * notifyPresenter's counterpart here, searchMainPresenter, exists only after initView, so
     * destroy relies on that having run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        searchMainPresenter.cancelAllRequest();
    }

}
