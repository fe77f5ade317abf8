/*
 * Signs a user in with a user name and password. It shows the view's progress, then posts both
 * values to a model created in the constructor, along with a callback built for the same view.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.UserSignInModel;
import vip.tutuapp.d.app.mvp.view.ISignInView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class UserSignInPresenter extends AbsPresenter<ISignInView> {
    private UserSignInModel userSignInModel;

    public UserSignInPresenter(ISignInView iSignInView) {
        super(iSignInView);
        this.userSignInModel = new UserSignInModel();
    }

    /**
     * No request key precedes the fields; the user name goes first, then the password.
     */
    public void sendSignIn(String userName, String password) {
        getView().showProgress();
        this.userSignInModel.postServerNet(getCompositeDisposable(), this.userSignInModel.createSignInCallback(getView()), userName, password);
    }
}
