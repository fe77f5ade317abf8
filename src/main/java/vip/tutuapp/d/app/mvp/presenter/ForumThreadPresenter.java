/*
 * Fetches a forum thread's details, publishes a new thread and sends a like or unlike for an
 * IForumThreadView. Each call shows a progress state on the view, then passes a request name and
 * its arguments to one shared ForumThreadModel. The base presenter's composite disposable and a
 * callback built for the view go with each request. For a new thread, the tag array is first
 * flattened into one comma-separated string.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.ForumThreadModel;
import vip.tutuapp.d.app.mvp.view.IForumThreadView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class ForumThreadPresenter extends AbsPresenter<IForumThreadView> {

    private ForumThreadModel forumThreadModel = new ForumThreadModel();

    public ForumThreadPresenter(IForumThreadView view) {
        super(view);
    }

    /**
     * 获取帖子详情
     *
     * @param pullMode
     * @param threadId
     * @param userId
     */
    public void getForumThread(int pullMode, String threadId, String userId) {
        // Progress shows only for PRESENTER_LOAD_STATE_INIT. Mode is "0" for INIT or REFRESH,
        // otherwise "1".
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showGetForumThreadProgress();
        }
        String mode = "1";
        if (pullMode == PRESENTER_LOAD_STATE_INIT || pullMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }
        // The request name comes first, then the mode, thread id and user id.
        forumThreadModel.postServerNet(getCompositeDisposable(), forumThreadModel.createForumThreadCallback(getView()), "forum_detail", mode, threadId, userId);
    }

    /**
     * 发帖
     *
     * @param userId
     * @param title
     * @param content
     * @param plateId
     * @param tags
     */
    public void postForumThread(String userId, String title, String content, String plateId, String[] tags) {
        // Progress is shown before the tags are joined, so it appears even when no tags are given.
        getView().showPostThreadProgress();
        // Starts empty, so a null or empty array sends "" as the tag value.
        String tagResult = "";
        if (tags != null) {
            for (int i = 0; i < tags.length; i++) {
                // A comma is added after every tag except the last. For example, {"a","b","c"}
                // gives "a,b,c", and {"a"} gives "a".
                if (i != tags.length - 1) {
                    tagResult = tagResult + tags[i] + ",";
                } else {
                    tagResult = tagResult + tags[i];
                }
            }
        }
        // The order sent differs from the parameter order. The plate id moves ahead of the title
        // and content, and the joined tags go last.
        forumThreadModel.postServerNet(getCompositeDisposable(), forumThreadModel.createForumPostCallback(getView()), "forum_post", userId, plateId,
                title, content, tagResult);
    }

    /**
     * 点赞取消赞
     *
     * @param threadId
     * @param userId
     * @param type
     * @param target
     */
    public void supportForumThread(String threadId, String userId, String type, String target) {
        // The thread id, user id, type and target are passed on unchanged after "forum_support".
        getView().showSupportThreadProgress();
        forumThreadModel.postServerNet(getCompositeDisposable(), forumThreadModel.createForumSupportCallback(getView()),
                "forum_support", threadId, userId, type, target);
    }
}
