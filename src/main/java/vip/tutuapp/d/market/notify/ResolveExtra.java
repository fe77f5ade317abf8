/*
 * Carries four string fields (app id, share-related id, share type and resolve action) between
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, because Parcel strings are read back by position and not by name.
 */
package vip.tutuapp.d.market.notify;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 解析发送私有数据
 */

public class ResolveExtra implements Parcelable {


    private String appId;
    private String shareRelateId;
    private String shareType;
    private String resolveAction;

    public ResolveExtra() {
    }

    /**
     * Reads appId, shareRelateId, shareType, resolveAction in exactly the order writeToParcel
     * writes them. A new field must be added at the same position in both places, or every later
     * field shifts.
     */
    protected ResolveExtra(Parcel in) {
        appId = in.readString();
        shareRelateId = in.readString();
        shareType = in.readString();
        resolveAction = in.readString();
    }

    /**
     * Android's Parcelable contract needs this creator to rebuild instances. newArray only
     * allocates the array and leaves its slots null.
     */
    public static final Creator<ResolveExtra> CREATOR = new Creator<ResolveExtra>() {
        @Override
        public ResolveExtra createFromParcel(Parcel in) {
            return new ResolveExtra(in);
        }

        @Override
        public ResolveExtra[] newArray(int size) {
            return new ResolveExtra[size];
        }
    };

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getShareType() {
        return this.shareType;
    }

    public void setShareRelateId(String shareRelateId) {
        this.shareRelateId = shareRelateId;
    }

    public String getShareRelateId() {
        return this.shareRelateId;
    }

    public void setResolveAction(String resolveAction) {
        this.resolveAction = resolveAction;
    }

    public String getResolveAction() {
        return this.resolveAction;
    }

    @Override
    public int describeContents() {
        // Zero, because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(shareRelateId);
        dest.writeString(shareType);
        dest.writeString(resolveAction);
    }
}
