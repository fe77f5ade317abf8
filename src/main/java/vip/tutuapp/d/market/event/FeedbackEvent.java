package vip.tutuapp.d.market.event;

public class FeedbackEvent {
    private String feedbackType;

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public String getFeedbackType() {
        return feedbackType;
    }

    public static String FEEDBACK_TYPE_SUGGESTION = "suggestion";//反馈建议

    public void setSuccess(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    private boolean isSuccess;


}
