/*
 * Carries a download URL, an entity id and a pull status between Android components as a
 * Parcelable. The parcel constructor reads the fields in the same order writeToParcel writes them:
 * one string, then two ints.
 */
package vip.tutuapp.d.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Description：我的下载的ws实体类
 */

public class DownloadWSBean implements Parcelable {
    private String app_download_url;
    private int entity_id;
    /**
     * A no-arg instance starts at 1; the parcel constructor overwrites it with whatever was
     * written.
     */
    private int pull_status = 1;//下线状态

    public int getPull_status() {
        return pull_status;
    }

    public void setPull_status(int pull_status) {
        this.pull_status = pull_status;
    }

    public DownloadWSBean() {
    }

    /**
     * Read order must match writeToParcel exactly; a new field has to be added at the same
     * position in both.
     */
    protected DownloadWSBean(Parcel in) {
        app_download_url = in.readString();
        entity_id = in.readInt();
        pull_status = in.readInt();
    }

    public String getApp_download_url() {
        return app_download_url;
    }

    public void setApp_download_url(String app_download_url) {
        this.app_download_url = app_download_url;
    }

    public int getEntity_id() {
        return entity_id;
    }

    public void setEntity_id(int entity_id) {
        this.entity_id = entity_id;
    }

    /**
     * Used by Parcel to rebuild instances; newArray only allocates, so its slots start null.
     */
    public static final Creator<DownloadWSBean> CREATOR = new Creator<DownloadWSBean>() {
        @Override
        public DownloadWSBean createFromParcel(Parcel in) {
            return new DownloadWSBean(in);
        }

        @Override
        public DownloadWSBean[] newArray(int size) {
            return new DownloadWSBean[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(app_download_url);
        parcel.writeInt(entity_id);
        parcel.writeInt(pull_status);
    }
}
