/*
 * Loads the search landing data and its game or soft range lists through one model built with the
 * Activity. Each request's callback is created with a tag taken from the model that matches the
 * request, so the main data, game range and soft range each get their own tag.
 */
package vip.tutuapp.d.app.mvp.presenter;

import android.app.Activity;

import com.welvelor.android.utils.StringUtils;

import vip.tutuapp.d.app.mvp.model.SearchMainModel;
import vip.tutuapp.d.app.mvp.view.SearchMainView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class SearchMainPresenter extends AbsPresenter<SearchMainView> {
    private SearchMainModel searchMainModel;

    public SearchMainPresenter(SearchMainView searchMainView, Activity activity) {
        super(searchMainView);
        this.searchMainModel = new SearchMainModel(activity);
    }

    public void getSearchMainData() {
        // The view may be null here; progress is then skipped, yet the request is still posted.
        if (getView() != null) {
            getView().showLoadingProgress();
        }
        this.searchMainModel.postServerNet(getCompositeDisposable(), this.searchMainModel.createCallback(getView(), this.searchMainModel.getMainDataTag()), "search_main");
    }

    /**
     * rangeType is both the request key and the selector: "game" picks the game progress and tag,
     * and any other value picks the soft ones.
     */
    public void getSearchRangeData(String rangeType) {
        if (StringUtils.isEquals(rangeType, "game")) {
            getView().showLoadGameProgress();
        } else {
            getView().showLoadSoftProgress();
        }
        // Example: "game" posts key "game" with the game range tag; "soft" posts key "soft" with
        // the soft range tag.
        this.searchMainModel.postServerNet(getCompositeDisposable(), this.searchMainModel.createCallback(getView(), StringUtils.isEquals(rangeType, "game") ? this.searchMainModel.getGameRangeTag() : this.searchMainModel.getSoftRangeTag()), rangeType);
    }
}
