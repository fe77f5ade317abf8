/*
 * Holds a wallpaper special's name, description and icon, read from the JSON keys title, desc and
 * icon.
 */
package vip.tutuapp.d.app.common.bean;

import org.json.JSONObject;

public class WallpaperSpecialBean  {

    private String specialIcon;

    private String specialName;

    private String specialDesc;

    public void setSpecialName(String specialName) {
        this.specialName = specialName;
    }

    public String getSpecialName() {
        return specialName;
    }

    public void setSpecialIcon(String specialIcon) {
        this.specialIcon = specialIcon;
    }

    public String getSpecialIcon() {
        return specialIcon;
    }

    public void setSpecialDesc(String specialDesc) {
        this.specialDesc = specialDesc;
    }

    public String getSpecialDesc() {
        return specialDesc;
    }

    /**
     * The object must not be null, because it is dereferenced directly. Missing keys store empty
     * strings.
     */
    public void formatJson(JSONObject object) {
        setSpecialName(object.optString("title"));
        setSpecialDesc(object.optString("desc"));
        setSpecialIcon(object.optString("icon"));
    }

}
