package vip.tutuapp.d.app.uibean;

import com.welvelor.recylerview.adapter.IMulTypeHelper;

import java.util.List;

import vip.tutuapp.d.app.common.bean.ForumCommentHelper;

/**
 * A page of replies to a forum thread, kept in CommonNetResult's list.
 */
public class ForumReplyNetResult extends CommonNetResult {

    public void addForumCommentHelper(ForumCommentHelper helper) {
        addHelper(helper);
    }

    public List<IMulTypeHelper> getReplyList() {
        return getResultHelperList();
    }
}
