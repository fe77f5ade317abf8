/*
 * Loads a ranking list by area code for a FragmentListView through a RankingListModel built from
 * an Activity. The pull mode decides whether progress shows and which mode string is sent with the
 * code.
 */
package vip.tutuapp.d.app.mvp.presenter;

import android.app.Activity;

import vip.tutuapp.d.app.mvp.model.RankingListModel;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class RankingListPresenter extends AbsPresenter<FragmentListView> {
    /**
     * Despite its name, this field holds a RankingListModel.
     */
    private RankingListModel fragmentListModel;

    public RankingListPresenter(FragmentListView view, Activity activity) {
        super(view);
        fragmentListModel = new RankingListModel(activity);
    }


    public void getRankingListByTag(String code, int pullMode) {

        // Progress shows only for PRESENTER_LOAD_STATE_INIT. INIT or REFRESH sends mode "0", any
        // other value "1".
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }
        String mode = "1";
        if (pullMode == PRESENTER_LOAD_STATE_INIT || pullMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }

        // The mode is sent before the code, the reverse of the parameter order.
        fragmentListModel.postServerNet(getCompositeDisposable(), fragmentListModel.createCallback(getView()), mode, code);
    }
}
