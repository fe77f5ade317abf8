/*
 * Lets the user pick an app and returns it to the activity that started this one. The list starts
 * with the user's collected apps from CollectPresenter. A keyword returned from
 * TutuForumSearchActivity switches the list to SearchAppPresenter results, and a blank keyword
 * switches it back. pageState picks which presenter serves retry, pull-to-refresh and load-more,
 * passing 0, 1 or 2 for those three cases. Tapping an app row sends that ListAppBean back under
 * "extra_app" with RESULT_OK and closes the screen.
 */
package vip.tutuapp.d.market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.mvp.presenter.CollectPresenter;
import vip.tutuapp.d.app.mvp.presenter.SearchAppPresenter;
import vip.tutuapp.d.app.mvp.view.ICollectView;
import vip.tutuapp.d.app.mvp.view.ISearchAppView;
import vip.tutuapp.d.app.ui.widget.view.DrawableCenterTextView;
import vip.tutuapp.d.app.uibean.CollectNetResult;
import vip.tutuapp.d.app.uibean.SearchAppNetResult;
import vip.tutuapp.d.app.view.TutuLoadingView;

public class TutuForumPostRelevanceActivity extends TutuBaseListActivity implements View.OnClickListener, ICollectView, ISearchAppView {

    //相关App采集帮助类
    private CollectPresenter collectPresenter;

    /**
     * Last non-blank keyword returned from the search screen, or "" after a search is cancelled;
     * it starts as null. It is sent back to the search screen as its initial text and reused for
     * refresh and load-more while pageState is 1.
     */
    private String searchKey;

    //列表当前状态：0 采集列表，1 搜索结果
    private int pageState = 0;
    /**
     * 采集模式状态，我已添加App
     */
    private View collectTitleView;

    /**
     * 自定义App搜索内容
     */
    private DrawableCenterTextView searchKeyView;

    //搜索App接口帮助类
    private SearchAppPresenter searchAppPresenter;

    /**
     * Uses request code 71, so the chosen app reaches the caller's onActivityResult under that
     * code in the "extra_app" extra.
     */
    public static void StartTutuForumRelevanceActivity(Activity mContext) {
        Intent intent = new Intent(mContext, TutuForumPostRelevanceActivity.class);
        mContext.startActivityForResult(intent,71);
        mContext.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_forum_post_relevance_layout;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // Both presenters must exist before the first collect request below and before any
        // onActivityResult, which calls cancelAllRequest on both.
        collectPresenter = new CollectPresenter(this, this);
        searchAppPresenter = new SearchAppPresenter(this, this);

        findViewById(R.id.tutu_forum_post_relevance_widget_back).setOnClickListener(this);
        collectTitleView = findViewById(R.id.tutu_forum_post_relevance_collect_title);
        // The "added apps" title marks collect mode; onActivityResult hides it while search
        // results are shown.
        collectTitleView.setVisibility(View.VISIBLE);
        searchKeyView = (DrawableCenterTextView) findViewById(R.id.tutu_forum_post_relevance_search);
        searchKeyView.setOnClickListener(this);

        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
        collectPresenter.getAppCollectList(0);
    }

