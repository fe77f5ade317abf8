/*
 * Requests a verification code for an IGetVerificationCodeView, either for a mobile number or for
 * an email address. Each request shows the same progress, then passes a request name and its
 * arguments to one GetVerificationCodeModel, with a verification callback for the view.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.GetVerificationCodeModel;
import vip.tutuapp.d.app.mvp.view.IGetVerificationCodeView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class GetVerificationCodePresenter extends AbsPresenter<IGetVerificationCodeView> {

    private GetVerificationCodeModel getVerificationCodeModel = new GetVerificationCodeModel();

    public GetVerificationCodePresenter(IGetVerificationCodeView view) {
        super(view);
    }

    /**
     * 获取手机验证码
     *
     * @param userId
     * @param code
     * @param phone
     * @param type
     */
    public void getMobileVerificationCode(String userId, String code, String phone, String type) {
        getView().showVerificationCodeProgress();
        // Arguments go in the order "reg_mobile", user id, code, phone and type.
        getVerificationCodeModel.postServerNet(getCompositeDisposable(), getVerificationCodeModel.createVerificationCallback(getView()), "reg_mobile", userId, code, phone, type);
    }

    /**
     * 邮箱注册验证
     *
     * @param userId
     * @param code
     * @param email
     */
    public void getEmailVerificationCode(String userId, String code, String email) {
        getView().showVerificationCodeProgress();
        // Same callback as the mobile request, but with "reg_email" and no type value after the
        // email.
        getVerificationCodeModel.postServerNet(getCompositeDisposable(), getVerificationCodeModel.createVerificationCallback(getView()), "reg_email", userId, code, email);
    }
}
