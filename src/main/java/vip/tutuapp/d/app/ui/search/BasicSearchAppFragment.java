/*
 * Base for the search list fragments. It creates a SearchAppPresenter in initView and offers two
 * guarded helpers, one for relevance lookups and one for keyword searches. Each helper quietly
 * drops the call when the presenter does not exist yet or the key is blank. The presenter
 * callbacks are empty here, so each subclass overrides only the ones it uses.
 */
package vip.tutuapp.d.app.ui.search;

import android.os.Bundle;
import android.view.View;

import com.welvelor.android.utils.StringUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;

import vip.tutuapp.d.app.mvp.presenter.SearchAppPresenter;
import vip.tutuapp.d.app.mvp.view.ISearchAppView;
import vip.tutuapp.d.app.ui.main.BaseListFragment;
import vip.tutuapp.d.app.uibean.SearchAppNetResult;

public abstract class BasicSearchAppFragment extends BaseListFragment implements ISearchAppView {

    private SearchAppPresenter searchAppPresenter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        searchAppPresenter = new SearchAppPresenter(this, getActivity());
    }

    /**
     * Cancels every pending presenter request before each new lookup, so only the newest key's
     * query stays in flight.
     */
    protected void getRelevanceKeys(String key) {

        if (searchAppPresenter != null && !StringUtils.isBlank(key)) {
            searchAppPresenter.cancelAllRequest();
            searchAppPresenter.getSearchRelevance(key);
        }
    }

    /**
     * state is passed through unchanged. Unlike getRelevanceKeys, this does not cancel earlier
     * requests. Calls made before initView are silently dropped.
     */
    protected void getSearchResult(int state, String key) {
        if (searchAppPresenter != null && !StringUtils.isBlank(key)) {
            searchAppPresenter.searchKeyWords(state, key);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        searchAppPresenter.cancelAllRequest();
    }

    @Override
    public void showRelevanceProgress() {

    }

    @Override
    public void getRelevanceError(String error) {

    }

    @Override
    public void bindRelevance(SearchAppNetResult searchAppNetResult) {

    }

    /**
     * Returning false means the pull-to-refresh gesture never starts in these lists.
     */
    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View view, View view1) {
        return false;
    }

    @Override
    public void showSearchProgress() {

    }

    @Override
    public void binSearchApp(SearchAppNetResult searchAppNetResult) {

    }

    @Override
    public void getSearchAppError(String error) {

    }
}
