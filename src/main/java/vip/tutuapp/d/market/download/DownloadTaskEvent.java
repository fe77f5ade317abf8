/*
 * Carries one download state change: a numeric status, an opaque tag, the affected
 * DownloadAppInfo, an event type string and an animation flag. The first two constructors set the
 * animation flag to true. Only the second sets an event type, and the others use an empty string.
 * Every field stays mutable through its setter after construction.
 */
package vip.tutuapp.d.market.download;

public class DownloadTaskEvent {
    private DownloadAppInfo appInfo;
    private String eventType;
    private int status;
    private Object tag;
    private boolean isAnimChanged;

    public DownloadTaskEvent(int status, Object tag, DownloadAppInfo appInfo) {
        this.status = status;
        this.tag = tag;
        this.appInfo = appInfo;
        this.eventType = "";
        isAnimChanged = true;
    }

    public DownloadTaskEvent(int status, Object tag, String type, DownloadAppInfo appInfo) {
        this.status = status;
        this.tag = tag;
        this.appInfo = appInfo;
        this.eventType = type;
        isAnimChanged = true;
    }

    /**
     * This is the only constructor that lets the caller set isAnimChanged to false; it leaves the
     * event type as an empty string.
     */
    public DownloadTaskEvent(int status, Object tag, DownloadAppInfo appInfo,boolean isAnimChanged) {
        this.status = status;
        this.tag = tag;
        this.appInfo = appInfo;
        this.eventType = "";
        this.isAnimChanged = isAnimChanged;
    }

    public void setAppInfo(DownloadAppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public DownloadAppInfo getAppInfo() {
        return appInfo;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getEventType() {
        return eventType;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setAnimChanged(boolean animChanged) {
        isAnimChanged = animChanged;
    }

    public boolean isAnimChanged() {
        return isAnimChanged;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }
}
