/*
 * Holds a video's like state, which is its id, a like flag and a like count, and fills it from a
 * JSON object.
 */
package vip.tutuapp.d.app.common.bean.video;

import org.json.JSONObject;

public class VideoLikeBean {
    private String videoId;
    private int likeFlag;
    private int likeCount;

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoId() {
        return this.videoId;
    }

    public void setLikeFlag(int likeFlag) {
        this.likeFlag = likeFlag;
    }

    public int getLikeFlag() {
        return this.likeFlag;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLikeCount() {
        return this.likeCount;
    }

    /**
     * Missing keys give an empty id and 0 for both flag and count, so a partial response still
     * yields a bean.
     */
    public void formatJson(JSONObject json) {
        this.setVideoId(json.optString("id"));
        this.setLikeFlag(json.optInt("good_button_flag", 0));
        this.setLikeCount(json.optInt("good_buttons", 0));
    }
}
