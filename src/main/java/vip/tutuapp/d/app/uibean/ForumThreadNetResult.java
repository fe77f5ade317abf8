/*
 * Carries one forum thread's details as a ForumThreadBean on top of the shared result type; it is
 * null until set.
 */
package vip.tutuapp.d.app.uibean;

import vip.tutuapp.d.app.common.bean.ForumThreadBean;

/**
 * 帖子详情
 */
public class ForumThreadNetResult extends CommonNetResult {
    private ForumThreadBean forumThreadBean;

    public void setForumThreadBean(ForumThreadBean threadBean) {
        forumThreadBean = threadBean;
    }

    public ForumThreadBean getForumThreadBean() {
        return forumThreadBean;
    }
}
