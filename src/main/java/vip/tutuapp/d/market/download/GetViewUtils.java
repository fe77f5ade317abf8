/*
 * Chooses which state a download or get button should show by checking install status first and
 * then the stored download record. Exactly one OnGetViewStatusListener callback fires per call.
 * Progress is passed to it as a whole percentage, except in the unzip states, which pass the
 * record's own unzip progress.
 */
package vip.tutuapp.d.market.download;

import com.welvelor.android.utils.StringUtils;

import vip.tutuapp.d.app.core.TutuModel;

public class GetViewUtils {
    public static void BindGetStatus(TutuModel tutuModel, String packageName, String sign, String appId, int newVersionCode, String downloadTag, OnGetViewStatusListener onGetViewStatusListener) {
        // install status: 1 shows "open", 2 shows "update"
        int unInstall = tutuModel.getAppInstallStatus(packageName, sign, appId, newVersionCode);
        // Install status 1 wins before any download record is looked up, so an open button shows
        // even while a download for the same tag exists.
        if (unInstall == 1) {
            onGetViewStatusListener.setGetViewOpen();
        } else {
            DownloadAppInfo downloadInfo = TutuDownloadTask.getDownloadTask().getDownloadInfo(downloadTag);
            if (downloadInfo == null) {
                if (unInstall == 2) {
                    // With no download record, the update state gets -1 in place of a percentage.
                    onGetViewStatusListener.setGetViewUpdate(-1);
                } else {
                    onGetViewStatusListener.setGetViewDownload();
                }
            } else {
                // The percentage is computed in float and truncated by the int cast: progress 250
                // of 1000 gives 25. With a file length of zero, the float division yields NaN or
                // Infinity, which the cast turns into 0 or Integer.MAX_VALUE.
                int process = (int) (((float) downloadInfo.getProgress() / (float) downloadInfo.getFileLength() * 100f));
                // Waiting for Wi-Fi is checked before the status codes, so it overrides whatever
                // status the record holds.
                if (TutuDownloadTask.getDownloadTask().isWaitWifiDownload(downloadTag)) {
                    onGetViewStatusListener.setGetViewWaitNet(process);
                } else if (downloadInfo.getStatus() == 6) {
                    if (unInstall == 2) {
                        onGetViewStatusListener.setGetViewUpdate(process);
                    } else {
                        onGetViewStatusListener.setGetViewPause(process);
                    }
                } else if (downloadInfo.getStatus() == 2) {
                    onGetViewStatusListener.setGetViewLoading(process);
                } else if (downloadInfo.getStatus() == 4) {
                    onGetViewStatusListener.setGetViewProgress(process);
                } else if (downloadInfo.getStatus() == 5) {
                    // A finished download whose file type is exactly "apk" offers install; any
                    // other type offers unzip.
                    if (StringUtils.isEquals(downloadInfo.getFileType(), "apk")) {
                        onGetViewStatusListener.setGetViewInstall();
                    } else {
                        onGetViewStatusListener.setGetViewUnZip();
                    }
                } else if (downloadInfo.getStatus() == 1) {
                    onGetViewStatusListener.setGetViewWait(process);
                } else if (downloadInfo.getStatus() == 7
                        || downloadInfo.getStatus() == 10
                        || downloadInfo.getStatus() == 11) {
                    onGetViewStatusListener.setGetViewError();
                } else if (downloadInfo.getStatus() == 15||downloadInfo.getStatus() == 14||downloadInfo.getStatus() == 13) {
                    // Statuses 13 to 15 report the record's unzip progress, not the download
                    // percentage.
                    onGetViewStatusListener.setGetViewUnZipProgress(downloadInfo.getUnzipProgress());
                } else if (downloadInfo.getStatus() == 16) {
                    onGetViewStatusListener.setGetViewUnZipError();
                } else if (downloadInfo.getStatus() == 17) {
                    onGetViewStatusListener.setGetViewInstall();
                } else if (downloadInfo.getStatus() == 3) {
                    onGetViewStatusListener.setGetViewProgress(process);
                } else {
                    onGetViewStatusListener.setGetViewDownload();
                }
            }
        }
    }

    /**
     * One method per button state; each int argument is a percentage, or -1 for an update with no
     * download record.
     */
    public interface OnGetViewStatusListener {
        void setGetViewUnZipProgress(int progress);

        void setGetViewUnZipError();

        void setGetViewInstall();

        void setGetViewUnZip();

        void setGetViewDownload();

        void setGetViewUpdate(int process);

        void setGetViewWaitNet(int process);

        void setGetViewOpen();

        void setGetViewPause(int process);

        void setGetViewLoading(int process);

        void setGetViewProgress(int process);

        void setGetViewError();

        void setGetViewWait(int process);
    }
}
