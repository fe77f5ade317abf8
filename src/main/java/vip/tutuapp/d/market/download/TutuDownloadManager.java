/*
 * Keeps the store's download records in one in-memory list, backed by an xUtils database, and
 * drives the OkDownload queue controller to start, pause, restart and delete the matching
 * transfers. initDownloadManager must run first: it opens the database, loads the saved records
 * and sets up the queue, and until then the database handle is unset. Records are found by
 * download URL or app ID, and each record's numeric status, together with the install state from
 * the app model, decides which list or count it falls into. Progress reports come back through
 * changeDownloadStatus, which saves them, posts EventBus events and, on status 5, starts
 * installing or unzipping by file type. A second list of records waiting for Wi-Fi is kept in step
 * with its own table.
 */
package vip.tutuapp.d.market.download;

import android.content.Context;
import android.util.Log;

import com.welvelor.android.common.TutuConstants;
import com.welvelor.android.net.NetListener;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.FileUtils;
import com.welvelor.android.utils.StringUtils;
import com.liulishuo.okdownload.core.dispatcher.DownloadDispatcher;
import com.liulishuo.okdownload.sample.util.queue.QueueController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.xutils.DbManager;
import org.xutils.common.task.AbsTask;
import org.xutils.db.converter.ColumnConverterFactory;
import org.xutils.ex.DbException;
import org.xutils.x;

import vip.tutuapp.d.apk.SAIUtils;
import vip.tutuapp.d.apk.XAPKUtil;
import vip.tutuapp.d.apk.model.XApkFile;
import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.app.common.bean.DownloadWSBean;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.common.bean.ListUpdateHelper;
import vip.tutuapp.d.app.core.TutuModel;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.market.download.archiver.ZipManager;
import vip.tutuapp.d.market.event.NotifyNumEvent;
import vip.tutuapp.d.market.event.RestartDownloadEvent;
import vip.tutuapp.d.market.event.SignNotMatchEvent;
import vip.tutuapp.d.market.update.PackageUpdateManager;

public class TutuDownloadManager {
    /**
     * Volatile, so the double-checked locking in getDownloadManager never hands out a reference to
     * a half-built instance.
     */
    private static volatile TutuDownloadManager tutuDownloadManager;

    /**
     * One static config shared by every access: database "TutuMarket.db" at schema version 5,
     * opened in initDownloadManager.
     */
    private static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("TutuMarket.db")
            .setDbVersion(5);

    private Context mContext;

    private DbManager mDbManager;

    /**
     * The working set that every query, count and status change reads; initDownloadManager
     * replaces it with the rows loaded from the database.
     */
    public List<DownloadAppInfo> downloadInfoList = new ArrayList<>();

    /**
     * Records held back until Wi-Fi; each entry also has a row in the WaitWifiDownloadInfo table,
     * and the two are added and removed together.
     */
    public List<WaitWifiDownloadInfo> waitWifiList = new ArrayList<>();

    private TutuDownloadManager() {
        downloadInfoList = new ArrayList<>();
    }

    private final String TAG = "TutuDownloadManager";

    /**
     * The first check skips the lock once the instance exists, and the second check inside the
     * lock stops two threads that both saw null from building two managers.
     */
    public static TutuDownloadManager getDownloadManager() {
        if (tutuDownloadManager == null) {
            synchronized (TutuDownloadManager.class) {
                if (tutuDownloadManager == null) {
                    tutuDownloadManager = new TutuDownloadManager();
                }
            }
        }
        return tutuDownloadManager;
    }

