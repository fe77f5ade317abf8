package vip.tutuapp.d.market.event;

public class RestartDownloadEvent {

    public String getDownloadTag() {
        return downloadTag;
    }

    private String downloadTag;

    public RestartDownloadEvent(String downloadTag) {
        this.downloadTag = downloadTag;
    }
}
