/*
 * Sends a web authentication login: authTutuWebLogin shows the auth progress, then has
 * AuthLoginModel post the "auth_tutu_web" action with the user name and password, reporting back
 * through a callback built around the view.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.AuthLoginModel;
import vip.tutuapp.d.app.mvp.view.IAuthLoginView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class AuthLoginPresenter extends AbsPresenter<IAuthLoginView> {

    private AuthLoginModel authLoginModel;

    public AuthLoginPresenter(IAuthLoginView view) {
        super(view);
        authLoginModel = new AuthLoginModel();
    }

    public void authTutuWebLogin(String userName, String password){

        getView().showAuthLoginProgress();

        authLoginModel.postServerNet(getCompositeDisposable(),
                authLoginModel.createTutuWebAuthCallback(getView()),
                new String[] {"auth_tutu_web", userName, password});
    }
}