    /**
     * Only the first call takes effect, because later calls find mContext already set and return
     * early.
     */
    public void initDownloadManager(Context context) {
        if (mContext != null) {
            return;
        }
        mContext = context;

        // The converter is registered before the database is opened so that columns of type
        // AbsTask.State can be read and written by the rows loaded just below.
        ColumnConverterFactory.registerColumnConverter(AbsTask.State.class, new StateColumnConverter());
        try {
            mDbManager = x.getDb(daoConfig);
            // findAll can give null when the table has no rows, which is why the list is replaced
            // with an empty one after the try block.
            downloadInfoList = mDbManager.findAll(DownloadAppInfo.class);
            // Wi-Fi waiting rows from earlier runs are wiped at start-up, so the waiting list
            // always begins empty in a new session.
            mDbManager.delete(WaitWifiDownloadInfo.class);

        } catch (DbException e) {
            Log.e(TAG, "initDownloadManager: ", e);
        }

        if (downloadInfoList == null) {
            downloadInfoList = new ArrayList<>();
        }
        if (waitWifiList == null) {
            waitWifiList = new ArrayList<>();
        }

        QueueController.INSTANCE.initTasks(context);
        // Caps the dispatcher at three transfers running at once; any others started through the
        // queue controller wait their turn.
        DownloadDispatcher.setMaxParallelRunningCount(3);
    }

    /**
     * 获取正在下载的所有任务
     */
    protected synchronized List<DownloadAppInfo> getDownloadingMissionList() {
        // Locks on the manager itself, not on downloadInfoList, which is the lock addDownloadApp
        // uses.
        List<DownloadAppInfo> downloads = new ArrayList<>();

        TutuModel tutuModel = TutuApplication.getInstance().getTutuModel();
        Log.e(TAG, "getDownloadingMissionList: " + downloadInfoList.toString());
        for (DownloadAppInfo info : downloadInfoList) {
            // A record counts here only if the model does not report it installed (value 1) and
            // its status is none of 0, 5, 13, 15, 16, 17 or 18. For example, an uninstalled record
            // at status 4 is included, while one at status 5 or one already installed is left out.
            int appInstall = tutuModel.getAppInstallStatus(info.getPackageName(), info.getOfficialSign(), info.getAppSign(), info.getVersionCode());
            if (appInstall != 1
                    && info.getStatus() != 5) {
                if (info.getStatus() != 16 && info.getStatus() != 13 && info.getStatus() != 15) {
                    if (info.getStatus() != 17)
                        if (info.getStatus() != 0 && info.getStatus()!=18) {
                        // Inserting at index 0 reverses the list order: records stored as [A, B,
                        // C] come back as [C, B, A], newest added first.
                        downloads.add(0, info);
                    }
                }
            }
        }
        return downloads;
    }
    /**
     * Applies the same install and status filter as getDownloadingMissionList and returns only the
     * count, so the two always agree.
     */
    protected int getDownloadProgressingSize() {

        TutuModel tutuModel = TutuApplication.getInstance().getTutuModel();
        int num = 0;
        for (DownloadAppInfo info : downloadInfoList) {
            int appInstall = tutuModel.getAppInstallStatus(info.getPackageName(), info.getOfficialSign(), info.getAppSign(), info.getVersionCode());
            if (appInstall != 1
                    && info.getStatus() != 5) {
                if (info.getStatus() != 16 && info.getStatus() != 13 && info.getStatus() != 15) {
                    if (info.getStatus() != 17)
                        if (info.getStatus() != 0 && info.getStatus()!=18) {
                        num++;
                    }
                }
            }
        }
        return num;
    }

    /**
     * Counts uninstalled records whose status is 5, 13, 14, 15, 16 or 17; status 13 reaches the
     * count through the else-if branch.
     */
    protected int getDownloadCompleteSize() {
        TutuModel tutuModel = TutuApplication.getInstance().getTutuModel();
        int num = 0;
        for (DownloadAppInfo info : downloadInfoList) {
            int appInstall = tutuModel.getAppInstallStatus(info.getPackageName(), info.getOfficialSign(), info.getAppSign(), info.getVersionCode());
            /**
             * 未安装的  是 下载完成状态的app
             */
            if (appInstall != 1) {
                if (info.getStatus() == 5
                        || info.getStatus() == 16||info.getStatus() == 14||info.getStatus()==15 ||info.getStatus()==17) {
                    num++;

                }else if (info.getStatus() == 13 || info.getStatus() == 15) {
                    num++;
                }
            }
        }
        return num;
    }

