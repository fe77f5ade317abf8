/*
 * Carries one update-check result so Android can pass it between components as a Parcel: status,
 * download URL, version name and code, size text, new-feature text and a force flag. writeToParcel
 * and the Parcel constructor handle the seven fields in the same fixed order: int, string, string,
 * int, string, string, int. Any field added or moved must change both methods in step.
 */
package vip.tutuapp.d.market.update.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class TutuUpdateBean implements Parcelable {

    /**
     * Starts at 0 when built with the no-arg constructor. The other int fields also start at 0,
     * and the strings start at null.
     */
    private int updateStatus = 0;
    private String updateUrl;
    private String updateVersion;
    private int updateVersionCode;
    private String updateSize;
    private String newFunction;
    private int forceUpdate;

    public TutuUpdateBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A mismatch would shift every
     * later value, for example reading a string where an int was written.
     */
    protected TutuUpdateBean(Parcel in) {
        updateStatus = in.readInt();
        updateUrl = in.readString();
        updateVersion = in.readString();
        updateVersionCode = in.readInt();
        updateSize = in.readString();
        newFunction = in.readString();
        forceUpdate = in.readInt();
    }

    /**
     * Android looks up this static field by name to recreate instances from a Parcel.
     */
    public static final Creator<TutuUpdateBean> CREATOR = new Creator<TutuUpdateBean>() {
        @Override
        public TutuUpdateBean createFromParcel(Parcel in) {
            return new TutuUpdateBean(in);
        }

        @Override
        public TutuUpdateBean[] newArray(int size) {
            return new TutuUpdateBean[size];
        }
    };

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getUpdateStatus() {
        return this.updateStatus;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public String getUpdateUrl() {
        return this.updateUrl;
    }

    public void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public String getUpdateVersion() {
        return this.updateVersion;
    }

    public void setUpdateVersionCode(int updateVersionCode) {
        this.updateVersionCode = updateVersionCode;
    }

    public int getUpdateVersionCode() {
        return this.updateVersionCode;
    }

    public void setUpdateSize(String updateSize) {
        this.updateSize = updateSize;
    }

    public String getUpdateSize() {
        return this.updateSize;
    }

    public void setNewFunction(String newFunction) {
        this.newFunction = newFunction;
    }

    public String getNewFunction() {
        return this.newFunction;
    }

    public void setForceUpdate(int forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public int getForceUpdate() {
        return this.forceUpdate;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(updateStatus);
        dest.writeString(updateUrl);
        dest.writeString(updateVersion);
        dest.writeInt(updateVersionCode);
        dest.writeString(updateSize);
        dest.writeString(newFunction);
        dest.writeInt(forceUpdate);
    }
}
