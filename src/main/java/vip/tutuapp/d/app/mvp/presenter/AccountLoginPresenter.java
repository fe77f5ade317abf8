/*
 * Drives login and logout requests for IAccountLoginView. Each method shows progress on the view,
 * then has the single AccountLoginModel post a string array whose first element names the action,
 * with a callback the model builds around the view.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.AccountLoginModel;
import vip.tutuapp.d.app.mvp.view.IAccountLoginView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class AccountLoginPresenter extends AbsPresenter<IAccountLoginView> {

    private AccountLoginModel accountLoginModel;

    public AccountLoginPresenter(IAccountLoginView view) {
        super(view);
        accountLoginModel = new AccountLoginModel();
    }

    /**
     * Both arguments are passed through unchanged, after the "login_tutu_account" action name.
     */
    public void sendTutuLogin(String userNameJson, String asePass){

        getView().showProgress();

        accountLoginModel.postServerNet(getCompositeDisposable(),
                accountLoginModel.createLoginCallback(getView()),
                new String[] {"login_tutu_account", userNameJson, asePass});
    }

    /**
     * Same array layout and login callback as sendTutuLogin; only the action name differs.
     */
    public void sendMultipleLogin(String userName, String asePass){

        getView().showProgress();

        accountLoginModel.postServerNet(getCompositeDisposable(),
                accountLoginModel.createLoginCallback(getView()),
                new String[] {"login_multiple_account", userName, asePass});
    }

    /**
     * Logout uses the model's logout callback rather than the login one, so its result reaches the
     * view by a different path.
     */
    public void sendTutuLogout(String userId){
        getView().showProgress();
        accountLoginModel.postServerNet(getCompositeDisposable(),
                accountLoginModel.createLogoutCallback(getView()),
                new String[]{"logout", userId});
    }
}
