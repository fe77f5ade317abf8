/*
 * Loads one notification message's content for an INotifyMsgDetailView. It shows progress on the
 * first load and maps the pull mode to a mode string. It then sends the request through a
 * NotifyMsgDetailModel with a detail callback.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.NotifyMsgDetailModel;
import vip.tutuapp.d.app.mvp.view.INotifyMsgDetailView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class NotifyDetailPresenter extends AbsPresenter<INotifyMsgDetailView> {

    private NotifyMsgDetailModel notifyMsgDetailModel = new NotifyMsgDetailModel();

    public NotifyDetailPresenter(INotifyMsgDetailView view) {
        super(view);
    }

    /**
     * 获取消息内容
     *
     * @param msgId
     * @param userId
     * @param pullMode
     */
    public void getNotifyDetail(String msgId, String userId, int pullMode) {
        // Progress shows only for PRESENTER_LOAD_STATE_INIT. INIT or REFRESH gives mode "0", and
        // other values give "1".
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showGetMsgDetailProgress();
        }
        String mode = "1";
        if (pullMode == PRESENTER_LOAD_STATE_INIT || pullMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }
        // The mode is sent first, then the message id and user id, although pullMode is the last
        // parameter.
        notifyMsgDetailModel.postServerNet(getCompositeDisposable(), notifyMsgDetailModel.createMsgDetailCallback(getView()), mode, msgId, userId);
    }
}
