package vip.tutuapp.d.app.mvp.presenter;

import android.app.Activity;
import android.util.Log;

import vip.tutuapp.d.app.mvp.model.FragmentListModel;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

/**
 * Presenter for type-filtered lists. The model is built with the hosting Activity.
 */
public class FragmentListPresenter extends AbsPresenter<FragmentListView> {
    private FragmentListModel fragmentListModel;

    public FragmentListPresenter(FragmentListView view, Activity activity) {
        super(view);
        fragmentListModel = new FragmentListModel(activity);
    }


    public void getFragmentListByType(String type, int pullMode) {
        if (pullMode == 0) {
            getView().showProgress();
        }
        // pullMode 0 or 1 sends mode "0", and anything else sends "1". Progress appears only for
        // 0.
        String mode = "1";
        if (pullMode == 0 || pullMode == 1) {
            mode = "0";
        }
        Log.e("TAG123122331", "getFragmentListByType: ");
        // Mode comes before type in the request.
        fragmentListModel.postServerNet(getCompositeDisposable(), fragmentListModel.createCallback(getView()), mode, type);
    }
}
