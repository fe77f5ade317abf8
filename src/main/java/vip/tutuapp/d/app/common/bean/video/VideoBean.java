/*
 * Holds one video list entry on top of ListAppBean's app data; it is filled from a JSON object and
 * passed between components as a Parcelable. formatJson copies the video keys and hands the nested
 * "app_info" object to the parent's parser, so app fields come from that sub-object rather than
 * the top level. writeToParcel writes the parent's data first and then the video fields in a fixed
 * order, and the Parcel constructor reads them back in exactly that order. Adding a field means
 * changing both methods at the same position.
 */
package vip.tutuapp.d.app.common.bean.video;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import vip.tutuapp.d.app.common.bean.ListAppBean;

public class VideoBean extends ListAppBean implements Parcelable {

    private String videoId;
    private String videoName;
    private String videoSize;
    private String videoDesc;
    private String videoPath;
    private String videoCoverPath;
    private boolean isFullVideo;
    /**
     * formatJson does not set this; it changes only through its setter and travels through the
     * parcel.
     */
    private long currentDuration;
    private String createDate;
    /**
     * Keeps the raw string from the "is_vertical" key rather than a boolean.
     */
    private String orientation;
    /**
     * Read from "good_buttons", 0 when the key is missing.
     */
    private int goodCount;
    /**
     * Read from "good_button_flag", 0 when the key is missing.
     */
    private int goodFlag;
    /**
     * formatJson does not set this; it is parcelled as 1 or 0.
     */
    private boolean isMute;

    /**
     * Only passes the activity to ListAppBean, so every video field starts null, 0 or false.
     */
    public VideoBean(Activity context) {
        super(context);
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoSize(String videoSize) {
        this.videoSize = videoSize;
    }

    public String getVideoSize() {
        return videoSize;
    }

    public void setVideoDesc(String videoDesc) {
        this.videoDesc = videoDesc;
    }

    public String getVideoDesc() {
        return videoDesc;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }


    public void setVideoCoverPath(String videoCoverPath) {
        this.videoCoverPath = videoCoverPath;
    }

    public String getVideoCoverPath() {
        return videoCoverPath;
    }


    public void setFullVideo(boolean fullVideo) {
        isFullVideo = fullVideo;
    }

    public boolean isFullVideo() {
        return isFullVideo;
    }


    public void setCurrentDuration(long currentDuration) {
        this.currentDuration = currentDuration;
    }

    public long getCurrentDuration() {
        return currentDuration;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCreateDate() {
        return createDate;
    }


    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setGoodCount(int goodCount) {
        this.goodCount = goodCount;
    }

    public int getGoodCount() {
        return goodCount;
    }

    public void setGoodFlag(int goodFlag) {
        this.goodFlag = goodFlag;
    }

    public int getGoodFlag() {
        return goodFlag;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean isMute() {
        return isMute;
    }

    @Override
    public void formatJson(JSONObject jsonObject) {
        this.setVideoId(jsonObject.optString("id"));
        this.setVideoName(jsonObject.optString("video_title"));
        this.setVideoDesc(jsonObject.optString("video_description"));
        this.setVideoCoverPath(jsonObject.optString("screenshot_url"));
        this.setVideoSize(jsonObject.optString("video_size"));
        this.setVideoPath(jsonObject.optString("video_url"));
        this.setOrientation(jsonObject.optString("is_vertical"));
        this.setCreateDate(jsonObject.optString("create_date"));
        this.setGoodCount(jsonObject.optInt("good_buttons",0));
        this.setGoodFlag(jsonObject.optInt("good_button_flag",0));
        // Parent fields are parsed only when "app_info" is present, and then from that nested
        // object.
        if (jsonObject.has("app_info")) {
            super.formatJson(jsonObject.optJSONObject("app_info"));
        }
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent state comes first so that super(in) in the Parcel constructor reads it before the
        // video fields.
        super.writeToParcel(dest, flags);
        dest.writeString(this.videoId);
        dest.writeString(this.videoName);
        dest.writeString(this.videoSize);
        dest.writeString(this.videoDesc);
        dest.writeString(this.videoPath);
        // Orientation is written before the cover path, unlike the field order; the constructor
        // reads in this same order, so swapping either side shifts every later string.
        dest.writeString(this.orientation);
        dest.writeString(this.videoCoverPath);
        dest.writeString(this.createDate);
        dest.writeLong(this.currentDuration);
        dest.writeInt(this.goodCount);
        dest.writeInt(this.goodFlag);
        // Booleans are written as ints: true becomes 1, and reading treats only 1 as true.
        dest.writeInt(this.isMute ? 1 : 0);
    }

    protected VideoBean(Parcel in) {
        super(in);
        this.videoId = in.readString();
        this.videoName = in.readString();
        this.videoSize = in.readString();
        this.videoDesc = in.readString();
        this.videoPath = in.readString();
        this.orientation = in.readString();
        this.videoCoverPath = in.readString();
        this.createDate = in.readString();
        this.currentDuration = in.readLong();
        this.goodCount = in.readInt();
        this.goodFlag = in.readInt();
        this.isMute = in.readInt() == 1;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances; createFromParcel delegates
     * to the protected Parcel constructor.
     */
    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel source) {
            return new VideoBean(source);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };
}
