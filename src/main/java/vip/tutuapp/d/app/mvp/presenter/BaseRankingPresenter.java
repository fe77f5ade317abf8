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
     * pageMode 0 or 1 sends mode "0" and other values send "1", while only 0 shows progress. The
     * name and url follow the mode unchanged.
     */
    public void getRankingList(int pageMode, String name, String url) {

        if (pageMode == 0) {
            getView().showProgress();
        }

        String mode = "1";
        if (pageMode == 0 || pageMode == 1) {
            mode = "0";
        }

        baseRankingModel.postServerNet(getCompositeDisposable(),
                baseRankingModel.createCallback(getView()),
                new String[]{mode, name, url});
    }
}
