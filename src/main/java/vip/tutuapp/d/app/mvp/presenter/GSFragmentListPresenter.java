package vip.tutuapp.d.app.mvp.presenter;

import android.app.Activity;

import vip.tutuapp.d.app.mvp.model.GSFragmentListModel;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

/**
 * Loads lists for a FragmentListView through a GSFragmentListModel built from an Activity. Two
 * overloads share the same progress and mode rules. They differ in how many filter strings follow
 * the mode.
 */
public class GSFragmentListPresenter extends AbsPresenter<FragmentListView> {
    private GSFragmentListModel gsFragmentListModel;

    public GSFragmentListPresenter(FragmentListView view, Activity activity) {
        super(view);
        gsFragmentListModel = new GSFragmentListModel(activity);
    }


    /**
     * Progress shows only for PRESENTER_LOAD_STATE_INIT. Mode is "0" for INIT or REFRESH, else
     * "1".
     */
    public void getGSListByType(int pullMode, String type, String tag) {
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }
        String mode = "1";
        if (pullMode == PRESENTER_LOAD_STATE_INIT || pullMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }
        // The request carries the mode, type and tag, in that order.
        gsFragmentListModel.postServerNet(getCompositeDisposable(), gsFragmentListModel.createCallback(getView()), mode, type, tag);
    }

    /**
     * Same progress and mode rule as the three-argument overload, with a classify name and style
     * added.
     */
    public void getGSListByType(int pullMode, String type, String classifyName, String tag, String style) {
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }
        String mode = "1";
        if (pullMode == PRESENTER_LOAD_STATE_INIT || pullMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }
        // The classify name is sent before the type, the reverse of their order in the parameter
        // list. The tag and style follow.
        gsFragmentListModel.postServerNet(getCompositeDisposable(), gsFragmentListModel.createCallback(getView()), mode, classifyName, type, tag, style);
    }

}
