/*
 * Describes one stored account as a row of the tutu_user table, with column names from the
 * annotations. It is also a Parcelable, so it can travel in Binder replies. formatAccount fills
 * the account fields from a JSON object, while TutuUserManager sets the add time and the selected
 * flag itself. The Parcel constructor and writeToParcel must list the same fields in the same
 * order, and CREATOR links them for readers of a parcel.
 */
package vip.tutuapp.d.app.user.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvelor.android.debug.LogUtils;

import org.json.JSONObject;
import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "tutu_user")
public class TutuAccountInfo implements Parcelable {
    /**
     * Primary key column. formatAccount never sets it, so its value comes from the database or
     * from a parcel.
     */
    @Column(name = "id", isId = true)
    private long id;
    @Column(name = "user_id")
    private String userId;

    @Column(name = "user_name")
    private String userName;

    @Column(name = "feng_uid")
    private String fengUid;

    @Column(name = "feng_openid")
    private String fengOpenId;

    @Column(name = "tutu_uid")
    private String tutuUid;

    @Column(name = "tutu_name")
    private String tutuName;

    @Column(name = "login_cookie")
    private String loginCookie;

    @Column(name = "access_token")
    private String accessToken;

    @Column(name = "user_icon")
    private String userIcon;

    /**
     * TutuUserManager treats the first account with this flag as logged in, and setSelectAccount
     * clears it on every non-matching account.
     */
    @Column(name = "is_select")
    private boolean isSelected;

    @Column(name = "phone_number")
    private String phoneNumber;

    /**
     * Milliseconds from System.currentTimeMillis, stamped when the account is added; an ascending
     * sort lists larger values later.
     */
    @Column(name = "add_time")
    private long addTime;

    public TutuAccountInfo() {

    }

    /**
     * Reads in exactly the order writeToParcel writes. A field added to only one side shifts every
     * later field.
     */
    protected TutuAccountInfo(Parcel in) {
        id = in.readLong();
        userId = in.readString();
        userName = in.readString();
        fengUid = in.readString();
        fengOpenId = in.readString();
        tutuUid = in.readString();
        tutuName = in.readString();
        loginCookie = in.readString();
        accessToken = in.readString();
        userIcon = in.readString();
        // The flag travels as one byte: 1 for true and 0 for false, and any non-zero byte reads
        // back as true.
        isSelected = in.readByte() != 0;
        phoneNumber = in.readString();
        addTime = in.readLong();
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setFengUid(String fengUid) {
        this.fengUid = fengUid;
    }

    public String getFengUid() {
        return this.fengUid;
    }

    public void setFengOpenId(String fengOpenId) {
        this.fengOpenId = fengOpenId;
    }

    public String getFengOpenId() {
        return this.fengOpenId;
    }

    public void setTutuUid(String tutuUid) {
        this.tutuUid = tutuUid;
    }

    public String getTutuUid() {
        return this.tutuUid;
    }

    public void setTutuName(String tutuName) {
        this.tutuName = tutuName;
    }

    public String getTutuName() {
        return this.tutuName;
    }

    public void setLoginCookie(String loginCookie) {
        this.loginCookie = loginCookie;
    }

    public String getLoginCookie() {
        return this.loginCookie;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }


    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return this.phoneNumber;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getAddTime() {
        return this.addTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(fengUid);
        dest.writeString(fengOpenId);
        dest.writeString(tutuUid);
        dest.writeString(tutuName);
        dest.writeString(loginCookie);
        dest.writeString(accessToken);
        dest.writeString(userIcon);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(phoneNumber);
        dest.writeLong(addTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Uses optString, so a missing key yields an empty string rather than null, and id, selection
     * and add time are left as they are. Some keys differ from the column names, for example
     * feng_open_id, logincookie and bindphonenumber.
     */
    public void formatAccount(JSONObject json) {
        setUserId(json.optString("user_id"));
        setUserName(json.optString("user_name"));
        setFengUid(json.optString("feng_uid"));
        setFengOpenId(json.optString("feng_open_id"));
        setTutuUid(json.optString("tutu_uid"));

        setTutuName(json.optString("tutu_name"));
        setLoginCookie(json.optString("logincookie"));
        setAccessToken(json.optString("access_token"));
        setUserIcon(json.optString("user_icon"));
        setPhoneNumber(json.optString("bindphonenumber"));
    }

    /**
     * Logs the identifying fields and add time at error level through LogUtils; phone number and
     * the selection flag are not included.
     */
    public void printlnUserInfo() {
        // Credentials are masked so they never reach the log.
        LogUtils.e("userId:" + getUserId() + "  userName:" + getUserName() + "  fengUid:" + getFengUid()
                + "  fengOpenId:" + getFengOpenId() + "  tutuUid:" + getTutuUid() + "  tutuName:" + getTutuName()
                + "  loginCookie:***" + "  accessToken:***" + "  userIcon:" + getUserIcon()
                + "  addTime:" + addTime);

    }

    /**
     * The Binder proxy uses this to rebuild an account from a reply parcel; newArray only
     * allocates an empty array of the given size.
     */
    public static final Creator<TutuAccountInfo> CREATOR = new Creator<TutuAccountInfo>() {
        @Override
        public TutuAccountInfo createFromParcel(Parcel in) {
            return new TutuAccountInfo(in);
        }

        @Override
        public TutuAccountInfo[] newArray(int size) {
            return new TutuAccountInfo[size];
        }
    };

}
