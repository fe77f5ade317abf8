/*
 * Handles a special's comment thread: paged listing, writing, replying, supporting and deleting
 * comments. Every action shows a progress state on the view, then posts a request key plus string
 * fields to one shared model. Each action gets its own callback built by the model, and every post
 * uses the presenter's composite disposable. Submit and reply share the submit-comment progress,
 * while support and delete share the support-comment progress.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.SpecialCommentModel;
import vip.tutuapp.d.app.mvp.view.ICommentView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class SpecialCommentPresenter extends AbsPresenter<ICommentView> {
    /**
     * Built at field initialization and reused for every request.
     */
    private SpecialCommentModel specialCommentModel = new SpecialCommentModel();

    public SpecialCommentPresenter(ICommentView iCommentView) {
        super(iCommentView);
    }

    /**
     * INIT shows the comment progress and sends page flag "0". REFRESH sends "0" without progress.
     * Any other value, e.g. ADD, sends "1".
     */
    public void getCommentList(int pullMode, String specialId) {
        if (pullMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showCommentProgress();
        }
        this.specialCommentModel.postServerNet(getCompositeDisposable(), this.specialCommentModel.createSpecialModelListCallback(getView()), "special_comment_list", (pullMode == PRESENTER_LOAD_STATE_INIT || pullMode == PRESENTER_LOAD_STATE_REFRESH) ? "0" : "1", specialId);
    }

    /**
     * Sends "special_comment_write" followed by special id, user id and content, in that order.
     */
    public void submitSpecialComment(String specialId, String userId, String content) {
        getView().showSubmitCommentProgress();
        this.specialCommentModel.postServerNet(getCompositeDisposable(), this.specialCommentModel.createSpecialModelSubmitCallback(getView()), "special_comment_write", specialId, userId, content);
    }

    /**
     * A reply sends six fields after "special_comment_reply": special, comment and user ids, the
     * content, then the replied-to user's id and name.
     */
    public void replySpecialComment(String specialId, String commentId, String userId, String content, String replyUserId, String replyUserName) {
        getView().showSubmitCommentProgress();
        this.specialCommentModel.postServerNet(getCompositeDisposable(), this.specialCommentModel.createSpecialModelReplyCallback(getView()), "special_comment_reply", specialId, commentId, userId, content, replyUserId, replyUserName);
    }

    public void supportSpecialComment(String specialId, String commentId, String userId) {
        getView().showSupportCommentProgress();
        this.specialCommentModel.postServerNet(getCompositeDisposable(), this.specialCommentModel.createSupportSpecialCommentCallback(getView()), "special_comment_support", specialId, commentId, userId);
    }

    /**
     * Only the comment id is sent, and deletion reuses the support progress indicator rather than
     * a separate one.
     */
    public void deleteSpecialComment(String commentId) {
        getView().showSupportCommentProgress();
        this.specialCommentModel.postServerNet(getCompositeDisposable(), this.specialCommentModel.createDeleteSpecialCommentCallback(getView()), "special_comment_delete", commentId);
    }
}
