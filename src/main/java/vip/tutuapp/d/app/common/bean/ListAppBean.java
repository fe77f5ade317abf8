/*
 * Holds the fields of an app listing, filled either from a server JSON object by formatJson or by
 * a Gson parse of the @Expose fields. It carries these fields across a Parcel and binds the
 * standard app list row. The Parcel constructor reads the superclass part first and then the
 * fields in exactly the order writeToParcel writes them. The activity set on the bean is handed to
 * the row's download button at bind time.
 */
package vip.tutuapp.d.app.common.bean;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;
import vip.tutuapp.d.app.view.downloadview.DownloadButton;

/**
 * 项目中的APP实体基类
 */
public class ListAppBean extends AppInfoBean implements IMulTypeHelper {
    public final static String APP_COVER_TYPE_DEFAULT = "0";
    public final static String APP_COVER_TYPE_IMAGE = "1";
    public final static String APP_COVER_TYPE_VIDEO = "2";
    private String download_count;
    @Expose
    private String average_score;
    @Expose
    private String app_download_url;
    private String desc;
    private String appPrice;
    private String screenShotCount;
    private String newFeature;
    private String isOfficial;
    private String fileId;
    private String alert;
    private String commentCount;
    @Expose
    private String file_type;
    @Expose
    private String app_introduction_we;
    private String scoreCount;
    private String categoryName;
    private String categoryCode;
    private String appType;
    @Expose
    private String last_update_date;
    private boolean isExpand;
    private boolean notifySign;
    private String capability;
    private String updateNotes;
    @Expose
    public int cover_type;
    @Expose
    private String cover_url;
    /**
     * Initialised here so adding and reading tags never meet null, and so the Parcel constructor's
     * readList has a list to fill.
     */
    private List<String> appTags = new ArrayList<>();
    /**
     * Not written to the parcel, so an instance rebuilt from a parcel has a null activity until
     * setActivity is called. Transient, so plain Gson parsing (editor picks) leaves the screen out.
     */
    protected transient Activity activity;

    public String getApp_introduction_we() {
        return app_introduction_we;
    }

    public void setApp_introduction_we(String app_introduction_we) {
        this.app_introduction_we = app_introduction_we;
    }

    public ListAppBean() {
    }

