/*
 * Plain data holder for the item that a notification refers to, filled from a JSON object.
 * CreateByJson builds a new instance and hands the object to formatJson, which maps the short keys
 * "title", "icon", "desc", "type" and "score", plus "relate_id", onto the relate* fields. It binds
 * no views.
 */
package vip.tutuapp.d.app.common.bean;

import org.json.JSONObject;

public class NotifyMsgRelateBean {

    private String relateTitle;

    private String relateId;

    private String relateIcon;

    private String relateDesc;

    private String relateType;

    private String relateScore;

    public void setRelateTitle(String relateTitle) {
        this.relateTitle = relateTitle;
    }

    public String getRelateTitle() {
        return relateTitle;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setRelateIcon(String relateIcon) {
        this.relateIcon = relateIcon;
    }

    public String getRelateIcon() {
        return relateIcon;
    }

    public void setRelateDesc(String relateDesc) {
        this.relateDesc = relateDesc;
    }

    public String getRelateDesc() {
        return relateDesc;
    }

    public void setRelateType(String relateType) {
        this.relateType = relateType;
    }

    public String getRelateType() {
        return relateType;
    }

    public void setRelateScore(String relateScore) {
        this.relateScore = relateScore;
    }

    public String getRelateScore() {
        return relateScore;
    }

    /**
     * Each field comes from optString, so an absent key gives an empty string; the object must not
     * be null.
     */
    public void formatJson(JSONObject object) {
        setRelateId(object.optString("relate_id"));
        setRelateTitle(object.optString("title"));
        setRelateIcon(object.optString("icon"));
        setRelateDesc(object.optString("desc"));
        setRelateType(object.optString("type"));
        setRelateScore(object.optString("score"));
    }

    /**
     * Pairs construction with formatJson so a caller gets a fully populated bean in one call.
     */
    public static NotifyMsgRelateBean CreateByJson(JSONObject object) {
        NotifyMsgRelateBean bean = new NotifyMsgRelateBean();
        bean.formatJson(object);
        return bean;
    }


}
