/*
 * Callbacks for an app comment screen with four flows: loading comments, submitting one, liking
 * one and deleting one. Only the like flow has both show and hide progress calls. Loading and
 * submitting have a start call only, and deleting has no progress call. Each flow ends in its own
 * success and error callbacks.
 */
package vip.tutuapp.d.app.mvp.view;

import android.content.Context;

import vip.tutuapp.d.app.uibean.CommentNetResult;
import vip.tutuapp.d.app.uibean.SupportCommentNetResult;

/**
 * Of all the success callbacks, only submit and like carry data: a message string and a
 * SupportCommentNetResult.
 */
public interface ICommentView {

    /**
     * 绑定app评论的数据
     *
     * @param commentBean app评论的数据
     */
    void bindComment(CommentNetResult commentBean);

    /**
     * 展示评论进度
     */
    void showCommentProgress();

    /**
     * 获取评论错误
     *
     * @param errMsg
     */
    void getCommentError(String errMsg);

    /**
     * 显示提交评论的过程
     */
    void showSubmitCommentProgress();

    /**
     * 显示提交评论错误
     *
     * @param errMsg
     */
    void submitCommentError(String errMsg);

    /**
     * 提交评论成功
     */
    void submitCommentSuccess(String message);

    /**
     * 显示点赞过程
     */
    void showSupportCommentProgress();

    /**
     * 隐藏点赞过程
     */
    void hideSupportCommentProgress();

    /**
     * 点赞成功
     */
    void supportCommentSuccess(SupportCommentNetResult netResult);

    /**
     * 点赞错误
     *
     * @param errMsg
     */
    void supportCommentError(String errMsg);

    /**
     * Gives the caller the Android Context of the implementing screen.
     */
    Context getContext();

    /**
     * 删除评论成功
     */
    void deleteCommentSuccess();

    /**
     * 删除评论失败
     *
     * @param errorMsg
     */
    void deleteCommentError(String errorMsg);
}
