/*
 * Holds one user notification message, with every field kept as the raw string from the server.
 * formatJson fills all the fields from one JSON object, and the getters and setters only store and
 * return values.
 */
package vip.tutuapp.d.app.common.bean;

import org.json.JSONObject;

public class NotifyMsgBean {
    private String userId;
    private String userIcon;
    private String userName;
    private String notifyMsg;
    private String notifyPlate;
    private String notifyTime;
    private String messageType;
    private String relateName;
    private String relateId;
    /**
     * Kept as the server's string, not converted to a boolean, so callers compare against the
     * server's own values.
     */
    private String readStatus;
    private String postTitle;
    private String msgId;

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setNotifyMsg(String notifyMsg) {
        this.notifyMsg = notifyMsg;
    }

    public String getNotifyMsg() {
        return notifyMsg;
    }

    public void setNotifyPlate(String notifyPlate) {
        this.notifyPlate = notifyPlate;
    }

    public String getNotifyPlate() {
        return notifyPlate;
    }

    public void setNotifyTime(String notifyTime) {
        this.notifyTime = notifyTime;
    }

    public String getNotifyTime() {
        return notifyTime;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setRelateName(String relateName) {
        this.relateName = relateName;
    }

    public String getRelateName() {
        return relateName;
    }

    public void setRelateId(String relateId) {
        this.relateId = relateId;
    }

    public String getRelateId() {
        return relateId;
    }

    public void setReadStatus(String readStatus) {
        this.readStatus = readStatus;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getPostTitle() {
        return postTitle;
    }

    /**
     * Copies each server key into its field through the setters. Most keys differ from the field
     * names: message_id becomes msgId, content becomes notifyMsg, send_id and send_name become the
     * user id and name, message_source becomes notifyPlate and create_date becomes notifyTime.
     * optString gives "" for a missing key, so no field is left null after parsing. Unlike
     * ListAppBean.formatJson, there is no null check, so jsonObject must not be null.
     */
    public void formatJson(JSONObject jsonObject) {
        setMsgId(jsonObject.optString("message_id"));
        setNotifyMsg(jsonObject.optString("content"));
        setUserId(jsonObject.optString("send_id"));
        setUserName(jsonObject.optString("send_name"));
        // userIcon and relateName are read with camel-case keys, while the other keys use
        // underscores.
        setUserIcon(jsonObject.optString("userIcon"));
        setNotifyPlate(jsonObject.optString("message_source"));
        setNotifyTime(jsonObject.optString("create_date"));
        setMessageType(jsonObject.optString("message_type"));
        setRelateName(jsonObject.optString("relateName"));
        setRelateId(jsonObject.optString("relate_id"));
        setReadStatus(jsonObject.optString("read_status"));
        setPostTitle(jsonObject.optString("post_title"));
    }
}
