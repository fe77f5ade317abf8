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
        // Progress shows only for pullMode 0. Mode is "0" for 0 or 1, else "1".
        if (pullMode == 0) {
            getView().showGetNotifyProgress();
        }
        String mode = "1";
        if (pullMode == 0 || pullMode == 1) {
            mode = "0";
        }
        // Here userId comes before mode in the request.
        notifyModel.postServerNet(getCompositeDisposable(), notifyModel.createNotifyCallback(getView()), userId, mode);
    }

}
