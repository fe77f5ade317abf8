/*
 * Carries one DownloadAppInfo in a public field as a download-item selection event.
 */
package vip.tutuapp.d.app.view.downloadview;

import vip.tutuapp.d.market.download.DownloadAppInfo;

public class DownloadItemSelectEvent {

    public DownloadAppInfo downloadAppInfo;

    public DownloadItemSelectEvent(DownloadAppInfo downloadAppInfo) {
        this.downloadAppInfo = downloadAppInfo;
    }
}
