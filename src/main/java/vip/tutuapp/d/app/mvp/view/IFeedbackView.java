/*
 * Callbacks for a feedback screen with two flows. Fetching feedback data has progress show and
 * hide, a bind and an error. Submitting feedback has a start call and success and error outcomes,
 * but no hide call.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.uibean.FeedbackNetResult;

public interface IFeedbackView {


    /**
     * 绑定意见反馈的数据
     *
     * @param netResult 意见反馈的数据
     */
    void bindFeedbackHelper(FeedbackNetResult netResult);

    /**
     * 显示获取反馈的过程
     */
    void showGetFeedbackProgress();


    /**
     * 获取反馈错误
     *
     * @param errMessage
     */
    void getFeedbackError(String errMessage);

    /**
     * 隐藏获取反馈过程
     */
    void hideGetFeedbackProgress();

    /**
     * 显示提交反馈过程
     */
    void showSubmitFeedbackProgress();


    /**
     * 提交反馈成功
     */
    void submitFeedbackSuccess();

    /**
     * Failure outcome of a submit, paired with submitFeedbackSuccess.
     */
    void submitFeedbackError(String errMessage);

    Context getContext();

}
