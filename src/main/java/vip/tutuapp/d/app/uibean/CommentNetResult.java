/*
 * Holds one page of comments: paging numbers, the comment helpers for the page, the user's own
 * comment and a score table. Comments are appended in call order to a list that starts empty and
 * is returned as is. The page numbers and count stay 0, and the own comment and score table stay
 * null until set.
 */
package vip.tutuapp.d.app.uibean;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.app.common.bean.CommentHelper;
import vip.tutuapp.d.app.common.bean.ScoreTableBean;

public class CommentNetResult {
    private int currentPage;
    private int totalPage;
    private int dataCount;
    private List<CommentHelper> appCommentHelperList = new ArrayList<>();
    private CommentHelper myComment;
    private ScoreTableBean scoreTableBean;

    public void setCurrentPage(int value) {
        currentPage = value;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setTotalPage(int value) {
        totalPage = value;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setDataCount(int value) {
        dataCount = value;
    }

    public int getDataCount() {
        return dataCount;
    }

    public void setScoreTableBean(ScoreTableBean bean) {
        scoreTableBean = bean;
    }

    public ScoreTableBean getScoreTableBean() {
        return scoreTableBean;
    }

    public void addAppComment(CommentHelper help) {
        // Builds the list again if it is null, so adding never meets a missing list.
        if (appCommentHelperList == null) {
            appCommentHelperList = new ArrayList<>();
        }
        appCommentHelperList.add(help);
    }

    public List<CommentHelper> getAppCommentHelperList() {
        return appCommentHelperList;
    }

    public void setMyComment(CommentHelper helper) {
        myComment = helper;
    }

    public CommentHelper getMyComment() {
        return myComment;
    }
}
