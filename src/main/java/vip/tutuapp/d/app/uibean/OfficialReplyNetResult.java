package vip.tutuapp.d.app.uibean;

import vip.tutuapp.d.app.common.bean.OfficialReplyHelper;

/**
 * A page of official replies, kept in CommonNetResult's list.
 */
public class OfficialReplyNetResult extends CommonNetResult {

    public void addOfficialReply(OfficialReplyHelper helper) {
        addHelper(helper);
    }
}
