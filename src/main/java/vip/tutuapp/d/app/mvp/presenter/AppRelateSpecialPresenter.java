/*
 * Loads the specials related to an app by posting just the package sign through
 * AppRelateSpecialModel, and sends the result to the view through the model's listener.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.AppRelateSpecialModel;
import vip.tutuapp.d.app.mvp.view.IGetAppRelateSpecialView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class AppRelateSpecialPresenter extends AbsPresenter<IGetAppRelateSpecialView> {

    private AppRelateSpecialModel appRelateSpecialModel;

    public AppRelateSpecialPresenter(IGetAppRelateSpecialView view) {
        super(view);
        appRelateSpecialModel = new AppRelateSpecialModel();
    }

    /**
     * No progress is shown before this request.
     */
    public void getAppRelateSpecialList(String packageSign) {

        appRelateSpecialModel.postServerNet(getCompositeDisposable(),
                appRelateSpecialModel.createAppRelateSpecialModelListener(getView()),
                new String[]{packageSign});
    }
}
