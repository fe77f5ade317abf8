/*
 * Callbacks for a forum list screen, covering one load flow with progress show and hide, a
 * ForumListNetResult bind and an error message.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.uibean.ForumListNetResult;

public interface IForumListView {

    void bindForumList(ForumListNetResult forumListNetResult);

    void getForumListError(String errorMsg);

    void showGetForumListProgress();

    void hideGetForumListProgress();

    Context getContext();
}
