/*
 * Loads apps the user may like: getMayLikeAppList shows progress on every call, then has
 * AppMayLikeModel post the package sign and the app id to ignore, with no action name, through a
 * callback built for the view.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.AppMayLikeModel;
import vip.tutuapp.d.app.mvp.view.IGetMayLikeView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class AppMayLikePresenter extends AbsPresenter<IGetMayLikeView> {

    private AppMayLikeModel appMayLikeModel;

    public AppMayLikePresenter(IGetMayLikeView view) {
        super(view);
        appMayLikeModel = new AppMayLikeModel();
    }

    public void getMayLikeAppList(String packageSign, String ignoreAppId){

        getView().showGetMayLikeProgress();

        appMayLikeModel.postServerNet(getCompositeDisposable(),
                appMayLikeModel.createMayLikeCallback(getView()),
                new String[]{packageSign, ignoreAppId});
    }
}
