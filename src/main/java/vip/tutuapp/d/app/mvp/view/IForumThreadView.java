/*
 * Callbacks for a forum thread screen with three flows: loading threads, posting a thread and
 * liking a thread. Each flow has matching show and hide progress calls, an error callback and a
 * success callback.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.uibean.ForumThreadNetResult;
import vip.tutuapp.d.app.uibean.SupportCommentNetResult;

public interface IForumThreadView {

    void bindForumThread(ForumThreadNetResult forumThreadNetResult);

    void showGetForumThreadProgress();

    void showGetForumThreadError(String errMsg);

    void hideGetForumThreadProgress();

    void showPostThreadProgress();

    /**
     * Success signal for a post; it carries no data.
     */
    void bindPostThread();

    void showPostThreadError(String errorMsg);

    void hidePostThreadProgress();

    void showSupportThreadProgress();

    /**
     * The like result arrives as the same SupportCommentNetResult type that the comment and reply
     * screens use.
     */
    void supportThreadSuccess(SupportCommentNetResult supportCommentNetResult);

    void supportThreadError(String errMsg);

    void hideSupportThreadProgress();

    Context getContext();
}
