/*
 * Callbacks for a notification list screen, covering one load flow with progress show and hide, a
 * NotifyNetResult bind and an error message.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.uibean.NotifyNetResult;

public interface INotifyView {

    void showGetNotifyProgress();

    void hideGetNotifyProgress();

    void bindNotify(NotifyNetResult notifyNetResult);

    void showGetNotifyError(String errMessage);

    Context getContext();
}
