package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.ForumCommentModel;
import vip.tutuapp.d.app.mvp.view.IForumReplyView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

/**
 * Presenter for a thread's comments: listing, liking, and posting comments and replies, all sent
 * through one model.
 */
public class ForumCommentPresenter extends AbsPresenter<IForumReplyView> {

    private ForumCommentModel forumCommentModel = new ForumCommentModel();

    public ForumCommentPresenter(IForumReplyView view) {
        super(view);
    }

    /**
     * 获取论坛评论列表
     *
     * @param pullMode
     * @param threadId
     */
    public void getForumCommentList(int pullMode, String threadId) {
        // Only PRESENTER_LOAD_STATE_INIT shows the progress indicator. Other values load without
        // it.
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showGetReplyProgress();
        }
        // INIT or REFRESH sends mode "0". Any other value, e.g. ADD, sends "1".
        String mode = "1";
        if (pullMode == PRESENTER_LOAD_STATE_INIT || pullMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }
        // After the action name the order is mode, then threadId.
        forumCommentModel.postServerNet(getCompositeDisposable(), forumCommentModel.createForumCommentListCallback(getView()), "forum_comment_list", mode, threadId);
    }

    /**
     * 点赞评论、回复
     *
     * @param commentId
     * @param userId
     * @param type
     */
    public void supportForumComment(String commentId, String userId, String type) {
        getView().showSupportReplyProgress();
        forumCommentModel.postServerNet(getCompositeDisposable(), forumCommentModel.createSupportCallback(getView()), "forum_comment_support", commentId, userId, type);
    }

    /**
     * 发表评论
     *
     * @param threadId
     * @param content
     */
    public void submitForumComment(String threadId, String content) {
        getView().showSubmitReplyProgress();
        forumCommentModel.postServerNet(getCompositeDisposable(), forumCommentModel.createForumCommentSubmitCallback(getView()), "forum_comment_submit", threadId, content);
    }

    /**
     * 发表回复
     *
     * @param threadId
     * @param commentId
     * @param content
     * @param userId
     */
    public void submitForumCommentReply(String threadId, String commentId, String content, String userId) {
        getView().showSubmitReplyProgress();
        // Replies reuse the comment-submit callback, so the view handles both results the same
        // way.
        forumCommentModel.postServerNet(getCompositeDisposable(), forumCommentModel.createForumCommentSubmitCallback(getView()), "forum_comment_reply",
                threadId, commentId, content, userId);
    }
}
