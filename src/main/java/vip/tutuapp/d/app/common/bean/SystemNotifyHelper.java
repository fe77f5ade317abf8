/*
 * Builds a system notification entry by running the inherited AppNotifyHelper JSON parsing on a
 * new instance.
 */
package vip.tutuapp.d.app.common.bean;

import org.json.JSONObject;

public class SystemNotifyHelper extends AppNotifyHelper {
    public static SystemNotifyHelper newInstance(JSONObject jsonObject) {
        SystemNotifyHelper systemNotifyInfo = new SystemNotifyHelper();
        systemNotifyInfo.formatJson(jsonObject);
        return systemNotifyInfo;
    }
}
