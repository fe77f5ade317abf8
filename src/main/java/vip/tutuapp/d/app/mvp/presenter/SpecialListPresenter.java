package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.SpecialListModel;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class SpecialListPresenter extends AbsPresenter<FragmentListView> {
    private SpecialListModel specialListModel = new SpecialListModel();

    public SpecialListPresenter(FragmentListView fragmentListView) {
        super(fragmentListView);
    }

    /**
     * i of 0 shows progress and sends "0". 1 also sends "0", without progress. Any other value,
     * e.g. 2, sends "1".
     */
    public void getSpacialList(int i) {
        if (i == 0) {
            getView().showProgress();
        }
        this.specialListModel.postServerNet(getCompositeDisposable(), this.specialListModel.createCallback(getView()), (i == 0 || i == 1) ? "0" : "1");
    }
}
