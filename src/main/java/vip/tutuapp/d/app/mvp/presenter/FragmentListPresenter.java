/*
 * Loads a list of items by type for a FragmentListView. It shows progress on the first load and
 * maps the pull mode to "0" or "1". It then passes the mode and the type to a FragmentListModel,
 * together with the base presenter's composite disposable and a callback for the view.
 */
package vip.tutuapp.d.app.mvp.presenter;

import android.app.Activity;
import android.util.Log;

import vip.tutuapp.d.app.mvp.model.FragmentListModel;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class FragmentListPresenter extends AbsPresenter<FragmentListView> {
    private FragmentListModel fragmentListModel;

    public FragmentListPresenter(FragmentListView view, Activity activity) {
        super(view);
        // The model is built from the Activity handed to the constructor, so each presenter has
        // its own model tied to that Activity.
        fragmentListModel = new FragmentListModel(activity);
    }


    public void getFragmentListByType(String type, int pullMode) {
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }
        // PRESENTER_LOAD_STATE_INIT or _REFRESH sends mode "0", and anything else sends "1".
        // Progress appears only for INIT.
        String mode = "1";
        if (pullMode == PRESENTER_LOAD_STATE_INIT || pullMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }
        // Writes an error-level log entry on every call, whatever the pull mode.
        Log.e("TAG123122331", "getFragmentListByType: ");
        // The mode is sent ahead of the type.
        fragmentListModel.postServerNet(getCompositeDisposable(), fragmentListModel.createCallback(getView()), mode, type);
    }
}
