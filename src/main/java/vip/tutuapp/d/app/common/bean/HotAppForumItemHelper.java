/*
 * Holds one popular app forum entry: its id, name, post count, icon URL and score. formatJson
 * fills it from JSON, onBind shows the name, post count and icon in a list row, and Parcelable
 * lets the item travel in an Intent or Bundle to another screen. The Parcel constructor and
 * writeToParcel must read and write the five fields in the same order.
 */
package vip.tutuapp.d.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.welvelor.android.tool.glide.ImageDisplay;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.base.ViewHolder;

import org.json.JSONObject;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.core.ImageController;

public class HotAppForumItemHelper implements IMulTypeHelper, Parcelable {
    private String appId;
    private String appName;
    /**
     * Post count as a display string, taken from the "postCount" key.
     */
    private String threads;
    private String appIcon;
    /**
     * Score as a string; it is "0" when the JSON has no "score" key.
     */
    private String appScore;


    public HotAppForumItemHelper() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them; changing the order in one place
     * without the other mixes up the values.
     */
    protected HotAppForumItemHelper(Parcel in) {
        appId = in.readString();
        appName = in.readString();
        threads = in.readString();
        appIcon = in.readString();
        appScore = in.readString();
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setThreads(String threads) {
        this.threads = threads;
    }

    public String getThreads() {
        return threads;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppScore() {
        return appScore;
    }

    public void setAppScore(String appScore) {
        this.appScore = appScore;
    }

    /**
     * The object must not be null, since it is read without a check. Missing keys give empty
     * strings, except the score, which defaults to "0".
     */
    public void formatJson(JSONObject object) {
        setAppIcon(object.optString("appIcon"));
        setAppName(object.optString("appName"));
        setAppId(object.optString("appId"));
        setThreads(object.optString("postCount"));
        setAppScore(object.optString("score", "0"));
    }

    @Override
    public void onBind(ViewHolder holder) {
        holder.setText(R.id.tutu_forum_hot_app_item_name, getAppName());
        holder.setText(R.id.tutu_forum_hot_app_item_threads_size, getThreads());
        // A blank icon URL skips loading; the else branch sets the default icon explicitly so a
        // recycled row drops its old icon.
        if (!StringUtils.isBlank(getAppIcon())) {
            final ImageView iconView = holder.getView(R.id.tutu_forum_hot_app_item_icon);
            // The radius comes from a dimension resource and is truncated to whole pixels.
            final int radius = (int) holder.getConvertView().getResources().getDimension(R.dimen.tutu_forum_hot_app_icon_radius);
            ImageController.getImageStatus(holder.mContext,
                    () -> ImageDisplay.getImageDisplay().displayRoundImage(iconView, radius, getAppIcon(), R.mipmap.list_default_icon));
        } else {
            ImageView iconView = holder.getView(R.id.tutu_forum_hot_app_item_icon);
            iconView.setImageResource(R.mipmap.list_default_icon);
        }
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.tutu_forum_hot_app_item_layout;
    }


    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appName);
        dest.writeString(threads);
        dest.writeString(appIcon);
        dest.writeString(appScore);
    }

    /**
     * Parcelable needs this to rebuild items, and arrays of them, from a Parcel.
     */
    public static final Creator<HotAppForumItemHelper> CREATOR = new Creator<HotAppForumItemHelper>() {
        @Override
        public HotAppForumItemHelper createFromParcel(Parcel in) {
            return new HotAppForumItemHelper(in);
        }

        @Override
        public HotAppForumItemHelper[] newArray(int size) {
            return new HotAppForumItemHelper[size];
        }
    };
}
