/*
 * Callbacks for a forum reply screen with three flows: loading replies, submitting a reply and
 * liking a reply. Only the like flow has a hide-progress call. Loading and submitting rely on
 * their outcome callbacks to end.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.uibean.ForumReplyNetResult;
import vip.tutuapp.d.app.uibean.SupportCommentNetResult;

public interface IForumReplyView {


    void bindForumReply(ForumReplyNetResult replyNetResult);

    void getReplyError(String errorMsg);

    void showGetReplyProgress();

    void showSubmitReplyProgress();

    void submitReplyError(String errMsg);

    /**
     * Submit success carries no payload, unlike supportReplySuccess, which receives a
     * SupportCommentNetResult.
     */
    void submitReplySuccess();

    void showSupportReplyProgress();

    void hideSupportReplyProgress();

    void supportReplySuccess(SupportCommentNetResult supportCommentNetResult);

    void supportReplyError(String errMsg);

    Context getContext();
}
