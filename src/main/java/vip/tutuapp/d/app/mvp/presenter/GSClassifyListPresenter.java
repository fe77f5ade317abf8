/*
 * Requests a classify list by type for a FragmentListView. It passes the base presenter's
 * composite disposable and a view callback to a ClassifyListModel.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.ClassifyListModel;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class GSClassifyListPresenter extends AbsPresenter<FragmentListView> {
    private ClassifyListModel fragmentListModel;

    public GSClassifyListPresenter(FragmentListView view) {
        super(view);
        fragmentListModel = new ClassifyListModel();
    }


    /**
     * pullMode here decides only whether progress shows. No mode string is built, and the type
     * alone is sent.
     */
    public void getGSClassifyList(String type, int pullMode) {
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }

        fragmentListModel.postServerNet(getCompositeDisposable(), fragmentListModel.createCallback(getView()), type);
    }

}
