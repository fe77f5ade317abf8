/*
 * Turns a network response into one onBindData call, with flag 1 and the parsed data, or flag 0
 * with a message or string resource error id.
 */
package vip.tutuapp.d.common.mvp.model;

import com.welvelor.android.net.NetListener;

import org.json.JSONObject;

import vip.tutuapp.d.R;

public abstract class AbsModelListener<T> extends NetListener {
    /**
     * A null json or a null result from interpretingData both give flag 0 with
     * R.string.server_error, and success passes -1 as the error id.
     */
    void loadDataSuccess(JSONObject json) {
        if (json != null) {
            T data = interpretingData(json);
            if (data != null) {
                onBindData(1, data, "",-1);
            } else {
                onBindData(0, null,"", R.string.server_error);
            }
        } else {
            onBindData(0, null,"", R.string.server_error);
        }
    }

    public abstract T interpretingData(JSONObject json);

    @Override
    public void onResponse(int flag, JSONObject json, String message) {
        if (flag == 1) {
            loadDataSuccess(json);
        } else {
            onBindData(0, null,message, -1);
        }
    }

    /**
     * @param flag 0 请求出错  1 请求成功
     */
    protected abstract void onBindData(int flag, T result, String message,int error);

}
