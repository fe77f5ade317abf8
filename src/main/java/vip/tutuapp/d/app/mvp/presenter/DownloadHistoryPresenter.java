package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.DownloadHistoryModel;
import vip.tutuapp.d.app.mvp.view.FragmentListView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class DownloadHistoryPresenter extends AbsPresenter<FragmentListView> {

    private DownloadHistoryModel downloadHistoryModel;

    public DownloadHistoryPresenter(FragmentListView view) {
        super(view);
        downloadHistoryModel = new DownloadHistoryModel();
    }

    /**
     * Only pageMode 0 shows progress. The array holds just the mode: pageMode 0 or 1 gives "0",
     * anything else gives "1".
     */
    public void getHistory(int pageMode) {

        if (pageMode == 0) {
            getView().showProgress();
        }

        String mode = "1";
        if (pageMode == 0 || pageMode == 1) {
            mode = "0";
        }

        downloadHistoryModel.postServerNet(getCompositeDisposable(),
                downloadHistoryModel.createCallback(getView()),
                new String[]{mode});
    }
}
