/*
 * Handles an app's comments for an ICommentView: listing, writing, replying, editing, deleting and
 * supporting. Every request posts a string array led by an action name through one shared
 * AppCommentModel. The four write-type calls share one submit progress method and one submit
 * callback, while listing and support each have their own. In several arrays the element order
 * differs from the parameter order, so the array, not the parameter list, fixes what each position
 * holds.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.AppCommentModel;
import vip.tutuapp.d.app.mvp.view.ICommentView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class AppCommentPresenter extends AbsPresenter<ICommentView> {

    private AppCommentModel appCommentModel;

    public AppCommentPresenter(ICommentView view) {
        super(view);
        appCommentModel = new AppCommentModel();
    }

    /**
     * Only PRESENTER_LOAD_STATE_INIT shows the progress view. INIT or REFRESH sends mode "0" and
     * any other value sends "1", so ADD sends "1" with no progress.
     */
    public void getAppComment(int pageMode, String appId, String extra) {

        if (pageMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showCommentProgress();
        }

        String mode = "1";
        if (pageMode == PRESENTER_LOAD_STATE_INIT || pageMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }

        appCommentModel.postServerNet(getCompositeDisposable(),
                appCommentModel.createAppCommentListModelListener(getView()),
                new String[]{"app_comment_list", mode, appId, extra});
    }

    /**
     * packageSign is the fourth parameter but is sent last, after userId and nickname.
     */
    public void submitAppComment(String appId, String commentContent, String score, String packageSign
            , String userId, String nickname) {

        getView().showSubmitCommentProgress();

        appCommentModel.postServerNet(getCompositeDisposable(),
                appCommentModel.createSubmitAppCommentModelListener(getView()),
                new String[]{"app_comment_write", appId, commentContent, score, userId, nickname, packageSign});
    }

    /**
     * The array sends replyContent and score before nickname, packageSign and userId, unlike the
     * parameter order.
     */
    public void replyAppComment(String appId, String commentId, String replyId, String nickname,
                                String packageSign, String userId, String replyContent, String score) {

        getView().showSubmitCommentProgress();

        appCommentModel.postServerNet(getCompositeDisposable(),
                appCommentModel.createSubmitAppCommentModelListener(getView()),
                new String[]{"app_comment_reply", appId, commentId, replyId, replyContent, score, nickname, packageSign, userId});
    }

    /**
     * The sent order is content, nickname, userId, packageSign, with score last.
     */
    public void modifyMyAppComment(String appId, String commentId, String commentContent, String packageSign,
                                   String nickname, String userId, String score){

        getView().showSubmitCommentProgress();

        appCommentModel.postServerNet(getCompositeDisposable(),
                appCommentModel.createSubmitAppCommentModelListener(getView()),
                new String[]{"app_comment_modify", appId, commentId, commentContent, nickname, userId, packageSign, score});
    }

    /**
     * A delete reports through the same submit callback as a new comment, so the view learns of
     * both by one path.
     */
    public void deleteMyAppComment(String appId, String commentId, String userId) {

        getView().showSubmitCommentProgress();

        appCommentModel.postServerNet(getCompositeDisposable(),
                appCommentModel.createSubmitAppCommentModelListener(getView()),
                new String[]{"app_comment_delete", appId, commentId, userId});
    }

    /**
     * Support reports through its own progress method and callback, separate from the submit ones.
     */
    public void supportAppComment(String appId, String commentId, String packageSign) {

        getView().showSupportCommentProgress();

        appCommentModel.postServerNet(getCompositeDisposable(),
                appCommentModel.createSupportCommentModelListener(getView()),
                new String[]{"app_comment_support", appId, commentId, packageSign});
    }
}
