/*
 * Callbacks for a notification detail screen, covering one load flow with progress show and hide,
 * a NotifyDetailNetResult bind and an error message.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.uibean.NotifyDetailNetResult;

public interface INotifyMsgDetailView {

    void binMsgDetail(NotifyDetailNetResult notifyDetailNetResult);

    void showGetMsgDetailProgress();

    void hideGetMsgDetailProgress();

    void showGetMsgDetailError(String errMessage);

    Context getContext();
}
