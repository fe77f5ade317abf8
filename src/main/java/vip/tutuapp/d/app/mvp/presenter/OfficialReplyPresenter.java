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
        // Progress shows only for pullMode 0. pullMode 0 or 1 maps to mode "0", anything else to
        // "1".
        if (pullMode == 0) {
            getView().showGetOfficialReplyProgress();
        }
        String mode = "1";
        if (pullMode == 0 || pullMode == 1) {
            mode = "0";
        }
        // Mode comes before userId in the request.
        officialReplyModel.postServerNet(getCompositeDisposable(), officialReplyModel.createReplyCallback(getView()), mode, userId);
    }
}
