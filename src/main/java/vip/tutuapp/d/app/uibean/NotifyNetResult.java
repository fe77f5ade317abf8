/*
 * Stores notification entries in the parent's helper list through addHelper and reads them back
 * with getResultHelperList.
 */
package vip.tutuapp.d.app.uibean;

import com.welvelor.recylerview.adapter.IMulTypeHelper;

import java.util.List;

public class NotifyNetResult extends CommonNetResult {

    public void addNotifyHelper(IMulTypeHelper helper) {
        addHelper(helper);
    }

    public List<IMulTypeHelper> getNotifyHelpers() {
        return getResultHelperList();
    }
}
