/*
 * Outcome of liking a comment: the comment id, the like state and the like count, filled either by
 * the setters or from a JSON object by formatJson.
 */
package vip.tutuapp.d.app.uibean;

import com.welvelor.android.utils.StringUtils;

import org.json.JSONObject;

/**
 * 评论点赞
 */
public class SupportCommentNetResult{

    private String commentId;
    private boolean isSupport;
    private int count;

    public void setCommentId(String value) {
        commentId = value;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setSupport(String value) {
        // Only the string "y" counts as liked; any other string gives false.
        isSupport = StringUtils.isEquals(value, "y");
    }

    public void setCount(int value) {
        count = value;
    }

    public boolean isSupport() {
        return isSupport;
    }

    public int getCount() {
        return count;
    }

    public void formatJson(JSONObject result) {
        // A null object leaves every field unchanged; missing keys give an empty id, a count of 0
        // and not liked.
        if (result != null) {
            setCommentId(result.optString("commentId"));
            setCount(result.optInt("supportNum", 0));
            setSupport(result.optString("is_support"));
        }
    }
}
