package vip.tutuapp.d.market.event;

import vip.tutuapp.d.market.download.DownloadAppInfo;

public class PermissionEvent {

    private DownloadAppInfo downloadAppInfo;

    public void setDownloadAppInfo(DownloadAppInfo downloadAppInfo) {
        this.downloadAppInfo = downloadAppInfo;
    }

    public DownloadAppInfo getDownloadAppInfo() {
        return downloadAppInfo;
    }
}
