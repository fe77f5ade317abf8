/*
 * Callbacks for a topic comment screen with two flows: loading comments and submitting one. Each
 * flow has a progress-start call and its outcomes, but neither has a hide call.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.uibean.CommentNetResult;

public interface ISpecialCommentView {

    /**
     * 展示专题评论
     *
     * @param commentNetResult
     */
    void bindSpecialComment(CommentNetResult commentNetResult);

    /**
     * 获取评论的错误信息
     *
     * @param errMsg 错误信息
     */
    void getCommentError(String errMsg);

    /**
     * 显示评论进度
     */
    void showCommentProgress();

    /**
     * 显示提交评论进度
     */
    void showSubmitCommentProgress();

    /**
     * 提交评论错误
     *
     * @param errMessage
     */
    void submitCommentError(String errMessage);


    /**
     * Submit success takes no message.
     */
    void submitCommentSuccess();


    Context getContext();
}
