/*
 * Shows paged results for one keyword. setSearchKey clears the list and requests the first batch
 * with state 0, and load-more requests the next with state 2. setLoadingStatus is overridden to
 * toggle an empty-result view as well. binSearchApp sets that view again once it knows the item
 * count.
 */
package vip.tutuapp.d.app.ui.search;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.uibean.SearchAppNetResult;
import vip.tutuapp.d.app.view.TutuLoadingView;

public class SearchResultFragment extends BasicSearchAppFragment {

    private TextView searchResultEmptyView;
    private String searchKey;

    public static SearchResultFragment newInstance() {
        return new SearchResultFragment();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        // The view must be found before setLoadingStatus so the override can toggle it.
        searchResultEmptyView = (TextView) findViewById(R.id.tutu_search_result_empty_view);

        // If no key has been set yet, the blank-key check drops this request and the page stays in
        // the loading state until setSearchKey is called.
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
        /*search key*/
        getSearchResult(0, searchKey);
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_search_result_layout;
    }

    @Override
    protected void setLoadingStatus(int state) {
        super.setLoadingStatus(state);

        // The empty view is null until initView finds it. Here it turns visible on success, and
        // binSearchApp then corrects it from the item count.
        if (null != searchResultEmptyView) {
            searchResultEmptyView.setVisibility(state == TutuLoadingView.STATUS_SUCCESS ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public String getFragmentTag() {
        return "SearchResultFragment";
    }


    /**
     * Can be called before the view exists. The adapter step is then skipped, the request is
     * dropped for lack of a presenter, and initView reuses the stored key.
     */
    public void setSearchKey(String key) {

        searchKey = key;

        if (null != recyclerViewAdapter) {
            recyclerViewAdapter.clearAdapterData();
            recyclerView.scrollToPosition(0);
        }

        getSearchResult(0, searchKey);
    }

    @Override
    public void showSearchProgress() {
        setLoadingStatus(TutuLoadingView.STATUS_LOADING);
    }

    @Override
    public void binSearchApp(SearchAppNetResult searchAppNetResult) {

        setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);

        // Only a current page of exactly 1 resets the list; any other page appends.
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

        // Compares the items held against the server's total. For example, with dataCount 45,
        // batches of 30 and then 15 reach 45 and load-more turns off.
        if (recyclerViewAdapter.getAdapterList().size() >= searchAppNetResult.getDataCount()) {
            mLoadMoreWrapper.setLoadMoreStatusEmpty();
        }

        // The empty view shows only when nothing is listed, overriding what setLoadingStatus set.
        searchResultEmptyView.setVisibility(recyclerViewAdapter.getItemCount() <= 0 ? View.VISIBLE : View.GONE);

    }

    @Override
    public void getSearchAppError(String error) {
        showLoadListError(error);
    }

    /**
     * A retry restarts from state 0 instead of repeating a failed load-more.
     */
    @Override
    public void onRetry(Object tag) {
        getSearchResult(0, searchKey);
    }

    @Override
    public void onLoadMoreRequested() {
        getSearchResult(2, searchKey);
    }

    /**
     * Adds nothing to the base behavior.
     */
    @Override
    public void showError(String error) {
        super.showError(error);
    }
}
