/*
 * Callbacks for fetching phone area codes, with progress show and hide, a failure message and the
 * result.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.user.AccountNetResult;

public interface IMobileAreaCodeView {

    void showMobileAreaCodeProgress();

    void getAreaCodeFailed(String msg);

    void hideMobileAreaCodeProgress();

    /**
     * The area code data arrives wrapped in an AccountNetResult.
     */
    void bindMobileAreaCode(AccountNetResult accountNetResult);

    Context getContext();
}
