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
     * i only decides whether progress shows (0 does). No page flag is sent, just an empty argument
     * array, whatever i is.
     */
    public void getGameGacha(int i) {
        if (i == 0) {
            getView().showProgress();
        }
        this.fragmentListModel.postServerNet(getCompositeDisposable(), this.fragmentListModel.createCallback(getView()), new String[0]);
    }
}
