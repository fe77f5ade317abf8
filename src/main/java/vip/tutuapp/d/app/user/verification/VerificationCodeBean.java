package vip.tutuapp.d.app.user.verification;

import org.json.JSONObject;

/**
 * A sent verification code request: the key its resend countdown is stored under and how many
 * seconds must pass before another code may be asked for.
 */
public class VerificationCodeBean {
    /**
     * Used when the server gives no interval.
     */
    public static final int DEFAULT_INTERVAL = 60;

    private String codeKey;
    private int interval = DEFAULT_INTERVAL;

    public void setCodeKey(String codeKey) {
        this.codeKey = codeKey;
    }

    public String getCodeKey() {
        return codeKey;
    }

    public int getInterval() {
        return interval;
    }

    /**
     * Reads the resend interval in seconds from "interval"; a missing or non-positive value keeps
     * the default.
     */
    public void formatJson(JSONObject json) {
        int value = json.optInt("interval", DEFAULT_INTERVAL);
        interval = value > 0 ? value : DEFAULT_INTERVAL;
    }
}
