/*
 * Drives the search screen's two requests: relevance results for a keyword and the paged result
 * list. Both methods post through one model built with the hosting Activity, tagging each request
 * with a key ("search_relevance" or "search_result"). Each passes a listener made for the same
 * view, together with the presenter's composite disposable.
 */
package vip.tutuapp.d.app.mvp.presenter;

import android.app.Activity;

import vip.tutuapp.d.app.mvp.model.SearchAppModel;
import vip.tutuapp.d.app.mvp.view.ISearchAppView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class SearchAppPresenter extends AbsPresenter<ISearchAppView> {
    private SearchAppModel searchAppModel;

    public SearchAppPresenter(ISearchAppView iSearchAppView, Activity activity) {
        super(iSearchAppView);
        // The model needs the Activity, so it is built here rather than at field initialization.
        this.searchAppModel = new SearchAppModel(activity);
    }

    /**
     * Always shows the relevance progress first; the keyword is the only argument after the key.
     */
    public void getSearchRelevance(String keyword) {
        getView().showRelevanceProgress();
        this.searchAppModel.postServerNet(getCompositeDisposable(), this.searchAppModel.createRelevanceModelListener(getView()), "search_relevance", keyword);
    }

    /**
     * pullMode sets paging and progress. INIT shows the search progress and sends "0", REFRESH
     * sends "0" without progress, and any other value, such as ADD, sends "1".
     */
    public void searchKeyWords(int pullMode, String keyword) {
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showSearchProgress();
        }
        String pageFlag = (pullMode == PRESENTER_LOAD_STATE_INIT || pullMode == PRESENTER_LOAD_STATE_REFRESH) ? "0" : "1";
        this.searchAppModel.postServerNet(getCompositeDisposable(), this.searchAppModel.createSearchKeyWordsModelListener(getView()), "search_result", pageFlag, keyword);
    }
}
