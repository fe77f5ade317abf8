/*
 * Loads a mod list for a FragmentListView through a ModListModel. The model is created from the
 * Activity given to the constructor. The pull mode decides both the progress display and the mode
 * string sent.
 */
package vip.tutuapp.d.app.mvp.presenter;

import android.app.Activity;

import vip.tutuapp.d.app.mvp.model.ModListModel;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class ModListPresenter extends AbsPresenter<FragmentListView> {

    private ModListModel modListModel;

    public ModListPresenter(FragmentListView view, Activity activity) {
        super(view);

        // Built once here and reused by every getModList call.
        modListModel = new ModListModel(activity);
    }


    /**
     * Progress shows only for PRESENTER_LOAD_STATE_INIT. INIT or REFRESH sends mode "0", any
     * other value "1".
     * Mode is the only value sent.
     */
    public void getModList(int pullMode) {
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }
        String mode = "1";
        if (pullMode == PRESENTER_LOAD_STATE_INIT || pullMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }


        modListModel.postServerNet(getCompositeDisposable(), modListModel.createCallback(getView()), mode);
    }
}
