/*
 * Gson model of a special section whose getters never return null. A missing special_info or
 * dataList is replaced by an empty object or list on first access and kept.
 */
package vip.tutuapp.d.app.common.bean;

import android.app.Activity;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A special shown as a home-page section, parsed by Gson: "special_info" and its apps in
 * "dataList".
 */
public class InsertSpicelBean {
    @Expose
    private SpecialInfoBean special_info;

    @Expose
    private List<HomeInsertListHelper> dataList = new ArrayList<>();

    protected Activity activity;

    public SpecialInfoBean getSpecial_info() {
        // A JSON null makes Gson set the field to null over its initializer, which is why the
        // getters check again.
        if (special_info == null) {
            special_info = new SpecialInfoBean();
        }
        return special_info;
    }

    public List<HomeInsertListHelper> getDataList() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        return dataList;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
