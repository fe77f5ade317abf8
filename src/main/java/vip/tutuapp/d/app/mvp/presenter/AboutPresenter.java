/*
 * Loads the about information: getAboutInfo shows progress first, then has AboutModel post a
 * request with an empty argument array, delivering the response through a callback the model
 * builds for the view.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.AboutModel;
import vip.tutuapp.d.app.mvp.view.IAboutView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class AboutPresenter extends AbsPresenter<IAboutView> {

    private AboutModel aboutModel;


    public AboutPresenter(IAboutView view) {
        super(view);
        aboutModel = new AboutModel();
    }


    public void getAboutInfo(){

        getView().showProgress();

        aboutModel.postServerNet(getCompositeDisposable(),
                aboutModel.createAboutCallback(getView()), new String[0]);
    }
}
