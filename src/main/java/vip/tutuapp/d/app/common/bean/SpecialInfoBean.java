/*
 * Holds the string fields of one special entry and fills them from three sources: a JSON object
 * through formatJson, a bare id or an ad bean through the createHelper factories, or a Parcel
 * through CREATOR. writeToParcel and the Parcel constructor must handle the same twelve fields in
 * the same order, so any new field has to be added to both at the same position. getDesc rewrites
 * the stored description when it is read, so later reads and parcelling see the cleaned text.
 */
package vip.tutuapp.d.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvelor.android.utils.StringUtils;
import com.google.gson.annotations.Expose;

import org.json.JSONObject;

public class SpecialInfoBean implements Parcelable {

    /**
     * Sets only the id, and sets title, description and detail icon to empty strings rather than
     * null. Every other field stays null until formatJson or a setter runs.
     */
    public static SpecialInfoBean createHelper(String specialId) {
        SpecialInfoBean specialInfoHelper = new SpecialInfoBean();
        specialInfoHelper.setSpacialId(specialId);
        specialInfoHelper.setTitle("");
        specialInfoHelper.setDesc("");
        specialInfoHelper.setDetailIcon("");
        return specialInfoHelper;
    }

    /**
     * Copies the ad's id, title, description and image into id, title, desc and detail_icon.
     * Counts, savings, date and favorite fields stay null.
     */
    public static SpecialInfoBean createHelper(CarouselAdBean carouselAdHelper) {
        SpecialInfoBean specialInfoHelper = new SpecialInfoBean();
        specialInfoHelper.setSpacialId(carouselAdHelper.getAdvertId());
        specialInfoHelper.setTitle(carouselAdHelper.getAdvertTitle());
        specialInfoHelper.setDesc(carouselAdHelper.getAdvertDescribe());
        specialInfoHelper.setDetailIcon(carouselAdHelper.getAdvertImage());
        return specialInfoHelper;
    }

    /**
     * Android uses this Parcelable creator to rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<SpecialInfoBean> CREATOR = new Creator<SpecialInfoBean>() {
        @Override
        public SpecialInfoBean createFromParcel(Parcel in) {
            return new SpecialInfoBean(in);
        }

        @Override
        public SpecialInfoBean[] newArray(int size) {
            return new SpecialInfoBean[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them. Reordering either side would
     * shift every later value into the wrong field.
     */
    protected SpecialInfoBean(Parcel in) {
        title = in.readString();
        id = in.readString();
        icon = in.readString();
        detail_icon = in.readString();
        app_count = in.readString();
        view_count = in.readString();
        comment_count = in.readString();
        desc = in.readString();
        save_money = in.readString();
        isFavorite = in.readString();
        date = in.readString();
        favoriteCount = in.readString();
    }

    /**
     * Used by the factories and by subclasses such as SpecialInfoHelper, which then fill fields
     * through setters or formatJson.
     */
    public SpecialInfoBean() {

    }

    @Expose
    private String title;

    @Expose
    private String id;

    @Expose
    private String icon;

    @Expose
    private String detail_icon;

    @Expose
    private String app_count;

    @Expose
    private String view_count;

    @Expose
    private String comment_count;
    @Expose
    private String desc;

    @Expose
    private String save_money;

    @Expose
    private String isFavorite;

    @Expose
    private String date;

    @Expose
    private String favoriteCount;

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * The setter and getter named Spacial read and write the id field.
     */
    public void setSpacialId(String id) {
        this.id = id;
    }

    public String getSpacialId() {
        return this.id;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setDetailIcon(String detail_icon) {
        this.detail_icon = detail_icon;
    }

    public String getDetailIcon() {
        return this.detail_icon;
    }

    public void setAppCount(String appCount) {
        this.app_count = appCount;
    }

    public String getAppCount() {
        return this.app_count;
    }

    public void setViewCount(String viewCount) {
        this.view_count = viewCount;
    }

    public String getViewCount() {
        return this.view_count;
    }

    public void setCommentCount(String commentCount) {
        this.comment_count = commentCount;
    }

    public String getCommentCount() {
        return this.comment_count;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Removes every <p> and </p> and stores the result back into the field, so the first call
     * mutates state. For example "<p>Hi</p>" becomes "Hi". Null or blank values are returned
     * unchanged.
     */
    public String getDesc() {
        if (!StringUtils.isBlank(desc)) {
            // strips paragraph tags and keeps the cleaned text
            desc = desc.replaceAll("<p>", "").replaceAll("</p>", "");
        }
        return this.desc;
    }

    public void setSaveMoney(String saveMoney) {
        this.save_money = saveMoney;
    }

    public String getSaveMoney() {
        return save_money;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return this.date;
    }

    public void setFavoriteCount(String favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public String getFavoriteCount() {
        return this.favoriteCount;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getIsFavorite() {
        return this.isFavorite;
    }

    /**
     * optString returns an empty string for missing keys, except saveMoney and favoriteCount,
     * which default to "0". A null object leaves every field untouched. Most keys are camelCase,
     * but the favorite flag is read from is_favorite. The description is stored raw, and its tags
     * are stripped only when getDesc is called.
     */
    public void formatJson(JSONObject object) {
        if (null != object) {
            setTitle(object.optString("title"));
            setSpacialId(object.optString("id"));
            setDetailIcon(object.optString("detailIcon"));
            setIcon(object.optString("icon"));
            setAppCount(object.optString("appCount"));
            setViewCount(object.optString("viewCount"));
            setCommentCount(object.optString("commentCount"));
            setDesc(object.optString("desc"));
            setSaveMoney(object.optString("saveMoney", "0"));
            setDate(object.optString("date"));
            setFavoriteCount(object.optString("favoriteCount", "0"));
            setIsFavorite(object.optString("is_favorite"));
        }
    }

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(id);
        dest.writeString(icon);
        dest.writeString(detail_icon);
        dest.writeString(app_count);
        dest.writeString(view_count);
        dest.writeString(comment_count);
        dest.writeString(desc);
        dest.writeString(save_money);
        dest.writeString(isFavorite);
        dest.writeString(date);
        dest.writeString(favoriteCount);
    }
}
