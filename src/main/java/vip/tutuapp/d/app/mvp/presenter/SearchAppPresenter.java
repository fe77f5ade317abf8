package vip.tutuapp.d.app.mvp.presenter;

import android.app.Activity;

import vip.tutuapp.d.app.mvp.model.SearchAppModel;
import vip.tutuapp.d.app.mvp.view.ISearchAppView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class SearchAppPresenter extends AbsPresenter<ISearchAppView> {
    private SearchAppModel searchAppModel;

    public SearchAppPresenter(ISearchAppView iSearchAppView, Activity activity) {
        super(iSearchAppView);
        this.searchAppModel = new SearchAppModel(activity);
    }

    public void getSearchRelevance(String keyword) {
        getView().showRelevanceProgress();
        this.searchAppModel.postServerNet(getCompositeDisposable(), this.searchAppModel.createRelevanceModelListener(getView()), "search_relevance", keyword);
    }

    /**
     * i sets paging and progress. 0 shows the search progress and sends "0", 1 sends "0" without
     * progress, and any other value, such as 2, sends "1".
     */
    public void searchKeyWords(int i, String keyword) {
        if (i == 0) {
            getView().showSearchProgress();
        }
        String pageFlag = (i == 0 || i == 1) ? "0" : "1";
        this.searchAppModel.postServerNet(getCompositeDisposable(), this.searchAppModel.createSearchKeyWordsModelListener(getView()), "search_result", pageFlag, keyword);
    }
}
