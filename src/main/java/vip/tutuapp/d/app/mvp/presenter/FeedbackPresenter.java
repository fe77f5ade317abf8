/*
 * Lists, submits and shows feedback for an IFeedbackView through one FeedbackModel; each request
 * is a string array led by an action name. Listing and detail show the get-feedback progress only
 * on the first load, and app feedback shows the submit progress. App and suggestion submissions
 * report through a shared submit callback.
 */
package vip.tutuapp.d.app.mvp.presenter;

import vip.tutuapp.d.app.mvp.model.FeedbackModel;
import vip.tutuapp.d.app.mvp.view.IFeedbackView;
import vip.tutuapp.d.common.mvp.presenter.AbsPresenter;

public class FeedbackPresenter extends AbsPresenter<IFeedbackView> {

    private FeedbackModel feedbackModel;

    public FeedbackPresenter(IFeedbackView view) {
        super(view);
        feedbackModel = new FeedbackModel();
    }

    /**
     * Only PRESENTER_LOAD_STATE_INIT shows progress. INIT or REFRESH sends mode "0" and other
     * values send "1".
     */
    public void getFeedbackList(int pageMode) {

        if (pageMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showGetFeedbackProgress();
        }

        String mode = "1";
        if (pageMode == PRESENTER_LOAD_STATE_INIT || pageMode == PRESENTER_LOAD_STATE_REFRESH) {
            mode = "0";
        }

        feedbackModel.postServerNet(getCompositeDisposable(),
                feedbackModel.createFeedbackListCallback(getView()),
                new String[]{ "feedback_list", mode});
    }

    /**
     * All six arguments follow "feedback_app" in parameter order.
     */
    public void feedbackApp(String packageSign, String feedbackType, String errorType, String content, String contactWay, String userId) {
        getView().showSubmitFeedbackProgress();
        feedbackModel.postServerNet(getCompositeDisposable(),
                feedbackModel.createSubmitCallback(getView()),
                new String[]{ "feedback_app", packageSign, feedbackType, errorType, content, contactWay, userId});
    }

    /**
     * Unlike feedbackApp, this call shows no progress before posting.
     */
    public void feedbackSuggestion(String content, String contactWay, String userId) {
        feedbackModel.postServerNet(getCompositeDisposable(),
                feedbackModel.createSubmitCallback(getView()),
                new String[]{ "feedback_suggestion", content, contactWay, userId});
    }

    /**
     * pageMode only decides whether progress is shown and is not sent, so every call posts the
     * same feedback id, start time and delete-confirm time.
     */
    public void getFeedbackDetail(int pageMode, String feedbackId, String startTime, String deleteConfirmTime) {

        if (pageMode == PRESENTER_LOAD_STATE_INIT) {
            getView().showGetFeedbackProgress();
        }

        feedbackModel.postServerNet(getCompositeDisposable(),
                feedbackModel.createFeedbackDetailCallback(getView()),
                new String[]{ "feedback_detail", feedbackId, startTime, deleteConfirmTime});
    }

    /**
     * Sends only the user id after "feedback_crash" and shows no progress. The result goes through
     * the list callback, not the submit one.
     */
    public void feedbackCrash(String userId) {
        feedbackModel.postServerNet(getCompositeDisposable(),
                feedbackModel.createFeedbackListCallback(getView()),
                new String[]{ "feedback_crash", userId});
    }

}
