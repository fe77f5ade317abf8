/*
 * Callbacks for showing official replies, covering one load flow with progress show and hide, an
 * OfficialReplyNetResult bind and an error message.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.uibean.OfficialReplyNetResult;

public interface IOfficialReplyView {

    void showGetOfficialReplyProgress();

    void hideGetOfficialReplyProgress();


    void bindOfficialReply(OfficialReplyNetResult replyNetResult);

    void getOfficialReplyError(String errMsg);

    Context getContext();
}
