/*
 * A singleton front end for app downloads: action calls are passed to static DownloadService
 * methods along with a Context saved once by initDownloadTask, and state queries go straight to
 * the TutuDownloadManager singleton. initDownloadTask must run first, because until then mContext
 * is null and that null is passed on. addTask sends CPA items to the store app when it is
 * installed and queues every other item through the service. After an install, the task list can
 * also remove the downloaded APK or look up an app id by package name.
 */
package vip.tutuapp.d.market.download;

import android.content.Context;
import android.util.Log;

import com.welvelor.android.net.NetListener;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.FileUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;

import java.util.List;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.DownloadWSBean;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.network.TutuNetApi;

public class TutuDownloadTask {
    /**
     * volatile makes the instance written inside the synchronized block visible to threads that
     * read it without the lock.
     */
    private static volatile TutuDownloadTask downloadTask;
    private Context mContext;
    /**
     * Package name checked in addTask to decide whether CPA items can go to the store.
     */
    final String GOOGLE_PLAY = "com.android.vending";

    private TutuDownloadTask() {
    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, and the
     * second check stops two racing threads from each creating one.
     */
    public static TutuDownloadTask getDownloadTask() {
        if (downloadTask == null) {
            synchronized (TutuDownloadTask.class) {
                if (downloadTask == null) {
                    downloadTask = new TutuDownloadTask();
                }
            }
        }
        return downloadTask;
    }

    /**
     * Only the first call has any effect. Later calls keep the first context and do not start the
     * service again.
     */
    public void initDownloadTask(Context mContext) {
        if (this.mContext != null)
            return;
        this.mContext = mContext;
        DownloadService.startDownloadServer(mContext);
    }

    public void addTask(ListAppBean listAppBean, boolean isAutoStart) {
        // A CPA item with no store app installed falls through to the normal download queue below.
        if (listAppBean.isCpa() && AppUtils.isInstallApp(mContext, GOOGLE_PLAY)) {
            // A blank CPA URL only shows an error toast, and nothing is queued.
            if (!StringUtils.isBlank(listAppBean.getCpaUrl())) {
                TutuNetApi.getTutuNetApi().downloadCount(listAppBean.getAppId(), new NetListener());
                TutuNetApi.getTutuNetApi().handlerCpaUrl(listAppBean.getCpaUrl(), new NetListener());
                AppUtils.launcherGooglePlay(mContext.getApplicationContext(), listAppBean.getPackageName());
            } else {
                ToastUtils.createToast().show(mContext.getApplicationContext(), R.string.download_button_error);
            }
        } else {
            DownloadService.startAddDownload(mContext, listAppBean, isAutoStart);
        }
    }

    public void inputPath(DownloadWSBean downloadWSBean, boolean isAutoStart) {
        DownloadService.inputPath(mContext, downloadWSBean, isAutoStart);
    }

    public void stopTask(String url) {
        DownloadService.startStopDownload(mContext, url);
    }

    public void resumeTask(String url, boolean isAutoDown) {
        DownloadService.resumeDownload(mContext, url, isAutoDown);
    }

    public void restartTask(String url, boolean isAutoDown) {
        DownloadService.restartDownload(mContext, url, isAutoDown);
    }

    /**
     * Unlike most methods here, uses the caller's context, so it does not depend on
     * initDownloadTask.
     */
    public void deleteTask(Context context, String url) {
        Log.e("121212123","deleteTask: "+ url);
        DownloadService.deleteDownloadTask(context, url);
    }

    public void deleteTaskForId(Context context, String appId) {
        Log.e("121212123","deleteTask: "+ appId);
        DownloadService.deleteDownloadTaskForId(context, appId);
    }

    /**
     * The same as the overload above, but uses the saved context.
     */
    public void deleteTaskForId(String appId) {
        Log.e("121212123","deleteTask: "+ appId);
        DownloadService.deleteDownloadTaskForId(mContext, appId);
    }

    public void wifiConnect() {
        DownloadService.wifiConnect(mContext);
    }

    public void wifiDisable() {
        DownloadService.wifiDisable(mContext);
    }

    public DownloadAppInfo getDownloadInfo(String downloadUrl) {
        return TutuDownloadManager.getDownloadManager().queryDownload(downloadUrl);
    }

    public DownloadAppInfo getDownloadInfoForId(String appId) {
        return TutuDownloadManager.getDownloadManager().queryDownloadForId(appId);
    }
    public List<DownloadAppInfo> getDownloadTaskList() {
        // Returns the manager's own list field rather than a filtered list.
        return TutuDownloadManager.getDownloadManager().downloadInfoList;
    }

    public List<DownloadAppInfo> getDownloadingTaskList() {
        return TutuDownloadManager.getDownloadManager().getDownloadingMissionList();
    }

    public List<DownloadAppInfo> getDownloadFinishTaskList() {
        return TutuDownloadManager.getDownloadManager().getDownloadCompleteList();
    }

    public List<DownloadAppInfo> getDownloadInstalledTaskList() {
        return TutuDownloadManager.getDownloadManager().getDownloadInstalledList();
    }

    public int getDownloadInstalledTaskSize() {
        return TutuDownloadManager.getDownloadManager().getDownloadInstalledSize();
    }

    public int getDownloadFinishTaskSize() {
        return TutuDownloadManager.getDownloadManager().getDownloadCompleteSize();
    }

    public int getDownloadingTaskSize() {
        return TutuDownloadManager.getDownloadManager().getDownloadProgressingSize();
    }

    public boolean isDownloadComplete(String url) {
        return TutuDownloadManager.getDownloadManager().isDownloadComplete(url);
    }

    public boolean isWaitWifiDownload(String url) {
        return TutuDownloadManager.getDownloadManager().isWaitWifiDownload(url);
    }

    public void autoDownloadUpdateApp() {
        TutuDownloadManager.getDownloadManager().startAutoUpdatePackage(false);
    }

    public void stopAllDownload() {
        DownloadService.stopAllDownload(mContext);
    }

    /**
     * The "delete_install_file" setting defaults to 1, so deletion is on when it was never stored.
     */
    public void installAutoDeleteApk(String packageName) {
        if (mContext == null)
            return;
        if (SystemShared.getValue(mContext, "delete_install_file", 1) == 1) {
            int myCode = AppUtils.GetAppVersionCode(mContext, packageName);
            // Example: installed version code 120 with a matching task of version 118 deletes that
            // task's APK, while a task of version 125 keeps its file.
            for (int i = 0; i < getDownloadTaskList().size(); i++) {
                if (packageName.equals(getDownloadTaskList().get(i).getPackageName()))
                    if (myCode >= getDownloadTaskList().get(i).getVersionCode())
                        FileUtils.deleteFile(getDownloadTaskList().get(i).getApkFilePath());
            }
        }
    }

    /**
     * Returns the first task whose package matches, or null if none does. String.valueOf turns a
     * null package name into "null" for the comparison.
     */
    public String getAppIdByInstallPackage(String packageName) {
        for (DownloadAppInfo info : getDownloadTaskList()) {
            if (StringUtils.isEquals(packageName, String.valueOf(info.getPackageName())))
                return info.getAppId();
        }
        return null;
    }

}
