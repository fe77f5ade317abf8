/*
 * Feedback result built on the shared result type: entries are stored in the parent's helper list
 * through addHelper, with a result type string and a related notice bean alongside, both null
 * until set.
 */
package vip.tutuapp.d.app.uibean;

import com.welvelor.recylerview.adapter.IMulTypeHelper;

import java.util.List;

import vip.tutuapp.d.app.common.bean.NotifyMsgRelateBean;

public class FeedbackNetResult extends CommonNetResult {
    private String resultType;
    private NotifyMsgRelateBean relateBean;

    public void setResultType(String type) {
        resultType = type;
    }

    public String getResultType() {
        return resultType;
    }

    public void addFeedbackHelper(IMulTypeHelper helper) {
        addHelper(helper);
    }

    public List<IMulTypeHelper> getFeedbackList() {
        return getResultHelperList();
    }

    public void setRelateBean(NotifyMsgRelateBean bean) {
        relateBean = bean;
    }

    public NotifyMsgRelateBean getRelateBean() {
        return relateBean;
    }
}
