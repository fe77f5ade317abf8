/*
 * Country entry holding a phone code, a name, a flag icon URL and a country string, plus the list
 * position the caller supplies. Setting the country string also derives the section number from
 * its first character. All seven fields travel through a Parcel in a fixed order.
 */
package vip.tutuapp.d.app.common.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.welvelor.android.utils.StringUtils;

import org.json.JSONObject;

public class CountryFlagBean implements Parcelable {
    private int position;
    private String areaCode;
    private String countryName;
    private String nationalFlag;
    private String countryNum;
    /**
     * Section number derived from the first character of countryNum; see setCountryNum.
     */
    private int section;
    /**
     * formatJson never sets this field; it is filled only through its setter or a Parcel.
     */
    private int firstSection;

    public CountryFlagBean() {
    }

    /**
     * Field order must match writeToParcel. setCountryNum may derive a section, but setSection on
     * the next line then overwrites it with the parceled value, so the stored section wins.
     */
    protected CountryFlagBean(Parcel in) {
        setPosition(in.readInt());
        setAreaCode(in.readString());
        setCountryName(in.readString());
        setNationalFlag(in.readString());
        setCountryNum(in.readString());
        setSection(in.readInt());
        setFirstSection(in.readInt());
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public void setAreaCode(final String areaCode) {
        this.areaCode = areaCode;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public void setCountryName(final String countryName) {
        this.countryName = countryName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setNationalFlag(final String nationalFlag) {
        this.nationalFlag = nationalFlag;
    }

    public String getNationalFlag() {
        return nationalFlag;
    }

    public void setFirstSection(final int firstSection) {
        this.firstSection = firstSection;
    }

    public int getFirstSection() {
        return firstSection;
    }

    public void setCountryNum(final String countryNum) {
        this.countryNum = countryNum;
        // Only a string longer than one character changes the section. "A1" gives the character
        // code of 'A', which is 65, while "A", an empty string or a blank one keeps the previous
        // section.
        if (!StringUtils.isBlank(countryNum) && countryNum.length() > 1) {
            setSection(countryNum.substring(0, 1).charAt(0));
        }
    }

    public String getCountryNum() {
        return countryNum;
    }

    public void setSection(final int section) {
        this.section = section;
    }

    public int getSection() {
        return section;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(getPosition());
        dest.writeString(getAreaCode());
        dest.writeString(getCountryName());
        dest.writeString(getNationalFlag());
        dest.writeString(getCountryNum());
        dest.writeInt(getSection());
        dest.writeInt(getFirstSection());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CountryFlagBean> CREATOR = new Creator<CountryFlagBean>() {
        @Override
        public CountryFlagBean createFromParcel(final Parcel in) {
            return new CountryFlagBean(in);
        }

        @Override
        public CountryFlagBean[] newArray(final int size) {
            return new CountryFlagBean[size];
        }
    };

    /**
     * The object must be non-null, because optString is called on it directly. The section comes
     * from the country string, or stays 0 on a fresh bean when that string is too short.
     */
    public void formatJson(int currentPosition, JSONObject object) {
        setPosition(currentPosition);
        setAreaCode(object.optString("phone_code"));
        setCountryName(object.optString("name"));
        setCountryNum(object.optString("countryNum"));
        setNationalFlag(object.optString("icon"));
    }
}
