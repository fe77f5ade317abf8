package vip.tutuapp.d.app.common.bean;

import org.json.JSONObject;

/**
 * One area of the area ranking: its code, sent as the ranking type, and its display name.
 */
public class RankingAreaIndicatorBean {
    private String areaId;
    private String areaName;

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAreaName() {
        return areaName;
    }

    /**
     * Reads "area_code" and "area_name"; missing keys become "".
     */
    public void formatJson(JSONObject json) {
        if (json != null) {
            setAreaId(json.optString("area_code"));
            setAreaName(json.optString("area_name"));
        }
    }
}
