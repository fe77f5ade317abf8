/*
 * Sends account registration requests for three kinds of sign-up: user name, phone and email. Each
 * method first shows the view's progress, then hands the model a request key, the form fields, a
 * callback the model builds for the same view, and the presenter's composite disposable. The view
 * learns the outcome only through that callback.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.RegisterUserModel;
import vip.tutuapp.d.app.mvp.view.IAccountLoginView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class RegisterUserPresenter extends AbsPresenter<IAccountLoginView> {
    /**
     * Created once in the constructor and reused for every registration call.
     */
    private RegisterUserModel registerUserModel;

    public RegisterUserPresenter(IAccountLoginView iAccountLoginView) {
        super(iAccountLoginView);
        this.registerUserModel = new RegisterUserModel();
    }

    /**
     * Fields go in the order user name, password, confirm password; nothing here compares the
     * password with its confirmation.
     */
    public void sendUserNameRegister(String userName, String password, String confirmPassword) {
        getView().showProgress();
        this.registerUserModel.postServerNet(getCompositeDisposable(), this.registerUserModel.createRegisterCallback(getView()), "reg_name", userName, password, confirmPassword);
    }

    /**
     * Phone sign-up adds the verify code as the second field, so four strings follow "reg_phone".
     */
    public void sendMobileRegister(String phone, String verifyCode, String password, String confirmPassword) {
        getView().showProgress();
        this.registerUserModel.postServerNet(getCompositeDisposable(), this.registerUserModel.createRegisterCallback(getView()), "reg_phone", phone, verifyCode, password, confirmPassword);
    }

    public void sendEmailRegister(String email, String password, String confirmPassword) {
        getView().showProgress();
        this.registerUserModel.postServerNet(getCompositeDisposable(), this.registerUserModel.createRegisterCallback(getView()), "reg_email", email, password, confirmPassword);
    }
}
