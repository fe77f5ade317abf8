/*
 * Holds the contact and social-link strings from an about-info JSON object, filled by formatJson.
 * The customer-service, business and Twitter getters turn blank values into "", so callers can
 * pass them straight to views. getYoutubeAddress returns whatever was stored.
 */
package vip.tutuapp.d.app.common.bean;

import com.welvelor.android.utils.StringUtils;

import org.json.JSONObject;

public class AboutInfoBean {
    private String customService;
    private String business;
    private String twitterAddress;
    private String youtubeAddress;

    public void setCustomService(String customService) {
        this.customService = customService;
    }

    public String getCustomService() {
        return StringUtils.isBlank(this.customService)
                ? ""
                : this.customService;
    }

    public void setBusiness(String business) {
        this.business = business;
    }

    public String getBusiness() {
        return StringUtils.isBlank(this.business)
                ? ""
                : this.business;
    }

    public void setTwitterAddress(String twitterAddress) {
        this.twitterAddress = twitterAddress;
    }

    public String getTwitterAddress() {
        return StringUtils.isBlank(this.twitterAddress)
                ? ""
                : this.twitterAddress;
    }

    public void setYoutubeAddress(String youtubeAddress) {
        this.youtubeAddress = youtubeAddress;
    }

    public String getYoutubeAddress() {
        return this.youtubeAddress;
    }

    /**
     * optString yields "" for a missing key. Note that the JSON key names differ from the field
     * names (tutu_service maps to customService).
     */
    public void formatJson(JSONObject jSONObject) {
        setCustomService(jSONObject.optString("tutu_service"));
        setBusiness(jSONObject.optString("business"));
        setTwitterAddress(jSONObject.optString("twitter"));
        setYoutubeAddress(jSONObject.optString("youtube"));
    }
}
