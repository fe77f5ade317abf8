/*
 * Parcelable description of one downloadable app: id, name, icon, package, version, signatures,
 * size and paid-install (CPA) data. Fields are filled by setters or by formatJson from JSON keys
 * that match the field names. writeToParcel and the Parcel constructor must read and write the
 * same fields in the same order. CREATOR rebuilds instances from a Parcel. @Expose marks the
 * fields that Gson includes when it is configured to require the annotation.
 */
package vip.tutuapp.d.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

import org.json.JSONObject;

public class AppInfoBean implements Parcelable {

    public static final String FILE_TYPE_APK = "apk";

    public static final String FILE_TYPE_XAPK = "xapk";

    public static final String FILE_TYPE_TPK = "tpk";

    public static final String FILE_TYPE_APKS = "apks";


    /**
     * Field names are snake_case and equal the JSON keys, so Gson maps them without a naming
     * policy.
     */
    @Expose
    private String entity_id;
    @Expose
    private String app_name;
    @Expose
    private String app_icon_url;
    @Expose
    private String package_name;
    @Expose
    private String file_version;
    @Expose
    private int version_code;
    @Expose
    private String app_signature_md5;
    @Expose
    private String content_type;
    @Expose
    private String file_size;
    @Expose
    private boolean is_cpa;//是否CPA
    @Expose
    private String cpa_url;//CPA链接
    @Expose
    private String app_official_signature_md5;

    public AppInfoBean() {
    }

    /**
     * The app id is stored in entity_id.
     */
    public void setAppId(String appId) {
        this.entity_id = appId;
    }

    public String getAppId() {
        return this.entity_id;
    }

    public void setAppName(String appName) {
        this.app_name = appName;
    }

    public String getAppName() {
        return this.app_name;
    }

    public void setIconCover(String icon) {
        this.app_icon_url = icon;
    }

    public String getIconCover() {
        return this.app_icon_url;
    }

    public void setPackageName(String packageName) {
        this.package_name = packageName;
    }

    public String getPackageName() {
        return this.package_name;
    }

    public void setVersionCode(int versionCode) {
        this.version_code = versionCode;
    }

    public int getVersionCode() {
        return this.version_code;
    }

    /**
     * The version name lives in file_version, which is also its JSON key.
     */
    public void setVersionName(String versionName) {
        this.file_version = versionName;
    }

    public String getVersionName() {
        return this.file_version;
    }

    public void setContentType(String contentType) {
        this.content_type = contentType;
    }

    public String getContentType() {
        return this.content_type;
    }


    public void setAppSignature(String signature) {
        this.app_signature_md5 = signature;
    }

    public String getAppSignature() {
        return this.app_signature_md5;
    }

    public void setFileSize(String fileSize) {
        this.file_size = fileSize;
    }

    public String getFileSize() {
        return this.file_size;
    }

    public boolean isCpa() {
        return is_cpa;
    }

    public void setCpa(boolean cpa) {
        is_cpa = cpa;
    }

    public String getCpaUrl() {
        return cpa_url;
    }

    public void setCpaUrl(String cpa_url) {
        this.cpa_url = cpa_url;
    }

    public void setOfficialSign(String officialSign) {
        this.app_official_signature_md5 = officialSign;
    }

    public String getOfficialSign() {
        return this.app_official_signature_md5;
    }

    /**
     * A null object leaves every field unchanged. Missing string keys become "", and a missing
     * is_cpa becomes false.
     */
    protected void formatJson(JSONObject jSONObject) {
        if (jSONObject != null) {
            this.entity_id = jSONObject.optString("entity_id");
            this.app_name = jSONObject.optString("app_name");
            this.app_icon_url = jSONObject.optString("app_icon_url");
            this.package_name = jSONObject.optString("package_name");
            this.file_version = jSONObject.optString("file_version");
            // version_code is read as a string and parsed: "12" gives 12, while "" or "1.2" throw
            // and give 0.
            String code = jSONObject.optString("version_code");
            try {
                this.version_code = Integer.parseInt(code);
            } catch (Exception e) {
                this.version_code = 0;
            }
            this.content_type = jSONObject.optString("content_type");
            this.app_signature_md5 = jSONObject.optString("app_signature_md5");
            setOfficialSign(jSONObject.optString("app_official_signature_md5"));
            this.file_size = jSONObject.optString("file_size");
            this.is_cpa = jSONObject.optBoolean("is_cpa");
            this.cpa_url = jSONObject.optString("cpa_url");
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel format and must match the constructor below field for field.
        // Adding a field means appending it in both places at the same position.
        dest.writeString(this.entity_id);
        dest.writeString(this.app_name);
        dest.writeString(this.app_icon_url);
        dest.writeString(this.package_name);
        dest.writeString(this.file_version);
        dest.writeInt(this.version_code);
        dest.writeString(this.content_type);
        dest.writeString(this.app_signature_md5);
        dest.writeString(this.file_size);
        // The boolean goes out as a byte, 1 or 0, and is read back as true for any non-zero value.
        dest.writeByte(this.is_cpa ? (byte) 1 : (byte) 0);
        dest.writeString(this.cpa_url);
        dest.writeString(this.app_official_signature_md5);
    }

    /**
     * Protected so that subclasses can chain to it when restoring their own parcels.
     */
    protected AppInfoBean(Parcel in) {
        this.entity_id = in.readString();
        this.app_name = in.readString();
        this.app_icon_url = in.readString();
        this.package_name = in.readString();
        this.file_version = in.readString();
        this.version_code = in.readInt();
        this.content_type = in.readString();
        this.app_signature_md5 = in.readString();
        this.file_size = in.readString();
        this.is_cpa = in.readByte() != 0;
        this.cpa_url = in.readString();
        this.app_official_signature_md5 = in.readString();
    }

    /**
     * Required by Parcelable. createFromParcel always builds a plain AppInfoBean, never a
     * subclass.
     */
    public static final Parcelable.Creator<AppInfoBean> CREATOR = new Parcelable.Creator<AppInfoBean>() {
        @Override
        public AppInfoBean createFromParcel(Parcel source) {
            return new AppInfoBean(source);
        }

        @Override
        public AppInfoBean[] newArray(int size) {
            // Returns an array of nulls for the framework to fill.
            return new AppInfoBean[size];
        }
    };
}
