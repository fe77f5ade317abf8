/*
 * Asks for an app's details for an IGetAppDetailView. It shows the detail progress, then sends the
 * "app_detail" request with the app id, phone version and user id to an AppDetailModel.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.AppDetailModel;
import vip.tutuapp.d.app.mvp.view.IGetAppDetailView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class GetAppDetailPresenter extends AbsPresenter<IGetAppDetailView> {

    private AppDetailModel appDetailModel = new AppDetailModel();

    public GetAppDetailPresenter(IGetAppDetailView view) {
        super(view);
    }

    /**
     * 获取应用详情
     */
    public void getAppDetail(String appId, String phoneVersion, String userId) {
        getView().showLoadDetailProgress();
        // The base presenter's composite disposable and a callback built for the view go with the
        // request.
        appDetailModel.postServerNet(getCompositeDisposable(), appDetailModel.createAppDetailCallback(getView()), "app_detail", appId, phoneVersion, userId);
    }
}
