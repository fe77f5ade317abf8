/*
 * Loads one special's detail through a model built with the Activity, showing the app-load
 * progress first when a view is attached. The special id is the only argument, and no request key
 * is passed before it.
 */
package vip.tutuapp.d.app.mvp.presenter;

import android.app.Activity;

import vip.tutuapp.d.app.mvp.model.SpecialDetailModel;
import vip.tutuapp.d.app.mvp.view.ISpecialDetailAppView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class SpecialDetailPresenter extends AbsPresenter<ISpecialDetailAppView> {
    private SpecialDetailModel specialDetailModel;

    public SpecialDetailPresenter(ISpecialDetailAppView iSpecialDetailAppView, Activity activity) {
        super(iSpecialDetailAppView);
        this.specialDetailModel = new SpecialDetailModel(activity);
    }

    public void getSpacialDetail(String specialId) {
        if (getView() != null) {
            getView().showLoadAppProgress();
        }
        // The callback is created with getView() even if the view was null above.
        this.specialDetailModel.postServerNet(getCompositeDisposable(), this.specialDetailModel.createCallback(getView()), specialId);
    }
}
