/*
 * Extracts downloaded "tpk" archives one at a time, then moves their data folder into place and
 * can install the APK inside. Jobs wait in waitZipList, and the head item is processed.
 * isThreadRun marks a running job, so new items only get status 13 while one is running.
 * archiverTpk validates the archive and starts zip4j extraction, while a single-thread executor
 * polls progress each second. Every status change is saved through the xUtils DbManager and posted
 * on EventBus as a DownloadTaskEvent. The poller removes the finished item and starts the next,
 * and init must run first so that context and mDbUtils are set.
 */
package vip.tutuapp.d.market.download.archiver;

import android.content.Context;

import com.welvelor.android.decode.DecodeUtils;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.FileUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.progress.ProgressMonitor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.network.AbsAppBasicNet;
import vip.tutuapp.d.market.download.DownloadAppInfo;
import vip.tutuapp.d.market.download.DownloadTaskEvent;
import vip.tutuapp.d.market.event.SignNotMatchEvent;

public class ZipManager {
    private static volatile ZipManager instance;

    /**
     * The head entry is the job being extracted. Entries leave only through the poller's end block
     * or removeMissionByTag.
     */
    private final List<DownloadAppInfo> waitZipList = new ArrayList<>();
    /**
     * Static and shared by every caller; it stays null if init's getDb fails, and then every
     * database write is skipped.
     */
    private static DbManager mDbUtils;
    DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("TutuMarket.db").setDbVersion(5);

    private Context context;
    /**
     * Set to true when archiverTpk starts a job. Set to false on failure, on stop, or when polling
     * ends; the poller loop exits once it reads false.
     */
    private boolean isThreadRun = false;
    private ZipFile mZipFile;
    private ProgressMonitor mProgressMonitor;

    private DownloadAppInfo currentUnzipInfo;
    /**
     * Counts the polls spent waiting for the extracted folder to list at least 3 entries. Reset at
     * the start of each job.
     */
    private int waitZipFileTime = 0;
    /**
     * A single thread, so at most one progress poller runs at a time.
     */
    private Executor mExecutor;

