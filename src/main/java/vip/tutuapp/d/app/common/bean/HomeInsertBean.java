package vip.tutuapp.d.app.common.bean;

import android.app.Activity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a home-page section parsed by Gson from a list response: the "dataList" items. The
 * section title (a string resource id) and the activity are set by the caller.
 */
public class HomeInsertBean<T> {
    @Expose
    private List<T> dataList = new ArrayList<>();

    /**
     * String resource id of the section title; also the list type for "more".
     */
    private int type;

    protected Activity activity;

    public List<T> getDataList() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }
}
