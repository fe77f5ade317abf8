/*
 * An xUtils database row for the "tutumarket_wait_wifi_download" table, holding a numeric id and a
 * download URL.
 */
package vip.tutuapp.d.market.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "tutumarket_wait_wifi_download")
public class WaitWifiDownloadInfo {
    @Column(name = "id", isId = true)
    private long id;


    @Column(name = "downloadUrl")
    private String downloadUrl;

    public WaitWifiDownloadInfo() {
    }

    public WaitWifiDownloadInfo(long downloadId, String downloadUrl) {
        this.id = downloadId;
        this.downloadUrl = downloadUrl;
    }

    /**
     * The appId accessors read and write the same id column that the constructor fills from
     * downloadId.
     */
    public void setAppId(long appId) {
        this.id = appId;
    }

    public long getAppId() {
        return id;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

}
