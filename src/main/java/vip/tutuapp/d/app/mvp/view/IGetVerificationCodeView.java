/*
 * Callbacks for requesting a verification code, with progress show and hide, an error message and
 * a success callback carrying a VerificationCodeBean.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.user.verification.VerificationCodeBean;

public interface IGetVerificationCodeView {

    /**
     * 显示获取验证码的过程
     */
    void showVerificationCodeProgress();

    /**
     * Success outcome, receiving the parsed code response.
     */
    void getVerificationSuccess(VerificationCodeBean codeBean);

    void getVerificationCodeError(String errMsg);


    void hideVerificationCodeProgress();

    Context getContext();


}
