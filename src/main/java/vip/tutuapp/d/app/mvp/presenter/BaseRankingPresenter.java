package vip.tutuapp.d.app.mvp.presenter;

import android.app.Activity;

import vip.tutuapp.d.app.mvp.model.BaseRankingModel;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class BaseRankingPresenter extends AbsPresenter<FragmentListView> {

    private BaseRankingModel baseRankingModel;

    public BaseRankingPresenter(FragmentListView view, Activity activity) {
        super(view);
        baseRankingModel = new BaseRankingModel(activity);
    }

    /**
     * PRESENTER_LOAD_STATE_INIT or _REFRESH sends mode "0" and other values send "1", while only
     * INIT shows progress. The name and url follow the mode unchanged.
     */
    public void getRankingList(int pageMode, String name, String url) {

        if (pageMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }

        String mode = "1";
        if (pageMode == PRESENTER_LOAD_STATE_INIT || pageMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }

        baseRankingModel.postServerNet(getCompositeDisposable(),
                baseRankingModel.createCallback(getView()),
                new String[]{mode, name, url});
    }
}
