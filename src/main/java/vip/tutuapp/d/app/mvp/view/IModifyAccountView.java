/*
 * Callbacks for editing account details, with progress show and hide, a failure message and a
 * success callback carrying the updated TutuMyAccountInfo.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.user.bean.TutuMyAccountInfo;

public interface IModifyAccountView {


    void showProgress();

    void hideProgress();

    void loadFailed(String msg);

    void modifyAccountInfoSuccess(TutuMyAccountInfo bean);

    Context getContext();
}
