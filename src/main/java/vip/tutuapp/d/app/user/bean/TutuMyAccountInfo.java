package vip.tutuapp.d.app.user.bean;

import org.json.JSONObject;

/**
 * The signed-in user's profile and balances, as returned by the user-detail, user-amount and
 * modify-profile calls. Keys a reply does not carry read as "" or 0.
 */
public class TutuMyAccountInfo {
    private String tutuUid;
    private String tutuName;
    private String userIcon;
    private String country;
    /**
     * 0 unknown, 1 man, 2 woman.
     */
    private int gender;
    private String birthYear;
    private String birthMonth;
    private String birthDay;
    /**
     * 1 when the user name may still be changed.
     */
    private int canModifyName;
    private int score;
    private int tuCoinBalance;
    private boolean signToday;

    public String getTutuUid() {
        return tutuUid;
    }

    public String getTutuName() {
        return tutuName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getCountry() {
        return country;
    }

    public int getGender() {
        return gender;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public String getBirthMonth() {
        return birthMonth;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public int getCanModifyName() {
        return canModifyName;
    }

    public int getScore() {
        return score;
    }

    public int getTuCoinBalance() {
        return tuCoinBalance;
    }

    public boolean isSignToday() {
        return signToday;
    }

    /**
     * Profile keys are those of the account reply (see TutuAccountInfoBean); the icon is read from
     * "usericon", or "user_icon" when that is absent.
     */
    public void formatJson(JSONObject json) {
        tutuUid = json.optString("tutu_uid");
        tutuName = json.optString("tutu_name");
        userIcon = json.has("usericon") ? json.optString("usericon") : json.optString("user_icon");
        country = json.optString("country");
        gender = json.optInt("gender");
        birthYear = json.optString("birthyear");
        birthMonth = json.optString("birthmonth");
        birthDay = json.optString("birthday");
        canModifyName = json.optInt("canModifyUsername");
        score = json.optInt("score");
        tuCoinBalance = json.optInt("tucoin_balance");
        signToday = json.optInt("is_sign_today") == 1;
    }
}
