/*
 * Maps a user profile JSON object onto typed fields through Gson, with each SerializedName giving
 * the exact JSON key, and exposes them through plain getters and setters. Some keys overlap with
 * those that TutuAccountInfo.formatAccount reads, such as logincookie, tutu_name, tutu_uid and
 * bindphonenumber. The icon key here is usericon, however, not user_icon. Number and boolean
 * fields keep Java's defaults, 0 and false, when their key is absent, and string fields stay null.
 */
package vip.tutuapp.d.app.user.bean;

import com.google.gson.annotations.SerializedName;

public class TutuAccountInfoBean {
    @SerializedName("bindphonenumber")
    private String bindphonenumber;
    /**
     * The birth date arrives as three separate strings for day, month and year, and nothing here
     * combines or checks them.
     */
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("birthmonth")
    private String birthmonth;
    @SerializedName("birthyear")
    private String birthyear;
    @SerializedName("bphonecode")
    private String bphonecode;
    /**
     * Held as an int, not a boolean, so Gson expects a JSON number here; a true or false value
     * fails to parse.
     */
    @SerializedName("canModifyUsername")
    private int canModifyUsername;
    @SerializedName("city")
    private String city;
    @SerializedName("country")
    private String country;
    @SerializedName("education")
    private String education;
    @SerializedName("email")
    private String email;
    @SerializedName("gender")
    private String gender;
    /**
     * Also an int flag, so it is read as a JSON number rather than a boolean.
     */
    @SerializedName("haspwd")
    private int haspwd;
    @SerializedName("industry")
    private String industry;
    /**
     * Read as a JSON boolean, so a number in this key fails to parse.
     */
    @SerializedName("is_vip")
    private boolean isVip;
    @SerializedName("logincookie")
    private String logincookie;
    @SerializedName("open_id")
    private String openId;
    @SerializedName("province")
    private String province;
    /**
     * Gson matches the key exactly as written, so any other spelling in the JSON leaves this field
     * null.
     */
    @SerializedName("saftylevel")
    private String saftylevel;
    @SerializedName("tutu_name")
    private String tutuName;
    @SerializedName("tutu_uid")
    private String tutuUid;
    @SerializedName("usericon")
    private String usericon;
    /**
     * Stored as an int, so Gson rejects a number outside the 32-bit range instead of truncating
     * it.
     */
    @SerializedName("vip_expire_date")
    private int vipExpireDate;

    /**
     * The accessors only read or write fields and do no validation or conversion.
     */
    public String getBindphonenumber() {
        return bindphonenumber;
    }

    public void setBindphonenumber(String bindphonenumber) {
        this.bindphonenumber = bindphonenumber;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthmonth() {
        return birthmonth;
    }

    public void setBirthmonth(String birthmonth) {
        this.birthmonth = birthmonth;
    }

    public String getBirthyear() {
        return birthyear;
    }

    public void setBirthyear(String birthyear) {
        this.birthyear = birthyear;
    }

    public String getBphonecode() {
        return bphonecode;
    }

    public void setBphonecode(String bphonecode) {
        this.bphonecode = bphonecode;
    }

    public int getCanModifyUsername() {
        return canModifyUsername;
    }

    public void setCanModifyUsername(int canModifyUsername) {
        this.canModifyUsername = canModifyUsername;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getEducation() {
        return education;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public int getHaspwd() {
        return haspwd;
    }

    public void setHaspwd(int haspwd) {
        this.haspwd = haspwd;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    /**
     * The doubled prefix comes from the field name; Gson fills the field directly and never calls
     * this method.
     */
    public boolean isIsVip() {
        return isVip;
    }

    public void setIsVip(boolean isVip) {
        this.isVip = isVip;
    }

    public String getLogincookie() {
        return logincookie;
    }

    public void setLogincookie(String logincookie) {
        this.logincookie = logincookie;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSaftylevel() {
        return saftylevel;
    }

    public void setSaftylevel(String saftylevel) {
        this.saftylevel = saftylevel;
    }

    public String getTutuName() {
        return tutuName;
    }

    public void setTutuName(String tutuName) {
        this.tutuName = tutuName;
    }

    public String getTutuUid() {
        return tutuUid;
    }

    public void setTutuUid(String tutuUid) {
        this.tutuUid = tutuUid;
    }

    public String getUsericon() {
        return usericon;
    }

    public void setUsericon(String usericon) {
        this.usericon = usericon;
    }

    /**
     * Returns the raw parsed int with no conversion to a date.
     */
    public int getVipExpireDate() {
        return vipExpireDate;
    }

    public void setVipExpireDate(int vipExpireDate) {
        this.vipExpireDate = vipExpireDate;
    }
}
