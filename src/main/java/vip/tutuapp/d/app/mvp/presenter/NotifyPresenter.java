/*
 * Loads the notification list for an INotifyView through a NotifyModel. It shows progress on the
 * first load and sends the user id with a mode derived from the pull mode.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.NotifyModel;
import vip.tutuapp.d.app.mvp.view.INotifyView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class NotifyPresenter extends AbsPresenter<INotifyView> {

    private NotifyModel notifyModel = new NotifyModel();

    public NotifyPresenter(INotifyView view) {
        super(view);
    }

    /**
     * 获取消息列表
     *
     * @param userId
     * @param pullMode
     */
    public void getNotify(String userId, int pullMode) {
        // Progress shows only for PRESENTER_LOAD_STATE_INIT. Mode is "0" for INIT or REFRESH,
        // else "1".
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showGetNotifyProgress();
        }
        String mode = "1";
        if (pullMode == PRESENTER_LOAD_STATE_INIT || pullMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }
        // Here the user id comes before the mode, the opposite of the order used in
        // NotifyDetailPresenter.
        notifyModel.postServerNet(getCompositeDisposable(), notifyModel.createNotifyCallback(getView()), userId, mode);
    }

}
