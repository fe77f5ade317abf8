/*
 * Holds one forum thread and its linked app as strings. The two groups of fields are filled from
 * separate JSON objects by formatJson and formatAppInfo, so calling only one leaves the other
 * group null. Counts and score stay text, with "0" when the key is absent. Only the support and
 * favourite flags have setters, so they can change on the bean without parsing again.
 */
package vip.tutuapp.d.app.common.bean;

import org.json.JSONObject;

/**
 * A forum thread's detail ("postInfo") and the app it is linked to ("relateAppInfo"). Flags are
 * "y" or "n".
 */
public class ForumThreadBean {
    /**
     * Thread fields stay null until formatJson runs.
     */
    private String tid;
    private String title;
    private String content;
    private String userName;
    private String userIcon;
    private String createDate;
    private String commentCount;
    private String supportCount;
    private String support;
    private String isFavor;
    private String shareImage;

    /**
     * App fields stay null until formatAppInfo runs.
     */
    private String appId;
    private String appName;
    private String appIcon;
    private String appScore;

    public String getTid() {
        return tid;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getCreateDate() {
        return createDate;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public String getSupportCount() {
        return supportCount;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public String getSupport() {
        return support;
    }

    public void setIsFavor(String isFavor) {
        this.isFavor = isFavor;
    }

    public String getIsFavor() {
        return isFavor;
    }

    public String getShareImage() {
        return shareImage;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppScore() {
        return appScore;
    }

    /**
     * Fills the thread fields from a "postInfo" object; missing keys become "".
     */
    public void formatJson(JSONObject json) {
        // optString gives "" for an absent key and the string form of a non-string value; for
        // example, a numeric tid 42 becomes "42".
        tid = json.optString("tid");
        title = json.optString("title");
        content = json.optString("tid_content");
        userName = json.optString("user_name");
        userIcon = json.optString("user_icon");
        createDate = json.optString("create_date");
        // An absent count becomes "0", and a present value is kept as text without a check that it
        // is a number.
        commentCount = json.optString("comment_count", "0");
        supportCount = json.optString("support_count", "0");
        // is_support and is_favorite default to "n" when absent, so a missing flag reads as not
        // set.
        support = json.optString("is_support", "n");
        isFavor = json.optString("is_favorite", "n");
        shareImage = json.optString("tid_icon");
    }

    /**
     * Fills the linked app from a "relateAppInfo" object.
     */
    public void formatAppInfo(JSONObject json) {
        // These keys are camelCase, unlike the snake_case keys that formatJson reads.
        appId = json.optString("appId");
        appName = json.optString("appName");
        appIcon = json.optString("appIcon");
        // An absent score becomes "0".
        appScore = json.optString("score", "0");
    }
}