    /**
     * 获取所有已经下载完成的任务来显示
     */
    public List<DownloadAppInfo> getDownloadCompleteList() {
        // Same filter as getDownloadCompleteSize, so the list length equals that count; the order
        // is reversed because of the insert at index 0.
        List<DownloadAppInfo> list = new ArrayList<>();
        TutuModel tutuModel = TutuApplication.getInstance().getTutuModel();
        for (DownloadAppInfo info : downloadInfoList) {
            int appInstall = tutuModel.getAppInstallStatus(info.getPackageName(), info.getOfficialSign(), info.getAppSign(), info.getVersionCode());
            /**
             * 未安装的  是 下载完成状态的app
             */
            if (appInstall != 1) {
                if (info.getStatus() == 5
                        || info.getStatus() == 16
                        || info.getStatus() == 14||info.getStatus()==15
                        ||info.getStatus()==17) {
                    list.add(0, info);
                }else if (info.getStatus() == 13 || info.getStatus() == 15) {
                    list.add(0, info);
                }
            }
        }
        return list;
    }

    /**
     * Counts every record the model reports as installed (value 1), whatever its status.
     */
    protected int getDownloadInstalledSize() {
        TutuModel tutuModel = TutuApplication.getInstance().getTutuModel();
        int num = 0;
        for (DownloadAppInfo info : downloadInfoList) {
            int appInstall = tutuModel.getAppInstallStatus(info.getPackageName(), info.getOfficialSign(), info.getAppSign(), info.getVersionCode());
            /**
             *  已经安装的
             */
            if (appInstall == 1) {
                num++;
            }
        }
        return num;
    }

    /**
     * 获取所有已经安装的任务来显示
     */
    public List<DownloadAppInfo> getDownloadInstalledList() {
        // Same test as getDownloadInstalledSize, returned newest first.
        List<DownloadAppInfo> list = new ArrayList<>();
        TutuModel tutuModel = TutuApplication.getInstance().getTutuModel();
        for (DownloadAppInfo info : downloadInfoList) {
            int appInstall = tutuModel.getAppInstallStatus(info.getPackageName(), info.getOfficialSign(), info.getAppSign(), info.getVersionCode());
            /**
             *  已经安装的
             */
            if (appInstall == 1) {
                list.add(0, info);
            }
        }
        return list;
    }

