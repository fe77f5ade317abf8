/*
 * Adds one related-message bean to the notification result, so a detail view gets the list and its
 * related item together; the bean is null until set.
 */
package vip.tutuapp.d.app.uibean;

import vip.tutuapp.d.app.common.bean.NotifyMsgRelateBean;

public class NotifyDetailNetResult extends NotifyNetResult {

    private NotifyMsgRelateBean notifyMsgRelateBean;

    public void setNotifyMsgRelateBean(NotifyMsgRelateBean bean) {
        notifyMsgRelateBean = bean;
    }

    public NotifyMsgRelateBean getNotifyMsgRelateBean() {
        return notifyMsgRelateBean;
    }
}