    private ZipManager() {
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public static ZipManager getZipManager() {
        if (instance == null) {
            synchronized (ZipManager.class) {
                if (instance == null) {
                    instance = new ZipManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the database with daoConfig. A DbException is only printed and leaves mDbUtils null.
     */
    public void init(Context context) {
        this.context = context;
        try {
            mDbUtils = x.getDb(daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * The new item is started at once only when no job is running. Otherwise it is marked 13 and
     * waits for the poller to call startQueue.
     */
    public synchronized void addUnZipApp(DownloadAppInfo unZipInfo) {
        // Duplicates are detected with List.contains, which relies on DownloadAppInfo.equals.
        if (!waitZipList.contains(unZipInfo)) {
            waitZipList.add(unZipInfo);

            if (isThreadRun) {
                unZipInfo.setStatus(13);
                if (mDbUtils != null) {
                    try {
                        mDbUtils.saveOrUpdate(unZipInfo);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                handlerArchiverEvent(unZipInfo, 13, -1);
            } else {
                // startQueue runs archiverTpk on the caller's thread, up to the point where
                // extraction starts.
                startQueue();
            }
        }
    }

    /**
     * Takes the head item without removing it. A DbException from archiverTpk is dropped, so that
     * job produces no further event.
     */
    private void startQueue() {
        if (waitZipList.size() > 0) {
            try {
                archiverTpk(waitZipList.get(0));
            } catch (DbException e) {
            }
        }
    }

    /**
     * Cancels the running extraction only when it belongs to this URL, then deletes its partial
     * folder. The item is removed from the queue in either case.
     */
    public synchronized void stopUnzip(String downloadUrl) {
        if (mZipFile != null && mProgressMonitor != null && currentUnzipInfo != null) {
            if (currentUnzipInfo.getDownloadUrl().equals(downloadUrl) && mZipFile != null) {
                mProgressMonitor.setCancelAllTasks(true);
                // The poller sees this false value on its next pass, leaves its loop, and its end
                // block starts the next job.
                isThreadRun = false;
                FileUtils.deleteFile(FileUtils.getFolderName(currentUnzipInfo.getFileSavePath()) + File.separator + FileUtils.getFileNameWithoutExtension(currentUnzipInfo.getFileSavePath()));
            }
        }
        removeMissionByTag(downloadUrl);
    }

    /**
     * Reads the "config" file inside the extracted folder, decodes it with AbsAppBasicNet.skey,
     * and returns its "data_path" value. Returns null when the file is missing, decoding gives
     * null, or the JSON does not parse.
     */
    public static String getTutuDataPath(String path) {
        try {
            String pathName = path + File.separator + "config";
            if (!FileUtils.isFileExist(pathName))
                return null;
            String content = FileUtils.readFile(pathName, "utf-8");
            // The file is deleted once read, so a second call for the same folder returns null.
            FileUtils.deleteFile(pathName);
            String data = DecodeUtils.decode(content, AbsAppBasicNet.skey, false);
            if (null != data) {
                JSONObject object = new JSONObject(data);
                // optString gives "" when the key is absent, and moveFileToData treats that as a
                // failure.
                return object.optString("data_path");
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Starts one job: marks it 14, checks the archive, then starts background extraction with the
     * poller beside it. Each early failure saves status 16 before calling stopUnzip, so
     * removeMissionByTag reads 16 from the database and does not overwrite it with 5.
     */
    private void archiverTpk(final DownloadAppInfo info) throws DbException {
        isThreadRun = true;
        currentUnzipInfo = info;
        info.setStatus(14);
        if (mDbUtils != null)
            mDbUtils.saveOrUpdate(info);
        handlerArchiverEvent(info, 14, -1);

        String zipFilePath = info.getFileSavePath();
        String unZipPathName = FileUtils.getFolderName(info.getFileSavePath()) + File.separator + FileUtils.getFileNameWithoutExtension(info.getFileSavePath());
        if (!FileUtils.isFileExist(zipFilePath)) {
            isThreadRun = false;
            info.setStatus(16);
            if (mDbUtils != null)
                mDbUtils.saveOrUpdate(info);
            handlerArchiverEvent(info, 16, R.string.unzip_source_not_exist);
            stopUnzip(info.getDownloadUrl());
            // With this job removed from the queue, the next waiting item starts right away.
            startQueue();
            return;
        }

        // Free space must be at least 1.5 times the archive size. Example: a 200 MB archive needs
        // at least 300 MB available.
        if (AppUtils.getPhoneAvailableSize(context) < (long) (FileUtils.getFileSize(info.getFileSavePath()) * 1.5)) {
            isThreadRun = false;
            info.setStatus(16);
            if (mDbUtils != null)
                mDbUtils.saveOrUpdate(info);
            handlerArchiverEvent(info, 16, R.string.unzip_space);
            stopUnzip(info.getDownloadUrl());
            startQueue();
            return;
        }

        //各级目录不存在创建目录
        FileUtils.makeFolders(unZipPathName);
        try {
            mZipFile = new ZipFile(info.getFileSavePath());
            // The archive needs both a valid zip structure and the extension "tpk".
            if (!mZipFile.isValidZipFile() || !StringUtils.isEquals(FileUtils.getFileExtension(zipFilePath), "tpk")) {
                isThreadRun = false;
                info.setStatus(16);
                if (mDbUtils != null)
                    mDbUtils.saveOrUpdate(info);
                handlerArchiverEvent(info, 16, R.string.unzip_not_tpk_file);
                stopUnzip(info.getDownloadUrl());
                startQueue();
                return;
            }
            // In zip4j's thread mode, extractAll returns at once and the work goes on in the
            // background, so the ProgressMonitor is the only way to follow it.
            mZipFile.setRunInThread(true);
            mProgressMonitor = mZipFile.getProgressMonitor();
            doUnArchiverProgress(mProgressMonitor, info);
            mZipFile.extractAll(unZipPathName);
        } catch (ZipException e) {
            isThreadRun = false;
            info.setStatus(16);
            if (mDbUtils != null)
                mDbUtils.saveOrUpdate(info);
            handlerArchiverEvent(info, 16, R.string.unzip_failed_exception);
            stopUnzip(info.getDownloadUrl());
        }
    }


    /**
     * Status and item go out on EventBus. An id other than -1 is a string resource shown as a
     * toast, and a toast failure is only printed.
     */
    private synchronized void handlerArchiverEvent(DownloadAppInfo info, int status, int id) {
        DownloadTaskEvent event = new DownloadTaskEvent(status, info.getDownloadUrl(), info, true);
        EventBus.getDefault().post(event);
        if (id != -1) {
            try {
                ToastUtils.createToast().show(context.getApplicationContext(), id);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Copies the first entry that passes checkApk to the APK path, then moves the extracted "data"
     * folder to the location read from the config file. Fewer than 3 extracted entries, an empty
     * path, or a target outside the storage root all return false.
     */
    private boolean moveFileToData(DownloadAppInfo info) {
        String unZipFolderName = FileUtils.getFolderName(info.getFileSavePath()) + File.separator + FileUtils.getFileNameWithoutExtension(info.getFileSavePath());
        File[] files = FileUtils.getFileList(unZipFolderName);
        if (files == null || files.length < 3) {
            ToastUtils.createToast().show(context, R.string.unzip_not_tpk_file);
            return false;
        }

        String apkPath = getApkPath(info);

        for (File file : files) {
            if (FileUtils.checkApk(file.getPath())) {
                FileUtils.copyFile(file.getPath(), apkPath);
                break;
            }
        }

        String path = getTutuDataPath(unZipFolderName);
        if (StringUtils.isEmpty(path))
            return false;
        // Normalizes the target: a trailing separator is added, backslashes become the separator,
        // and a leading "/sdcard/" (quoted or not) is replaced by the root path. Any other path is
        // made relative to the root. Example: "/sdcard/games/x/" becomes root + "games/x/".
        path += (path.endsWith(File.separator) ? "" : File.separator);
        path = path.replaceAll("\\\\", File.separator);
        if (path.startsWith("\"/sdcard/")) {
            path = path.replace("\"/sdcard/", FileUtils.getRootFilePath());
        } else if (path.startsWith("/sdcard/") || path.startsWith("\"/sdcard/")) {
            path = path.replace("/sdcard/", FileUtils.getRootFilePath());
        } else
            path = FileUtils.getRootFilePath() + path;
        // The bounds check runs after normalization, so a value containing ".." that resolves
        // outside the root is refused.
        if (!isInsideFolder(FileUtils.getRootFilePath(), path))
            return false;
        return FileUtils.moveDir(FileUtils.getFolderName(info.getFileSavePath())
                + File.separator + FileUtils.getFileNameWithoutExtension(info.getFileSavePath()) + File.separator + "data" + File.separator, path);
    }

    private static boolean isInsideFolder(String base, String path) {
        try {
            String basePath = new File(base).getCanonicalPath();
            String targetPath = new File(path).getCanonicalPath();
            // Comparing against the base plus a separator stops a sibling such as "/root2" from
            // matching the base "/root".
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.equals(basePath) || targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns the status of the first stored row with this URL, or -1 when there is no database,
     * no row, or an error.
     */
    private int getArchiverStatus(String url) {
        if (mDbUtils != null) {
            try {
                List list = mDbUtils.selector(DownloadAppInfo.class).where("downloadUrl", "=", url).findAll();
                if (list.size() > 0) {
                    return ((DownloadAppInfo) list.get(0)).getStatus();
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * Polls each second while isThreadRun stays true. Each pass saves status 15 and the progress,
     * then handles completion or a stall.
     */
    private void doUnArchiverProgress(final ProgressMonitor zipProgressMonitor, final DownloadAppInfo appInfo) {
        waitZipFileTime = 0;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                int lastCheckedPercent = 0;
                try {
                    while (true) {
                        if (!isThreadRun)
                            break;
                        count++;
                        int percent = zipProgressMonitor.getPercentDone();
                        // Progress is capped at 99 while the move and cleanup are still pending,
                        // so 100 is never posted with status 15.
                        appInfo.setUnzipProgress(percent >= 100 ? 99 : percent);
                        appInfo.setStatus(15);
                        if (mDbUtils != null)
                            mDbUtils.saveOrUpdate(appInfo);
                        handlerArchiverEvent(appInfo, 15, -1);
                        if (percent >= 100 && zipProgressMonitor.getState() == ProgressMonitor.State.READY) {
                            String unZipPathName = FileUtils.getFolderName(appInfo.getFileSavePath()) + File.separator + FileUtils.getFileNameWithoutExtension(appInfo.getFileSavePath());
                            File[] files = FileUtils.getFileList(unZipPathName);
                            // Completion waits up to 5 polls for at least 3 entries, then calls
                            // moveFileToData, which fails the job if there are still fewer. A null
                            // listing never reaches the move.
                            if (files == null || (files.length < 3 && waitZipFileTime < 5)) {
                                waitZipFileTime++;
                            } else {
                                waitZipFileTime = 0;
                                // On success, the extracted folder and the archive are deleted and
                                // status 17 is posted before any install.
                                if (moveFileToData(appInfo)) {
                                    FileUtils.deleteFile(unZipPathName);//删除解压目录
                                    FileUtils.deleteFile(appInfo.getFileSavePath());
                                    appInfo.setStatus(17);
                                    if (mDbUtils != null)
                                        mDbUtils.saveOrUpdate(appInfo);
                                    handlerArchiverEvent(appInfo, 17, -1);
                                    // "download_open_install" defaults to 1. The APK is installed
                                    // only when its signature matches the installed package;
                                    // otherwise a SignNotMatchEvent is posted.
                                    if (SystemShared.getValue(context, "download_open_install", 1) == 1) {
                                        if (AppUtils.isMatchSign(context, appInfo.getPackageName(), appInfo.getAppSign())) {
                                            String installPath = getApkPath(appInfo);
                                            if (FileUtils.isFileExist(installPath))
                                                AppUtils.installApk(context, installPath);
                                        } else {
                                            EventBus.getDefault().post(new SignNotMatchEvent(appInfo.getPackageName(), appInfo.getVersionCode()));
                                        }
                                    }
                                    break;
                                } else {
                                    appInfo.setStatus(16);
                                    if (mDbUtils != null)
                                        mDbUtils.saveOrUpdate(appInfo);
                                    zipProgressMonitor.setCancelAllTasks(true);
                                    handlerArchiverEvent(appInfo, 16, R.string.unzip_failed_exception);
                                    break;
                                }
                            }
                        }
                        // Checked every 61 passes. If the percent has not risen since the last
                        // check, the job fails and is removed. Example: a job still at 0% after
                        // its first 61 passes fails, because 0 >= 0.
                        if (count > 60) {//六十秒需要继续处理
                            if (lastCheckedPercent >= percent) {
                                appInfo.setStatus(16);
                                if (mDbUtils != null)
                                    mDbUtils.saveOrUpdate(appInfo);
                                zipProgressMonitor.setCancelAllTasks(true);
                                handlerArchiverEvent(appInfo, 16, R.string.unzip_failed_exception);
                                removeMissionByTag(appInfo.getDownloadUrl());
                                break;
                            } else {
                                count = 0;
                                lastCheckedPercent = percent;
                            }
                        }
                        Thread.sleep(1000);
                    }
                    // Locked on this ZipManager to match addUnZipApp and stopUnzip. A status still
                    // at 15 means the loop ended through stopUnzip, so the item goes through
                    // removeMissionByTag; otherwise it is just dropped from the queue.
                    synchronized (ZipManager.this) {
                        isThreadRun = false;
                        if (appInfo.getStatus() == 15) {
                            removeMissionByTag(appInfo.getDownloadUrl());
                        } else {
                            waitZipList.remove(appInfo);
                        }
                        startQueue();
                    }
                } catch (DbException e) {
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The stored APK path, or with none the path moveFileToData copies the APK to and the install
     * then opens.
     */
    private static String getApkPath(DownloadAppInfo info) {
        // Example: with no stored path, "/d/game.tpk" with a file type other than "xapk" or "tpk"
        // gives "/d/game.apk".
        return StringUtils.isEmpty(info.getApkFilePath()) ? FileUtils.getFolderName(info.getFileSavePath()) + File.separator
                + FileUtils.getFileNameWithoutExtension(info.getFileSavePath())
                + (StringUtils.isEquals(info.getFileType(), "xapk") ? ".xapk"
                : (StringUtils.isEquals(info.getFileType(), "tpk") ? ".tpk" : ".apk")) : info.getApkFilePath();
    }

    /**
     * Marks each queued entry for this URL as 5 and posts it, unless its stored status is 16, then
     * removes them all. Matches are collected first and removed after the loop, so the list is not
     * changed while it is iterated.
     */
    private void removeMissionByTag(String url) {
        synchronized (waitZipList) {
            if (StringUtils.isEmpty(url))
                return;
            List<DownloadAppInfo> list = new ArrayList<>();
            for (DownloadAppInfo info : waitZipList) {
                if (StringUtils.isEquals(info.getDownloadUrl(), url)) {
                    list.add(info);
                    if (getArchiverStatus(url) != 16) {
                        info.setStatus(5);
                        try {
                            if (mDbUtils != null)
                                mDbUtils.saveOrUpdate(info);
                        } catch (DbException e) {
                            e.printStackTrace();
                        }
                        handlerArchiverEvent(info, 5, -1);
                    }
                }
            }
            waitZipList.removeAll(list);
        }
    }

}