    public ListAppBean(Activity activity) {
        this.activity = activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public static final Parcelable.Creator<ListAppBean> CREATOR = new Parcelable.Creator<ListAppBean>() {
        @Override
        public ListAppBean createFromParcel(Parcel in) {
            return new ListAppBean(in);
        }

        @Override
        public ListAppBean[] newArray(int size) {
            return new ListAppBean[size];
        }
    };

    /**
     * Must mirror writeToParcel field for field. Adding, removing or reordering one read without
     * the matching write shifts every later value into the wrong field.
     */
    protected ListAppBean(Parcel in) {
        super(in);
        download_count = in.readString();
        average_score = in.readString();
        app_download_url = in.readString();
        desc = in.readString();
        appPrice = in.readString();
        screenShotCount = in.readString();
        newFeature = in.readString();
        isOfficial = in.readString();
        fileId = in.readString();
        alert = in.readString();
        commentCount = in.readString();
        file_type = in.readString();
        scoreCount = in.readString();
        categoryName = in.readString();
        categoryCode = in.readString();
        appType = in.readString();
        last_update_date = in.readString();
        capability = in.readString();
        updateNotes = in.readString();
        cover_type = in.readInt();
        cover_url = in.readString();
        // Booleans travel as ints, 1 for true and 0 for false.
        isExpand = 1 == in.readInt();
        notifySign = 1 == in.readInt();
        in.readList(appTags, List.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Several values are written through getters, not raw fields. An empty score comes back as
        // "0", and a new-feature text comes back with its <p> tags removed.
        dest.writeString(getDownloadCount());
        dest.writeString(getScore());
        dest.writeString(getGetUrl());
        dest.writeString(getDesc());
        dest.writeString(getAppPrice());
        dest.writeString(getScreenShotCount());
        dest.writeString(getNewFeature());
        dest.writeString(getIsOfficial());
        dest.writeString(getFileId());
        dest.writeString(getAlert());
        dest.writeString(getCommentCount());
        dest.writeString(getFileType());
        dest.writeString(scoreCount);
        dest.writeString(categoryName);
        dest.writeString(categoryCode);
        dest.writeString(appType);
        dest.writeString(last_update_date);
        dest.writeString(capability);
        dest.writeString(updateNotes);
        dest.writeInt(cover_type);
        dest.writeString(cover_url);
        dest.writeInt(isExpand ? 1 : 0);
        dest.writeInt(notifySign ? 1 : 0);
        dest.writeList(appTags);
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setAlert(String alert) {
        this.alert = alert;
    }

    public String getAlert() {
        return alert;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public void setNewFeature(String newFeature) {
        this.newFeature = newFeature;
    }

    public String getNewFeature() {
        // Strips <p> and </p> and stores the result back, so the first call changes the field. For
        // example, "<p>Bug fixes</p>" becomes "Bug fixes". Blank values are returned as they are.
        if (!StringUtils.isBlank(newFeature)) {
            this.newFeature = newFeature.replaceAll("<p>", "");
            this.newFeature = newFeature.replaceAll("</p>", "");
        }
        return newFeature;
    }

    public void setAppPrice(String appPrice) {
        this.appPrice = appPrice;
    }

    public String getAppPrice() {
        return appPrice;
    }

    public void setFileType(String file_type) {
        this.file_type = file_type;
    }

    public String getFileType() {
        return file_type;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public String getAppType() {
        return appType;
    }

    public void setScreenShotCount(String screenShotCount) {
        this.screenShotCount = screenShotCount;
    }

    public String getScreenShotCount() {
        return screenShotCount;
    }

    /**
     * Tags are only appended, so parsing the same bean twice with formatJson leaves each tag in
     * the list twice.
     */
    public void addAppTag(String tag) {
        this.appTags.add(tag);
    }

    public List<String> getAppTags() {
        return appTags;
    }

    public void setDownloadCount(String download_count) {
        this.download_count = download_count;
    }

    public String getDownloadCount() {
        return download_count;
    }

    public void setGetUrl(String app_download_url) {
        this.app_download_url = app_download_url;
    }

    public String getGetUrl() {
        return app_download_url;
    }

    public void setScore(String average_score) {
        this.average_score = average_score;
    }

    public String getScore() {
        // An empty score is reported as "0", so the list row never shows a blank rating.
        return StringUtils.isEmpty(average_score) ? "0" : average_score;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }

    public void setScoreCount(String scoreCount) {
        this.scoreCount = scoreCount;
    }

    public String getScoreCount() {
        return scoreCount;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

    public String getCategoryCode() {
        return categoryCode;
    }

    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setNotifySign(boolean notifySign) {
        this.notifySign = notifySign;
    }

    public boolean isNotifySign() {
        return notifySign;
    }

    public void setLastUpdateDate(String last_update_date) {
        this.last_update_date = last_update_date;
    }

    public String getLastUpdateDate() {
        return last_update_date;
    }

    public void setUpdateNotes(String updateNotes) {
        this.updateNotes = updateNotes;
    }

    public String getUpdateNotes() {
        return updateNotes;
    }

    public void setCoverType(int cover_type) {
        this.cover_type = cover_type;
    }

    public int getCoverType() {
        return cover_type;
    }

    public void setCoverUrl(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getCoverUrl() {
        return this.cover_url;
    }

    public String getCapability() {
        return capability;
    }

    public void setCapability(String capability) {
        this.capability = capability;
    }

    @Override
    public void formatJson(JSONObject json) {
        // The superclass fills its own fields first, then this method overwrites only the fields
        // declared here. A null object leaves these fields untouched.
        super.formatJson(json);
        if (json != null) {
            // download_count2 wins whenever the key exists, even if its value is empty. Otherwise
            // download_count is used, and optString gives "" when both keys are missing.
            if (json.has("download_count2")) {
                download_count = json.optString("download_count2");
            } else {
                download_count = json.optString("download_count");
            }
            average_score = json.optString("average_score");
            cover_type = json.optInt("cover_type");
            setCoverUrl(json.optString("cover_url"));
            scoreCount = json.optString("score_count");
            app_download_url = json.optString("app_download_url");
            // Several JSON keys differ from the field names, such as app_introduction for desc and
            // app_new_function_introduction for updateNotes.
            desc = json.optString("app_introduction");
            setFileType(json.optString("file_type"));
            appPrice = json.optString("app_price");
            screenShotCount = json.optString("screen_shot_count");
            newFeature = json.optString("app_new_feature");
            isOfficial = json.optString("is_official");
            fileId = json.optString("app_file_id");
            alert = json.optString("alert");
            commentCount = json.optString("comment_count");
            categoryCode = json.optString("app_category_code");
            categoryName = json.optString("app_category_name");
            capability = json.optString("capability");
            appType = json.optString("app_type");
            last_update_date = json.optString("last_update_date");
            updateNotes = json.optString("app_new_function_introduction");
            // Tags are optional; a missing or empty array adds nothing.
            JSONArray jsonArray = json.optJSONArray("tags");
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    addAppTag(jsonArray.optString(i));
                }
            }
        }
    }

    /**
     * Factory that sets the activity before parsing, so the returned bean is ready to bind.
     */
    public static ListAppBean FormatJson(Activity activity, JSONObject json) {
        ListAppBean app = new ListAppBean(activity);
        app.formatJson(json);
        return app;
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_app_list_item_name, getAppName());
        // The second line of the row shows only the first tag, or nothing when there are no tags.
        holder.setText(R.id.tutu_app_list_item_desc, getAppTags().isEmpty() ? "" : getAppTags().get(0));
        holder.setText(R.id.tutu_app_list_item_size, StringUtils.bytes2kb(getFileSize()));
        holder.setText(R.id.tutu_app_list_item_get_count, getDownloadCount());
        holder.setText(R.id.tutu_app_list_item_score, getScore());
        LinearLayout layout = (LinearLayout) holder.getView(R.id.tutu_app_list_item_type_layout);
        // The recycled row may still hold children from an earlier item, so the type layout is
        // emptied. This method adds nothing back into it.
        layout.removeAllViews();
        DownloadButton get = (DownloadButton) holder.getView(R.id.tutu_app_list_item_get);
        // The download button is given the activity and this item as its tag before resetStatus
        // runs, so the reset can work from the item now bound.
        get.setActivity(activity);
        get.setTag(this);
        get.resetStatus();
        //设置应用图标
        final ImageView iconView = (ImageView) holder.getView(R.id.tutu_app_list_item_icon);
        // The network icon loads only when the image setting allows it and the cover URL is not
        // blank. Otherwise the default icon is set, which also replaces any image left by a
        // recycled row.
        if (TutuConstants.isLoadImage(holder.getConvertView().getContext()) && !StringUtils.isBlank(getIconCover())) {
            final int roundRadius = holder.getConvertView().getContext().getResources().getDimensionPixelSize(R.dimen.tutu_list_item_icon_round);
            ImageController.getImageStatus(
                    holder.mContext,
                    () -> ImageDisplay.getImageDisplay().displayAutoSizeRoundImage(iconView, roundRadius, 15, getIconCover(), R.mipmap.list_default_icon));
        } else {
            iconView.setImageResource(R.mipmap.list_default_icon);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_app_list_item_layout;
    }
}
