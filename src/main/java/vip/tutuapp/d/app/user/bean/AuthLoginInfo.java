/*
 * Collects the outcome of a login in public fields. Each format method fills only its own fields
 * from a JSON reply and leaves the rest unchanged.
 */
package vip.tutuapp.d.app.user.bean;

import com.welvelor.android.utils.StringUtils;

import org.json.JSONObject;

public class AuthLoginInfo {

    public String nickName;
    public String iconUrl;
    public  String unionID;
    public  String openId;
    public  int sex;

    public String accessTokenSecret;
    public String accessToken;

    public boolean authLoginResult;

    public String userId;
    public String loginCode;


    public AuthLoginInfo(){}

    public void formatTutuWebAuth(JSONObject jsonObject){
        // True only when result is the string "1"; a missing key reads as empty and gives false.
        authLoginResult= StringUtils.isEquals("1",jsonObject.optString("result"));
    }
    public void formatWxAuth(JSONObject jsonObject){
        nickName=jsonObject.optString("nickname");
        iconUrl=jsonObject.optString("headimgurl");
        unionID=jsonObject.optString("unionid");
        openId=jsonObject.optString("openid");
        sex=jsonObject.optInt("sex");
    }




}
