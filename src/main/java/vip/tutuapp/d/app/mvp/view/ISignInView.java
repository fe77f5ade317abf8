/*
 * Callbacks for a sign-in action, with progress show and hide, a failure message and a success
 * message.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

public interface ISignInView {

    void showProgress();

    void hideProgress();

    void loadFailed(String msg);

    void signInSuccess(String msg);

    Context getContext();
}
