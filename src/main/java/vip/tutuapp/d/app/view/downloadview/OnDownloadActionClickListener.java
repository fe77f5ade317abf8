/*
 * Callbacks for action-bar actions, each receiving the DownloadActionBar involved.
 */
package vip.tutuapp.d.app.view.downloadview;

public interface OnDownloadActionClickListener {
    void actionBar(DownloadActionBar actionBar);

    void isSelectAll(DownloadActionBar actionBar);

    void deleteSelect(DownloadActionBar actionBar);
}