    @Override
    public void setRecyclerViewLayoutManager() {
        recyclerView.setLayoutManager(getDefaultLayoutManager());
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_forum_post_relevance_widget_back) {
            finish();
        } else if (v.getId() == R.id.tutu_forum_post_relevance_search) {
            // The result comes back through onActivityResult with request code 72, carrying the
            // keyword in "forum_search_key".
            TutuForumSearchActivity.StartTutuForumSearchActivity(this, searchKey);
        }
    }


    @Override
    public void onItemClick(View view, ViewHolder holder, int position) {
        // Only rows of the app item layout return a result; other view types are ignored and the
        // screen stays open.
        if (holder.getItemViewType() == R.layout.tutu_app_list_item_layout) {
            ListAppBean bean = (ListAppBean) recyclerViewAdapter.getAdapterList().get(position);
            Intent intent = new Intent();
            intent.putExtra("extra_app", bean);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        // The closing animation mirrors the right-to-left slide used when opening.
        System.gc();
    }

    @Override
    public void onRetry(Object model) {
        super.onRetry(model);
        // Retry repeats the initial request with argument 0 for whichever list is current.
        if (pageState == 0) {
            collectPresenter.getAppCollectList(0);
        } else {
            searchAppPresenter.searchKeyWords(0, searchKey);
        }
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Pull-to-refresh passes 1; binCollectData and binSearchApp treat a page-1 reply as a full
        // replacement.
        if (pageState == 0) {
            collectPresenter.getAppCollectList(1);
        } else {
            searchAppPresenter.searchKeyWords(1, searchKey);
        }
    }

    @Override
    public void onLoadMoreRequested() {
        super.onLoadMoreRequested();
        // Load-more passes 2 and the reply is appended to the current rows.
        if (pageState == 0) {
            collectPresenter.getAppCollectList(2);
        } else {
            searchAppPresenter.searchKeyWords(2, searchKey);
        }
    }

    /**
     * These search-suggestion callbacks leave the screen unchanged; suggestions are shown in
     * TutuForumSearchActivity.
     */
    @Override
    public void showRelevanceProgress() {

    }

    @Override
    public void getRelevanceError(String message) {

    }

    @Override
    public void bindRelevance(SearchAppNetResult searchAppNetResult) {

    }

    /**
     * The sync and save collect callbacks leave the screen unchanged; only the collect-list
     * callbacks below update the UI.
     */
    @Override
    public void showSyncCollectProgress() {

    }

    @Override
    public void syncCollectError(String message) {
    }


    @Override
    public void syncCollectSuccess() {

    }

    @Override
    public void saveCollectProgress() {

    }

    @Override
    public void saveCollectError(String message) {

    }

    @Override
    public void saveCollectSuccess(String result) {

    }

    @Override
    public void getCollectListProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
    }

    @Override
    public void getCollectListError(String message) {
        ToastUtils.createToast().show(getContext(), message);
        // With rows already shown, the error only resets the refresh header or the load-more
        // footer, keeping the list. With an empty list, the whole page switches to STATUS_FAILED.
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

    @Override
    public void binCollectData(CollectNetResult collectNetResult) {
        // A page-1 reply ends the refresh and replaces the rows, while later pages are appended.
        // The footer is then reset to normal before the end test below.
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
        if (collectNetResult.getCurrentPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (collectNetResult.getCollectList().size() > 0) {
            recyclerViewAdapter.addAdapterData(collectNetResult.getCollectList());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Load-more stops when fewer than 30 rows are held or all rows are loaded. For example, 20
        // rows stops at once, 30 of 45 keeps load-more on, and 45 of 45 stops.
        if (recyclerViewAdapter.getAdapterList().size() < 30 || recyclerViewAdapter.getAdapterList().size() >= collectNetResult.getDataCount()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    public void showSearchProgress() {
        // The old rows are cleared first, so a later failure with no rows shows the full-page
        // failed state.
        recyclerViewAdapter.clearAdapterData();
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);

    }

    @Override
    public void getSearchAppError(String message) {
        ToastUtils.createToast().show(getContext(), message);
        // Same rule as getCollectListError: keep shown rows and reset only the header or footer,
        // or fail the whole page when empty.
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

    @Override
    public void binSearchApp(SearchAppNetResult searchAppNetResult) {
        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
        if (searchAppNetResult.getCurrentPage() == 1) {
            ptrClassicFrameLayout.refreshComplete();
            if (recyclerViewAdapter.getItemCount() > 0) {
                recyclerViewAdapter.removeAllData();
            }
        }
        if (searchAppNetResult.getResultHelperList().size() > 0) {
            recyclerViewAdapter.addAdapterData(searchAppNetResult.getResultHelperList());
        }
        mLoadMoreWrapper.setLoadMoreStatusNormal();
        // Unlike the collect list, there is no 30-row check; only reaching getDataCount ends
        // load-more, so 30 of 45 continues.
        if (recyclerViewAdapter.getAdapterList().size() >= searchAppNetResult.getDataCount()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 72 with data is handled. Leaving the search screen without a result gives
        // null data and keeps the current mode.
        if (data != null) {
            if (requestCode == 72) {
                String key = data.getStringExtra("forum_search_key");
                // A non-blank key enters search mode. Pending requests from both presenters are
                // cancelled, so late collect or old search replies cannot land in the new list.
                if (!StringUtils.isBlank(key)) {
                    searchKey = key;
                    recyclerViewAdapter.clearAdapterData();
                    collectTitleView.setVisibility(View.GONE);
                    collectPresenter.cancelAllRequest();
                    searchKeyView.setText(key);
                    searchAppPresenter.cancelAllRequest();
                    searchAppPresenter.searchKeyWords(0, key);
                    pageState = 1;
                } else {
                    //取消搜索
                    pageState = 0;
                    // A blank key from the search screen cancels the search: the hint and title
                    // come back, pending requests are dropped and the collect list reloads from
                    // the start.
                    searchKey = "";
                    searchKeyView.setText(R.string.forum_post_relevance_search_hint);
                    recyclerViewAdapter.clearAdapterData();
                    collectTitleView.setVisibility(View.VISIBLE);
                    searchAppPresenter.cancelAllRequest();
                    collectPresenter.cancelAllRequest();
                    collectPresenter.getAppCollectList(0);
                }
            }

        }
        // The superclass still receives every result, including request 71 and results with null
        // data.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending requests from both presenters are cancelled so their callbacks do not reach a
        // destroyed activity.
        searchAppPresenter.cancelAllRequest();
        collectPresenter.cancelAllRequest();
    }
}
