/*
 * Observer for raw HTTP responses that reduces every outcome to one onResponse(code, data,
 * failString) callback, which callers override. onNext parses the JSON body: when "success" equals
 * "1" it reports code 1 with the "data" object, or with the whole object if there is none. Every
 * other case goes through onFail, which reports code 0 with an error message. Network errors
 * arrive through onError, are converted by HttpError.handleNetException and take the same onFail
 * path.
 */
package com.welvelor.android.net;

import android.content.Context;
import android.util.Log;

import com.welvelor.android.net.rx.BaseObserver;
import com.welvelor.android.net.rx.HttpError;
import com.welvelor.android.net.rx.RetrofitFactory;
import com.welvelor.android.utils.StringUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONObject;

public class NetListener extends BaseObserver<ResponseBody> {

    /**
     * @param code       1  判断正确
     * @param data       接口返回的data对象
     * @param failString 错误信息
     */
    public void onResponse(int code, JSONObject data, String failString) {

    }

    /**
     * @param httpError 请求失败返回的网络异常
     */
    public void onFail(HttpError httpError) {
        // A null error is dropped, so onResponse is not called at all.
        if (httpError != null)
            onResponse(0, null, httpError.getErrorMsg());
    }

    /**
     * Nothing is reported when the id is not positive, when the factory has no context, or when
     * the resolved string is blank.
     */
    public void onFail(int resID) {
        String s = getString(resID);
        if (s != null && !StringUtils.isBlank(s))
            onResponse(0, null, s);
    }

    private String getString(int resId) {
        String failString = null;
        if (resId > 0) {
            Context context = RetrofitFactory.getRetrofitFactory().getContext();
            if (context != null) {
                failString = context.getString(resId);
            }
        }
        return failString;
    }

    @Override
    public void onError(Throwable e) {
        onFail(HttpError.handleNetException(e));
    }

    @Override
    public void onNext(ResponseBody body) {
        try {
            String baseResponse = body.string();
            // An empty or whitespace-only body produces no callback at all.
            if (baseResponse != null && baseResponse.trim().isEmpty() == false) {
                JSONObject jsonObject = new JSONObject(baseResponse);
                // optString converts the value to text, so both the number 1 and the string "1"
                // count as success.
                if (jsonObject.has("success") && jsonObject.optString("success").equals("1")) {
                    if (jsonObject.has("data")) {
                        // getJSONObject throws when "data" is not an object, for example an array.
                        // That exception, like one thrown by an overriding onResponse, lands in
                        // the catch below and is reported as a parse error.
                        onResponse(1, jsonObject.getJSONObject("data"), null);
                    } else {
                        onResponse(1, jsonObject, null);
                    }
                } else {
                    //请求失败接口返回的错误信息
                    HttpError httpError = new HttpError();
                    if (jsonObject.length() > 0 && jsonObject.has("info")) {
                        String errorMsg = jsonObject.optString("info");
                        httpError.setErrorMsg(errorMsg);
                        onFail(httpError);
                    } else {
                        // Without an "info" message, only code CODE_PARSE is set. This is the same
                        // code used for unparseable bodies.
                        httpError.setErrorCode(HttpError.CODE_PARSE);
                        onFail(httpError);
                    }
                }
            }
        } catch (Exception e) {
            // Failures while logging are swallowed here, so that the parse error below is still
            // reported.
            try {
                e.printStackTrace();
                Log.e("NetListener", "onNext: "+e.getMessage()+"---------"+body.string());
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            //josn 转换异常
            onFail(new HttpError(HttpError.CODE_PARSE));
        }
    }
}
