/*
 * Loads official replies for an IOfficialReplyView through an OfficialReplyModel. The first load
 * shows progress, and every load sends a mode string with the user id.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.OfficialReplyModel;
import vip.tutuapp.d.app.mvp.view.IOfficialReplyView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class OfficialReplyPresenter extends AbsPresenter<IOfficialReplyView> {
    private OfficialReplyModel officialReplyModel = new OfficialReplyModel();

    public OfficialReplyPresenter(IOfficialReplyView view) {
        super(view);
    }


    /**
     * 获取官方回复
     *
     * @param userId
     * @param pullMode
     */
    public void getOfficialReply(String userId, int pullMode) {
        // Progress shows only for PRESENTER_LOAD_STATE_INIT. INIT or REFRESH maps to mode "0",
        // anything else to "1".
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showGetOfficialReplyProgress();
        }
        String mode = "1";
        if (pullMode == PRESENTER_LOAD_STATE_INIT || pullMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }
        // The mode goes before the user id, unlike NotifyPresenter, which sends the user id first.
        officialReplyModel.postServerNet(getCompositeDisposable(), officialReplyModel.createReplyCallback(getView()), mode, userId);
    }
}
