/*
 * Fetches the paged list of specials into a generic list view through a model created at field
 * initialization. The only argument is the page flag derived from pullMode, posted with the
 * presenter's composite disposable.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.SpecialListModel;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class SpecialListPresenter extends AbsPresenter<FragmentListView> {
    /**
     * Unlike the detail model, this one takes no Activity, so it can be built here.
     */
    private SpecialListModel specialListModel = new SpecialListModel();

    public SpecialListPresenter(FragmentListView fragmentListView) {
        super(fragmentListView);
    }

    /**
     * INIT shows progress and sends "0". REFRESH also sends "0", without progress. Any other value,
     * e.g. ADD, sends "1".
     */
    public void getSpacialList(int pullMode) {
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }
        this.specialListModel.postServerNet(getCompositeDisposable(), this.specialListModel.createCallback(getView()), (pullMode == PRESENTER_LOAD_STATE_INIT || pullMode == PRESENTER_LOAD_STATE_REFRESH) ? "0" : "1");
    }
}
