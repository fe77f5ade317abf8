/*
 * Outcome of submitting a comment: a result code string, null until set, and a success flag, false
 * until set.
 */
package vip.tutuapp.d.app.uibean;

/**
 * 提交评论的已近结构
 */
public class SubmitCommentNetResult {

    private String resultCode;
    private boolean success;

    public void setResultCode(String value) {
        resultCode = value;
    }

    public String getResultCode() {
        return resultCode;
    }

    public void setSuccess(boolean value) {
        success = value;
    }

    public boolean isSuccess() {
        return success;
    }

}
