package vip.tutuapp.d.app.mvp.presenter;

import android.app.Activity;

import vip.tutuapp.d.app.mvp.model.RankingListModel;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class RankingListPresenter extends AbsPresenter<FragmentListView> {
    private RankingListModel fragmentListModel;

    public RankingListPresenter(FragmentListView view, Activity activity) {
        super(view);
        fragmentListModel = new RankingListModel(activity);
    }


    public void getRankingListByTag(String code, int pullMode) {

        // Progress shows only for pullMode 0. pullMode 0 or 1 sends mode "0", any other value "1".
        if (pullMode == 0) {
            getView().showProgress();
        }
        String mode = "1";
        if (pullMode == 0 || pullMode == 1) {
            mode = "0";
        }

        // Mode goes before the ranking code in the request.
        fragmentListModel.postServerNet(getCompositeDisposable(), fragmentListModel.createCallback(getView()), mode, code);
    }
}
