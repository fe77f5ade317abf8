/*
 * Callbacks for a login screen: progress show and hide, a success callback carrying an
 * AccountNetResult, a failure message, and a separate logout confirmation.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.user.AccountNetResult;

public interface IAccountLoginView {

    Context getContext();

    void showProgress();

    void loginSuccess(AccountNetResult tutuMyAccountInfo);

    void onAccountFailed(String errMessage);

    void hideProgress();

    void logOutSuccess();
}
