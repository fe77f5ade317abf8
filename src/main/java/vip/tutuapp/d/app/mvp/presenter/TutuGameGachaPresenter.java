package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.TutuGameGachaModel;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class TutuGameGachaPresenter extends AbsPresenter<FragmentListView> {
    private TutuGameGachaModel fragmentListModel = new TutuGameGachaModel();

    public TutuGameGachaPresenter(FragmentListView fragmentListView) {
        super(fragmentListView);
    }

    /**
     * pullMode only decides whether progress shows (INIT does). No page flag is sent, just an empty
     * argument array, whatever pullMode is.
     */
    public void getGameGacha(int pullMode) {
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }
        this.fragmentListModel.postServerNet(getCompositeDisposable(), this.fragmentListModel.createCallback(getView()), new String[0]);
    }
}
