/*
 * App detail-page model built on ListAppBean. formatJson runs the base parsing first, then adds
 * the detail strings, the optional cover_media block and the screenshot list. The imgFigure value
 * picks one screenshot helper type for every entry: 1 gives vertical helpers, and any other value
 * gives horizontal ones.
 */
package vip.tutuapp.d.app.common.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import vip.tutuapp.d.app.common.bean.shot.HorizontalScreenShotHelper;
import vip.tutuapp.d.app.common.bean.shot.VerticalScreenShotHelper;

public class AppDetailBean extends ListAppBean {
    private String subTitle;
    private String developer;
    private String developerCode;
    /**
     * Created up front, so getScreenShotList never returns null. formatJson appends without
     * clearing, so parsing the same bean twice duplicates the screenshots.
     */
    private List<AppInfoScreenShotHelper> screenShotList = new ArrayList<>();
    private String screenVideo;
    private String coverType;
    private String coverPath;
    private String videoPath;
    private String videoOrientation;
    private String isFavorite;
    /**
     * 1 means vertical screenshots; 0 (the default when imgFigure is missing) and any other value
     * mean horizontal.
     */
    private int screenShotOrientation;
    private String editorCommand;

    public AppDetailBean() {
        super();
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getDeveloper() {
        return developer;
    }

    public void setDeveloperCode(String developerCode) {
        this.developerCode = developerCode;
    }

    public String getDeveloperCode() {
        return developerCode;
    }

    public void addScreenShot(AppInfoScreenShotHelper item) {
        this.screenShotList.add(item);
    }

    public List<AppInfoScreenShotHelper> getScreenShotList() {
        return this.screenShotList;
    }

    public void setScreenVideo(String screenVideo) {
        this.screenVideo = screenVideo;
    }

    public String getScreenVideo() {
        return screenVideo;
    }

    public void setIsFavorite(String isFavorite) {
        this.isFavorite = isFavorite;
    }

    public String getIsFavorite() {
        return this.isFavorite;
    }

    public void setScreenShotOrientation(int orientation) {
        this.screenShotOrientation = orientation;
    }

    public int getScreenShotOrientation() {
        return this.screenShotOrientation;
    }

    /**
     * Writes the inherited cover_type field, which is filled from cover_media.type during parsing.
     */
    @Override
    public void setCoverType(int cover_type) {
        this.cover_type = cover_type;
    }

    @Override
    public int getCoverType() {
        return cover_type;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoOrientation(String orientation) {
        this.videoOrientation = orientation;
    }

    public String getVideoOrientation() {
        return videoOrientation;
    }

    public void setEditorCommand(String editorCommand) {
        this.editorCommand = editorCommand;
    }

    public String getEditorCommand() {
        return editorCommand;
    }

    @Override
    public void formatJson(JSONObject jSONObject) {
        // Base fields are parsed first, and the detail keys are layered on top.
        super.formatJson(jSONObject);
        setSubTitle(jSONObject.optString("sub_title"));
        setScreenVideo(jSONObject.optString("screen_video"));
        setDeveloper(jSONObject.optString("app_developers"));
        setDeveloperCode(jSONObject.optString("app_developers_code"));
        setIsFavorite(jSONObject.optString("is_favorite"));
        setEditorCommand(jSONObject.optString("app_introduction_we"));
        setScreenShotOrientation(jSONObject.optInt("imgFigure", 0));
        // optJSONObject returns null when cover_media is present but not an object. In that case,
        // and when the key is absent, the four cover fields keep their earlier values.
        if (jSONObject.has("cover_media")) {
            JSONObject media = jSONObject.optJSONObject("cover_media");
            if (media != null) {
                setCoverPath(media.optString("path"));
                setCoverType(media.optInt("type"));
                setVideoPath(media.optString("video_path"));
                setVideoOrientation(media.optString("is_video_vertical"));
            }
        }
        JSONArray screenshots = jSONObject.optJSONArray("screen_shots");
        if (screenshots != null) {
            // Example: imgFigure 1 with three URLs appends three VerticalScreenShotHelper items in
            // array order.
            for (int i = 0; i < screenshots.length(); i++) {
                AppInfoScreenShotHelper item;
                if (getScreenShotOrientation() == 1) {
                    item = new VerticalScreenShotHelper();
                } else {
                    item = new HorizontalScreenShotHelper();
                }
                item.setScreenShotUrl(screenshots.optString(i));
                addScreenShot(item);
            }
        }
    }
}
