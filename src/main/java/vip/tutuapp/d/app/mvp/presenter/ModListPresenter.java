package vip.tutuapp.d.app.mvp.presenter;

import android.app.Activity;

import vip.tutuapp.d.app.mvp.model.ModListModel;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class ModListPresenter extends AbsPresenter<FragmentListView> {

    private ModListModel modListModel;

    public ModListPresenter(FragmentListView view, Activity activity) {
        super(view);

        modListModel = new ModListModel(activity);
    }


    /**
     * Progress shows only for pullMode 0. pullMode 0 or 1 sends mode "0", any other value "1".
     * Mode is the only value sent.
     */
    public void getModList(int pullMode) {
        if (pullMode == 0) {
            getView().showProgress();
        }
        String mode = "1";
        if (pullMode == 0 || pullMode == 1) {
            mode = "0";
        }


        modListModel.postServerNet(getCompositeDisposable(), modListModel.createCallback(getView()), mode);
    }
}
