/*
 * Adds an offline count to the shared result type; collected items go into and come out of the
 * parent's helper list through addHelper and getResultHelperList.
 */
package vip.tutuapp.d.app.uibean;

import com.welvelor.recylerview.adapter.IMulTypeHelper;

import java.util.List;

public class CollectNetResult extends CommonNetResult {
    private int offlineCount;

    public void setOfflineCount(int value) {
        offlineCount = value;
    }

    public int getOfflineCount() {
        return offlineCount;
    }

    public void addCollect(IMulTypeHelper helper) {
        addHelper(helper);
    }

    public List<IMulTypeHelper> getCollectList() {
        return getResultHelperList();
    }
}