    /**
     * 判断这个下载是否已经完成
     */
    public boolean isDownloadComplete(String downloadUrl) {
        // Returns true on the first record whose URL matches and whose status is 5, 13, 14, 15, 16
        // or 17; with no match, or a match in any other status, it returns false.
        for (DownloadAppInfo info : downloadInfoList) {
            if (StringUtils.contains(downloadUrl, info.getDownloadUrl())
                    && (info.getStatus() == 5
                    || info.getStatus() == 16||info.getStatus()==14||info.getStatus()==15||info.getStatus()==17||info.getStatus()==13)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works like isDownloadComplete but matches on app ID through StringUtils.isEquals instead of
     * on URL.
     */
    public boolean isDownloadCompleteForId(String appId) {
        for (DownloadAppInfo info : downloadInfoList) {
            if (StringUtils.isEquals(appId, info.getAppId())
                    && (info.getStatus() == 5
                    || info.getStatus() == 16||info.getStatus()==14||info.getStatus()==15||info.getStatus()==17||info.getStatus()==13)) {
                return true;
            }
        }
        return false;
    }

    public DownloadAppInfo queryDownload(String url) {
        for (DownloadAppInfo info : downloadInfoList) {
            // String.valueOf turns a null stored URL into the text "null" before the comparison.
            // The first match in list order is returned, and null comes back when nothing matches.
            if (Boolean.valueOf(StringUtils.contains(url, String.valueOf(info.getDownloadUrl())))) {
                return info;
            }
        }
        return null;
    }

    public DownloadAppInfo queryDownloadForId(String appId) {
        for (DownloadAppInfo info : downloadInfoList) {
            // Both lookups return the first match only; a duplicate entry later in the list is
            // never reached.
            if (Boolean.valueOf(StringUtils.isEquals(appId, String.valueOf(info.getAppId())))) {
                return info;
            }
        }
        return null;
    }

    /**
     * With a URL, the new record is queued and started at once. Without one, it is recorded with
     * status 19 and no transfer starts. The download counter call and both events run even when
     * addDownloadInfo rejects the record as a duplicate.
     */
    protected void addDownloadApp(ListAppBean listAppBean, boolean isDownloadOnlyWifi) {
        if (!StringUtils.isEmpty(listAppBean.getGetUrl())) {
            synchronized (downloadInfoList) {
                try {
                    DownloadAppInfo info = new DownloadAppInfo();
                    info.formatListApp(listAppBean);
                    info.setDownloadOnlyWifi(isDownloadOnlyWifi);
                    // The row is saved only when the record is new, so a second tap on the same
                    // app never writes a second row.
                    if (addDownloadInfo(info)) {
                        mDbManager.saveBindingId(info);
                    }
                    TutuNetApi.getTutuNetApi().downloadCount(info.getAppId(), new NetListener());
                    EventBus.getDefault().post(new NotifyNumEvent());
                    // -1 is passed as the event status for a freshly queued task, unlike the real
                    // statuses sent from changeDownloadStatus.
                    EventBus.getDefault().post(new DownloadTaskEvent(-1, info.getDownloadUrl(), info));
                    // The queue controller is keyed by URL and file name, and every later pause,
                    // restart and delete call passes the same pair.
                    QueueController.INSTANCE.start(info.getDownloadUrl(), info.getFileName());

                } catch (DbException e) {
                    Log.e(TAG, "addDownloadApp: ", e);
                }
            }
        } else {
            synchronized (downloadInfoList) {
                try {
                    DownloadAppInfo info = new DownloadAppInfo();
                    info.formatListApp(listAppBean);
                    info.setDownloadOnlyWifi(isDownloadOnlyWifi);
                    // Status 19 and the matching event are used only for records that have no URL
                    // to download.
                    info.setStatus(19);
                    if (addDownloadInfo(info)) {
                        mDbManager.saveBindingId(info);
                    }
                    TutuNetApi.getTutuNetApi().downloadCount(info.getAppId(), new NetListener());
                    EventBus.getDefault().post(new NotifyNumEvent());
                    EventBus.getDefault().post(new DownloadTaskEvent(19, info.getDownloadUrl(), info));
                } catch (DbException e) {
                    Log.e(TAG, "addDownloadApp: ", e);
                }
            }
        }
    }

    /**
     * 添加新的下载任务
     */
    private boolean addDownloadInfo(DownloadAppInfo info) {
        // Duplicates are found by app ID when the new record has no URL, and by exact URL
        // otherwise. For example, with an entry at URL "u1", a new record at "u1" is rejected; a
        // URL-less record with app ID "42" is rejected if any entry has ID "42".
        boolean add = true;
        synchronized (downloadInfoList) {
            for (DownloadAppInfo appInfo : downloadInfoList) {
                if (StringUtils.isEmpty(info.getDownloadUrl())
                        ? StringUtils.isEquals(String.valueOf(appInfo.getAppId()), String.valueOf(info.getAppId()))
                        : StringUtils.isEquals(appInfo.getDownloadUrl(), info.getDownloadUrl())) {
                    add = false;
                    break;
                }
            }
            if (add) {
                downloadInfoList.add(info);
            }
        }
        return add;
    }

    /**
     * 添加下载限制为Wi-Fi网络下开始的下载任务
     */
    public void insertWaitWifiDownload(WaitWifiDownloadInfo info) {
        try {
            // The database row is saved before the list entry is added, so if saveBindingId
            // throws, the in-memory list is left unchanged and the error is swallowed.
            if (!isWaitWifiDownload(info.getDownloadUrl())) {
                mDbManager.saveBindingId(info);
                waitWifiList.add(info);
            }
        } catch (DbException e) {

        }
    }

    /**
     * 移除下载限制为Wi-Fi网络下开始的下载任务
     */
    public void removeWaitWifiDownload(String url) {
        // Matches are gathered first and removed after the loop, because removing from
        // waitWifiList inside the for-each would throw ConcurrentModificationException.
        List<WaitWifiDownloadInfo> removeList = new ArrayList<>();
        for (WaitWifiDownloadInfo info : waitWifiList) {
            if (StringUtils.contains(info.getDownloadUrl(), url)) {
                removeList.add(info);
                try {
                    mDbManager.delete(info);
                } catch (DbException e) {

                }
            }
        }
        waitWifiList.removeAll(removeList);
    }

    /**
     * 判断指定任务是否在限制为wifi网络下下载的列表中
     */
    protected boolean isWaitWifiDownload(String downloadUrl) {
        for (WaitWifiDownloadInfo info : waitWifiList) {
            if (StringUtils.contains(info.getDownloadUrl(), downloadUrl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Every record that matches the URL is paused, not just the first one.
     */
    protected void stopDownload(String downloadUrl) {
        for (DownloadAppInfo info : downloadInfoList) {
            if (StringUtils.contains(info.getDownloadUrl(), downloadUrl)) {
                stopDownload(info);
            }
        }
    }

    private void stopDownload(DownloadAppInfo info) {
        // A record with an empty URL has no queued transfer, so it is left untouched. Otherwise it
        // is paused and saved with status 6.
        if (!info.getDownloadUrl().isEmpty()) {
            QueueController.INSTANCE.pause(info.getDownloadUrl(), info.getFileName());
            info.setStatus(6);
            try {
                mDbManager.saveOrUpdate(info);
            } catch (DbException e) {

            }
        }
    }

    /**
     * Every matching record is restarted, with its speed reset to 0. This method does not change
     * the status; it also drops the URL from the Wi-Fi waiting list.
     */
    public void resumeDownload(String downloadUrl, boolean isDownloadOnlyWifi) {
        for (DownloadAppInfo info : downloadInfoList) {
            if (StringUtils.contains(downloadUrl, String.valueOf(info.getDownloadUrl()))) {
                info.setDownloadOnlyWifi(isDownloadOnlyWifi);
                info.setSpeed(0);
                resumeDownload(info);
                Log.e(TAG, "resumeDownload: " + downloadUrl);
                removeWaitWifiDownload(downloadUrl);
                EventBus.getDefault().post(new NotifyNumEvent());
            }
        }
    }

    /**
     * Starts the queued transfer under the stored URL and file name, then saves the record so that
     * settings changed by the caller are kept.
     */
    private void resumeDownload(final DownloadAppInfo info) {
        QueueController.INSTANCE.start(info.getDownloadUrl(), info.getFileName());
        try {
            mDbManager.saveOrUpdate(info);
        } catch (DbException e) {

        }
    }

    protected void restartDownload(String downloadUrl, boolean isDownloadOnlyWifi) {
        // Both the saved file and the APK file are deleted, and status, speed, length and progress
        // are reset before the queue restarts the transfer from scratch.
        final DownloadAppInfo info = queryDownload(downloadUrl);

        FileUtils.deleteFile(info.getFileSavePath());
        FileUtils.deleteFile(info.getApkFilePath());
        info.setDownloadOnlyWifi(isDownloadOnlyWifi);
        info.setStatus(1);
        info.setSpeed(0);
        info.setFileLength(0);
        info.setProgress(0);
        QueueController.INSTANCE.reStart(info.getDownloadUrl(), info.getFileName());
        EventBus.getDefault().post(new NotifyNumEvent());
    }

    /**
     * Removed records are collected and taken out of downloadInfoList only after the loop, which
     * avoids ConcurrentModificationException; each one's files, queue entry and database row are
     * removed first.
     */
    public List<DownloadAppInfo> deleteDownloadTask(String deleteUrl) {
        List<DownloadAppInfo> deleteList = new ArrayList<>();
        for (DownloadAppInfo info : downloadInfoList) {
            if (StringUtils.contains(info.getDownloadUrl(), deleteUrl)) {
                deleteList.add(info);
                deleteTask(info);

            }
        }
        downloadInfoList.removeAll(deleteList);
        EventBus.getDefault().post(new NotifyNumEvent());
        // Deleting by URL posts event status 12 with the URL; deleting by ID below posts 20 with
        // the ID. The record in both events is null.
        EventBus.getDefault().post(new DownloadTaskEvent(12, deleteUrl, null));
        return deleteList;
    }

    public List<DownloadAppInfo> deleteDownloadTaskForId(String deleteId) {
        List<DownloadAppInfo> deleteList = new ArrayList<>();
        for (DownloadAppInfo info : downloadInfoList) {
            if (StringUtils.isEquals(info.getAppId(), deleteId)) {
                deleteList.add(info);
                deleteTask(info);
            }
        }
        downloadInfoList.removeAll(deleteList);
        EventBus.getDefault().post(new NotifyNumEvent());
        EventBus.getDefault().post(new DownloadTaskEvent(20, deleteId, null));
        return deleteList;
    }

    /**
     * Clears the queue controller's copy first, then the two files on disk, then the database row;
     * a database error is swallowed after the files are already gone.
     */
    private void deleteTask(DownloadAppInfo info) {
        QueueController.INSTANCE.deleteFile(info);
        FileUtils.deleteFile(info.getFileSavePath());
        FileUtils.deleteFile(info.getApkFilePath());
        try {
            mDbManager.delete(info);
        } catch (DbException e) {

        }
    }

    /**
     * Statuses 13, 15 and 16 are rewritten to 5, records at 5 or 17 are left as they are, and
     * every other record is paused to status 6. For example, a record at status 4 ends at 6. Every
     * record is then saved, changed or not.
     */
    public void stopAllDownload() {
        for (final DownloadAppInfo downloadInfo : downloadInfoList) {
            if (downloadInfo.getStatus() == 16||downloadInfo.getStatus() == 13||downloadInfo.getStatus()==15) {
                downloadInfo.setStatus(5);
            } else if (downloadInfo.getStatus() == 5
                    || downloadInfo.getStatus() == 17) {

            } else {
                stopDownload(downloadInfo);
            }
            try {
                mDbManager.saveOrUpdate(downloadInfo);
            } catch (DbException e) {

            }
        }
    }

    /**
     * Status 7 or 10 only updates the status and keeps the old speed, length and progress.
     */
    public void changeDownloadStatus(String downId, String fileName, long fileLength, long progress, int status, long speed) {
        try {
            DownloadAppInfo downloadInfo = queryDownload(downId);
            if (downloadInfo != null) {
                downloadInfo.setStatus(status);
                if (!(status == 7 || status == 10)) {
                    downloadInfo.setSpeed(speed);
                    downloadInfo.setFileLength(fileLength);
                    downloadInfo.setProgress(progress);
                }

                // The clamp runs for every status and uses the fileLength that was passed in. For
                // example, a length of 100 with progress 120 stores progress 100.
                if (progress > fileLength) {
                    downloadInfo.setProgress(fileLength);
                }

                // This save happens before the status-5 handling, so if a later step throws, the
                // new status is already stored and the remaining steps are skipped by the catch
                // below.
                mDbManager.saveOrUpdate(downloadInfo);

                if (status == 5) {
                    TutuNetApi.getTutuNetApi().countDownloadHistory(downloadInfo.getAppId(), new NetListener());
                    TutuNetApi.getTutuNetApi().countDownloadSuccess(downloadInfo.getAppId(), new NetListener());
                    // The finished file is moved from the shared download folder to the record's
                    // own save path before any install step reads it.
                    FileUtils.renameFile(TutuConstants.DOWNLOAD_PATH + fileName, downloadInfo.getFileSavePath());
                    EventBus.getDefault().post(new DownloadTaskEvent(status, downId, downloadInfo));

                    // The "download_open_install" setting defaults to 1, which means on. A plain
                    // apk installs only if AppUtils.isMatchSign accepts the stored package and
                    // signature. If the APK file is missing, a restart is requested; if the
                    // signature check fails, a SignNotMatchEvent is posted.
                    if (SystemShared.getValue(mContext, "download_open_install", 1) == 1 && StringUtils.isEquals("apk", downloadInfo.getFileType())) {
                        if (AppUtils.isMatchSign(mContext, downloadInfo.getPackageName(), downloadInfo.getAppSign())) {
                            if (FileUtils.isFileExist(downloadInfo.getApkFilePath())) {
                                AppUtils.installApk(mContext, downloadInfo.getApkFilePath());
                            } else {
                                EventBus.getDefault().post(new RestartDownloadEvent(downloadInfo.getDownloadUrl()));
                            }
                        } else {
                            EventBus.getDefault().post(new SignNotMatchEvent(downloadInfo.getPackageName(), downloadInfo.getVersionCode()));
                        }
                    }
                    if (SystemShared.getValue(mContext, "download_open_install", 1) == 1 && StringUtils.isEquals("xapk", downloadInfo.getFileType())) {
                        // Each call builds its own single-thread executor. shutdown() right after
                        // execute still lets the queued install run to the end; it only refuses
                        // new tasks.
                        ExecutorService xapkExecutor = Executors.newSingleThreadExecutor();
                        xapkExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                XAPKUtil mXAPKUtil = new XAPKUtil();
                                // xapk and apks installs read the file at the save path, while the
                                // apk branch above uses the APK file path.
                                mXAPKUtil.installXapk(mContext, new XApkFile(new File(downloadInfo.getFileSavePath()), mContext));
                            }
                        });
                        xapkExecutor.shutdown();
                    }

                    if (SystemShared.getValue(mContext, "download_open_install", 1) == 1 && StringUtils.isEquals("apks", downloadInfo.getFileType())) {
                        ExecutorService apksExecutor = Executors.newSingleThreadExecutor();
                        apksExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                SAIUtils mSaiUtils = new SAIUtils(mContext);
                                mSaiUtils.installAPK(new File(downloadInfo.getFileSavePath()));
                            }
                        });
                        apksExecutor.shutdown();
                    }

                    // tpk archives go to ZipManager when "auto_download_unzip" is on; that setting
                    // also defaults to 1.
                    if (SystemShared.getValue(mContext, "auto_download_unzip", 1) == 1 && StringUtils.isEquals("tpk", downloadInfo.getFileType())) {
                        ZipManager.getZipManager().addUnZipApp(downloadInfo);
                    }

                    EventBus.getDefault().post(new NotifyNumEvent());
                } else {
                    // For every status other than 5, only the progress event is posted; no
                    // count-change event is sent.
                    EventBus.getDefault().post(new DownloadTaskEvent(status, downId, downloadInfo));
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "changeDownloadStatus: ", e);
        }
    }

    /**
     * Picks the records whose status is 4 or 1, newest first; changeDownloadingToWait pauses this
     * set when leaving Wi-Fi.
     */
    protected synchronized List<DownloadAppInfo> getDownloadingStatusList() {
        List<DownloadAppInfo> downloads = new ArrayList<>();
        for (DownloadAppInfo info : downloadInfoList) {
            if (info.getStatus() == 4 || info.getStatus() == 1) {
                downloads.add(0, info);
            }
        }
        return downloads;
    }

    /**
     * 所有正在下载的任务变成非Wi-Fi网络下不下载
     */
    protected void changeDownloadingToWait() {
        List<DownloadAppInfo> downloadingList = getDownloadingStatusList();
        for (DownloadAppInfo info : downloadingList) {
            // The waiting row is saved before the pause, and it keeps both the record's database
            // ID and its URL, so changeWaitToDownloading can find the record again later.
            insertWaitWifiDownload(new WaitWifiDownloadInfo(info.getId(), info.getDownloadUrl()));
            stopDownload(info.getDownloadUrl());
        }
    }

    /**
     * Works like the public resumeDownload but leaves waitWifiList alone, because its caller is
     * looping over that list and clears it afterwards.
     */
    private void resumeWaitDownload(String downloadUrl, boolean isDownloadOnlyWifi) {
        for (DownloadAppInfo info : downloadInfoList) {
            if (StringUtils.contains(String.valueOf(info.getDownloadUrl()), downloadUrl)) {
                info.setDownloadOnlyWifi(isDownloadOnlyWifi);
                info.setSpeed(0);
                resumeDownload(info);
                Log.e(TAG, "resumeWaitDownload: " + downloadUrl);
                EventBus.getDefault().post(new NotifyNumEvent());
            }
        }
    }

    /**
     * 将非Wi-Fi网络下不自动开始的任务改为自动
     */
    protected void changeWaitToDownloading() {
        // Each waiting task is resumed as Wi-Fi-only, and then the table and list are emptied. If
        // the delete throws, the list is not cleared, although the tasks have already been
        // resumed.
        synchronized (waitWifiList) {
            try {
                for (WaitWifiDownloadInfo waitInfo : waitWifiList) {
                    resumeWaitDownload(waitInfo.getDownloadUrl(), true);
                }
                mDbManager.delete(WaitWifiDownloadInfo.class);
                waitWifiList.clear();
            } catch (DbException e) {

            }
        }
    }

    /**
     * 安装可更新列表中已下载完成的应用
     */
    protected void startAutoUpdatePackage(boolean mIsAutoInstall) {
        for (ListUpdateHelper updateHelper : PackageUpdateManager.getManager().updateAppList) {
            DownloadAppInfo info = queryDownload(updateHelper.getGetUrl());
            // Only update entries whose download has reached status 5 and whose APK file exists
            // are installed, and only when the caller asks for automatic install.
            if (info != null && info.getStatus() == 5) {
                if (mIsAutoInstall && FileUtils.isFileExist(info.getApkFilePath())) {
                    AppUtils.installApk(mContext, info.getApkFilePath());
                }
            }
        }
    }

    public void inputPath(DownloadWSBean bean, boolean isDownloadOnlyWifi) {
        Log.e(TAG, "inputPath: ");
        try {
            for (DownloadAppInfo info : downloadInfoList) {
                // Both IDs go through String.valueOf so that a null on either side compares as the
                // text "null". The record gets the new URL from the bean before its transfer is
                // restarted under that URL.
                if (StringUtils.isEquals(String.valueOf(info.getAppId()), String.valueOf(bean.getEntity_id()))) {
                    info.setDownloadOnlyWifi(isDownloadOnlyWifi);
                    info.setSpeed(0);
                    info.setDownloadUrl(bean.getApp_download_url());
                    resumeDownload(info);
                    // resumeDownload has already saved the record and swallowed its own errors; a
                    // DbException from this second save ends the loop, so any later matches stay
                    // unchanged.
                    mDbManager.saveOrUpdate(info);
                    EventBus.getDefault().post(new NotifyNumEvent());
                    EventBus.getDefault().post(new DownloadTaskEvent(-1, info.getDownloadUrl(), info));
                }
            }
        } catch (DbException e) {

        }
    }
}
