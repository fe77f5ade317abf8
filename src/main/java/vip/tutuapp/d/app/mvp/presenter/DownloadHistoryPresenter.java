/*
 * Loads the download history page by page: getHistory shows progress only on the first load and
 * posts a one-element mode array through DownloadHistoryModel, returning results through a
 * callback built for the FragmentListView.
 */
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
     * Only PRESENTER_LOAD_STATE_INIT shows progress. The array holds just the mode: INIT or
     * REFRESH gives "0", anything else gives "1".
     */
    public void getHistory(int pageMode) {

        if (pageMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showProgress();
        }

        String mode = "1";
        if (pageMode == PRESENTER_LOAD_STATE_INIT || pageMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }

        // For example, a load-more call sends {"1"} and shows no progress.
        downloadHistoryModel.postServerNet(getCompositeDisposable(),
                downloadHistoryModel.createCallback(getView()),
                new String[]{mode});
    }
}
