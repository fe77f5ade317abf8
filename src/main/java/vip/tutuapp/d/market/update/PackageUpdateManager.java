/*
 * Tracks installed apps and asks the server which of them have updates, then keeps the results in
 * memory, in the database and in a notification count. A check starts at checkAppsUpdate or
 * checkAllUpdate, which either use the app list TutuModel has already loaded or start its loader;
 * the loaded list reaches onBindApps. onBindApps compares it with the stored snapshot and only
 * sends a request when something changed or five hours have passed. The presenter reports back
 * through showCheckLoading, bindPackageUpdate or showCheckError, and each of these posts a
 * CheckPackageUpdateEvent. managerState, updateAppList, updateAppsSize and localApps are shared
 * across these paths, and init must run before any check because it sets the model and the
 * database handle.
 */
package vip.tutuapp.d.market.update;

import android.content.Context;
import android.util.Log;

import com.welvelor.android.activity.base.ApplicationModel;
import com.welvelor.android.system.SystemApp;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.FileUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.SystemNetWork;
import com.welvelor.recylerview.adapter.IMulTypeHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

import vip.tutuapp.d.apk.SAIUtils;
import vip.tutuapp.d.apk.XAPKUtil;
import vip.tutuapp.d.apk.model.XApkFile;
import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.app.common.bean.InstallAppHelper;
import vip.tutuapp.d.app.common.bean.ListUpdateHelper;
import vip.tutuapp.d.app.core.TutuModel;
import vip.tutuapp.d.app.mvp.presenter.PackageUpdatePresenter;
import vip.tutuapp.d.app.mvp.view.IPackageUpdateView;
import vip.tutuapp.d.app.uibean.FragmentListNetBean;
import vip.tutuapp.d.market.activity.TutuDialogActivity;
import vip.tutuapp.d.market.download.DownloadAppInfo;
import vip.tutuapp.d.market.download.TutuDownloadTask;
import vip.tutuapp.d.market.download.archiver.ZipManager;
import vip.tutuapp.d.market.event.CheckPackageUpdateEvent;
import vip.tutuapp.d.market.event.NotifyNumEvent;
import vip.tutuapp.d.market.event.RestartDownloadEvent;
import vip.tutuapp.d.market.event.SignNotMatchEvent;
import vip.tutuapp.d.market.notify.NotifyManager;
import vip.tutuapp.d.market.update.bean.AppUpdateBean;
import vip.tutuapp.d.market.update.mode.LocalApps;

/**
 * package update manager
 * check the installed app and it`s update [and show local notify]
 *
 */

public class PackageUpdateManager implements IPackageUpdateView, ApplicationModel.Callbacks<InstallAppHelper> {

    /**
     * Shared by every instance; x.getDb opens the same database, which holds both the LocalApps
     * snapshot rows and the AppUpdateBean result rows.
     */
    private static DbManager.DaoConfig daoConfig = new DbManager.DaoConfig()
            .setDbName("TutuMarket.db")
            .setDbVersion(5);
    /**
     * Value sent in every CheckPackageUpdateEvent. It is CHECK_UPDATE_STATE_PROGRESS while a check
     * runs, _FINISH after server results are bound, _ERROR after an error, and _IDLE when the
     * installed set looks unchanged and no request is sent.
     */
    private int managerState = CheckPackageUpdateEvent.CHECK_UPDATE_STATE_IDLE;
    /**
     * Count shown in the update notification: set from updateAppList after a server reply, from
     * the stored AppUpdateBean row count when no request is sent, and lowered by one when an app
     * with a stored row is removed.
     */
    private int updateAppsSize = 0;
    /**
     * Cleared and refilled by bindPackageUpdate and passed by reference in every
     * CheckPackageUpdateEvent, so listeners see later changes to the same list.
     */
    public List<ListUpdateHelper> updateAppList = new ArrayList<>();
    private DbManager mDbManager;
    /**
     * Package name, signature md5 and version code of the installed apps as last sent to the
     * server, mirrored in the LocalApps table and used by isAppUpdateChanges to decide whether a
     * new request is needed.
     */
    private List<LocalApps> localApps = new ArrayList<>();
    private TutuModel tutuModel;
    private PackageUpdatePresenter packageUpdatePresenter;

    /**
     * Held only by bindPackageUpdate, so two server replies cannot refill updateAppList at the
     * same time.
     */
    private Object mLock = new Object();

    /**
     * Static and single-threaded, so xapk and apks install jobs from any call queue up and run one
     * at a time in the order submitted.
     */
    private static final ExecutorService installExecutor = Executors.newSingleThreadExecutor();

    /**
     * Volatile so that a thread reading outside the lock in getManager sees a fully built
     * instance.
     */
    private static volatile PackageUpdateManager manager;

    /**
     * Registering with TutuModel makes the model call onBindApps, onAddApp and removeApp here; the
     * presenter reports its results through the IPackageUpdateView methods of this class.
     */
    private PackageUpdateManager() {
        TutuModel.addCallbacks(this);
        packageUpdatePresenter = new PackageUpdatePresenter(this);
    }

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from each creating an instance.
     */
    public static PackageUpdateManager getManager() {
        if (manager == null) {
            synchronized (PackageUpdateManager.class) {
                if (manager == null) {
                    manager = new PackageUpdateManager();
                }
            }
        }
        return manager;
    }

    /**
     * Loads the stored snapshot so a restart can skip the server request when nothing changed; a
     * null result from findAll is replaced by an empty list.
     */
    public void init(TutuModel tutuModel) {
        this.tutuModel = tutuModel;
        try {
            mDbManager = x.getDb(daoConfig);
            localApps = mDbManager.findAll(LocalApps.class);
        } catch (DbException e) {
        }
        if (localApps == null) {
            localApps = new ArrayList<>();
        }
    }

    public int getManagerStatus() {
        return managerState;
    }

    public int getUpdateAppsSize() {
        return updateAppsSize;
    }

    /**
     * check update for apps
     */
    public void checkAllUpdate() {
        // With the list already loaded the request goes straight to the server without the change
        // check; otherwise only the loader is started and nothing is sent now.
        if (tutuModel.isAppLoader()) {
            checkInstallAppUpdate(tutuModel.getAppsList().installAppList);
        } else {
            tutuModel.startLoader(false, true);
        }
    }

    /**
     * @param installAppList installed apps
     */
    protected void checkInstallAppUpdate(List<InstallAppHelper> installAppList) {
        try {
            JSONArray array = new JSONArray();
            for (SystemApp systemApp : installAppList) {
                JSONObject object = new JSONObject();
                object.put("package_name", systemApp.packageName);
                object.put("version_code", systemApp.versionCode);
                object.put("app_signature_md5", systemApp.signature);
                array.put(object);
            }
            packageUpdatePresenter.checkPackageUpdate(array);
        } catch (JSONException e) {
            // A JSON error ends the check with size 0, state ERROR and an event with an empty
            // message, without reaching the presenter.
            updateAppsSize = 0;
            managerState = CheckPackageUpdateEvent.CHECK_UPDATE_STATE_ERROR;
            CheckPackageUpdateEvent event = new CheckPackageUpdateEvent(managerState, updateAppList, "");
            EventBus.getDefault().post(event);
        }

    }

    /**
     * Repeated calls while state is PROGRESS or FINISH only re-post that state. Any other state
     * posts PROGRESS first and then starts a new pass.
     */
    public void checkAppsUpdate() {
        // Locks updateAppList so that two concurrent callers cannot both see a non-running state
        // and start two passes.
        synchronized (updateAppList) {
            if (tutuModel == null) {
                return;
            }
            if(managerState == CheckPackageUpdateEvent.CHECK_UPDATE_STATE_FINISH){
                EventBus.getDefault().post(new CheckPackageUpdateEvent(CheckPackageUpdateEvent.CHECK_UPDATE_STATE_FINISH, updateAppList));
            }else if (managerState == CheckPackageUpdateEvent.CHECK_UPDATE_STATE_PROGRESS) {
                EventBus.getDefault().post(new CheckPackageUpdateEvent(CheckPackageUpdateEvent.CHECK_UPDATE_STATE_PROGRESS, updateAppList));
            }else {
                managerState = CheckPackageUpdateEvent.CHECK_UPDATE_STATE_PROGRESS;
                EventBus.getDefault().post(new CheckPackageUpdateEvent(CheckPackageUpdateEvent.CHECK_UPDATE_STATE_PROGRESS, updateAppList));
                // Unlike checkAllUpdate, this path goes through onBindApps, so the change check
                // can skip the request.
                if (tutuModel.isAppLoader()) {
                    onBindApps(0, tutuModel.getAppsList().installAppList);
                } else {
                    tutuModel.startLoader(false, true);
                }
            }
        }
    }

    @Override
    public Context getContext() {
        // Used by the presenter and the network and preference checks; it requires init to have
        // set tutuModel.
        return tutuModel.getApp();
    }

    @Override
    public void showCheckError(String error) {
        try {
            // Deleting the stored snapshot rows makes the installed list differ from the snapshot
            // after the next init, so a fresh request is sent then; the in-memory localApps list
            // is left as it is.
            mDbManager.delete(LocalApps.class);
        } catch (DbException e) {
        }
        updateAppList.clear();
        managerState = CheckPackageUpdateEvent.CHECK_UPDATE_STATE_ERROR;
        // The update notification is cancelled because the list it counted has just been cleared.
        NotifyManager.getInstance().cancelNotify(NotifyManager.UPDATE_INSTALL_DOWNLOAD_NOTIFY_ID);
        EventBus.getDefault().post(new CheckPackageUpdateEvent(CheckPackageUpdateEvent.CHECK_UPDATE_STATE_ERROR, updateAppList));
    }

    @Override
    public void showCheckLoading() {
        // Called by the presenter when the request starts; it sets the same state and posts the
        // same event that checkAppsUpdate already sent.
        managerState = CheckPackageUpdateEvent.CHECK_UPDATE_STATE_PROGRESS;
        EventBus.getDefault().post(new CheckPackageUpdateEvent(CheckPackageUpdateEvent.CHECK_UPDATE_STATE_PROGRESS, updateAppList));
    }


    @Override
    public void bindPackageUpdate(FragmentListNetBean data) {
        synchronized (mLock) {
            // Only ListUpdateHelper items from the response are kept; other item types in
            // appBeanList are skipped.
            updateAppList.clear();
            Log.e("TAG", "bindPackageUpdate: " + data.appBeanList.size());
            for (IMulTypeHelper bean : data.appBeanList) {
                Log.e("TAG", "bindPackageUpdate: " + bean.getItemLayoutId());
                if (bean instanceof ListUpdateHelper) {
                    updateAppList.add((ListUpdateHelper) bean);
                    // The automatic download runs only on Wi-Fi and only when the stored
                    // "connect_wifi" value is 1; otherwise the item is only listed.
                    if (SystemNetWork.isCurrentWifiNetwork(getContext()) && SystemShared.getValue(getContext(), "connect_wifi", 0) == 1) {
                        ListUpdateHelper appUpdate = (ListUpdateHelper) bean;
                        DownloadAppInfo downloadAppInfo = TutuDownloadTask.getDownloadTask().getDownloadInfo(appUpdate.getGetUrl());
                        int status = TutuApplication.getInstance().getTutuModel().getAppInstallStatus(appUpdate.getPackageName(), appUpdate.getOfficialSign(), appUpdate.getAppSignature(), appUpdate.getVersionCode());
                        // When getAppInstallStatus returns 1 for this package, signature and
                        // version code, the app is opened and no download starts.
                        if (status == 1) {
                            AppUtils.openApp(getContext(), appUpdate.getPackageName());
                        } else {
                            // A null record means no download task exists for this url yet; an
                            // existing record goes to clickTask, which acts according to its
                            // status.
                            if (downloadAppInfo == null) {
                                if (!SystemNetWork.isCurrentWifiNetwork(getContext()) && SystemNetWork.isNetworkAvailable(getContext()) && SystemShared.getValue(getContext(), "download_using_data", 0) != 1) {
                                    TutuDialogActivity.showAddNetWorkDialog(getContext(), appUpdate);
                                } else {
                                    TutuDownloadTask.getDownloadTask().addTask(appUpdate, true);
                                }
                            } else {
                                clickTask(downloadAppInfo, getContext(), TutuApplication.getInstance().getTutuModel(), appUpdate.getGetUrl());
                            }
                        }
                    }
                }
            }

            // Size and state are set before the rows are saved and the event is posted, so the
            // notification and listeners both get the new count together with FINISH.
            updateAppsSize = updateAppList.size();
            managerState = CheckPackageUpdateEvent.CHECK_UPDATE_STATE_FINISH;
            saveUpdateAppsIntoDB();
            NotifyManager.getInstance().showUpdateInstallNotify(updateAppsSize);
            EventBus.getDefault().post(new CheckPackageUpdateEvent(managerState, updateAppList));
        }
    }

    /**
     * Acts on a download record by its numeric status: 1 to 4 stop the task, 5 installs or unpacks
     * by file type, 6, 7, 10 and 11 resume, 13 to 15 stop unzipping, 16 starts unzipping and 17
     * installs the extracted apk. Any other status does nothing.
     */
    private void clickTask(DownloadAppInfo downloadInfo, Context context, TutuModel tutuModel, String package_url) {
        switch (downloadInfo.getStatus()) {
            case 1:
            case 4:
                TutuDownloadTask.getDownloadTask().stopTask(package_url);
                break;
            case 2:
            case 3:
                TutuDownloadTask.getDownloadTask().stopTask(package_url);
                break;
            case 5:
                // A tpk file is passed to ZipManager for extraction and is not installed here.
                if (StringUtils.isEquals(downloadInfo.getFileType(), "tpk")) {
                    ZipManager.getZipManager().addUnZipApp(downloadInfo);
                } else if (StringUtils.isEquals(downloadInfo.getFileType(), "xapk")) {
                    // Installation runs on a shared single-thread executor, off the calling
                    // thread.
                    installExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            XAPKUtil xapkUtil = new XAPKUtil();
                            xapkUtil.installXapk(context, new XApkFile(new File(downloadInfo.getFileSavePath()), context));
                        }
                    });
                } else if (StringUtils.isEquals(downloadInfo.getFileType(), "apks")) {
                    installExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            SAIUtils saiUtils = new SAIUtils(context);
                            saiUtils.installAPK(new File(downloadInfo.getFileSavePath()));
                        }
                    });
                } else {
                    // A plain package is installed only when isMatchSign accepts its signature for
                    // that package name; a missing file posts RestartDownloadEvent and a rejected
                    // signature posts SignNotMatchEvent.
                    String absFilePath = downloadInfo.getFileSavePath();
                    if (AppUtils.isMatchSign(context, downloadInfo.getPackageName(), downloadInfo.getAppSign())) {
                        if (FileUtils.isFileExist(absFilePath)) {
                            AppUtils.installApk(context, absFilePath);
                        } else {
                            EventBus.getDefault().post(new RestartDownloadEvent(downloadInfo.getDownloadUrl()));
                        }
                    } else {
                        EventBus.getDefault().post(new SignNotMatchEvent(downloadInfo.getPackageName(), downloadInfo.getVersionCode()));
                    }
                }
                break;
            case 6:
            case 7:
            case 10:
            case 11:
                // On mobile data the resume dialog is shown unless the task is marked to wait for
                // Wi-Fi or the stored "download_using_data" value is 1; resumeTask receives false
                // on mobile data and true otherwise.
                if (!SystemNetWork.isCurrentWifiNetwork(context) && SystemNetWork.isNetworkAvailable(context)) {
                    if (!TutuDownloadTask.getDownloadTask().isWaitWifiDownload(package_url) && SystemShared.getValue(getContext(), "download_using_data", 0) != 1) {
                        TutuDialogActivity.showResumeNetWorkDialog(context, package_url);
                    } else {
                        TutuDownloadTask.getDownloadTask().resumeTask(package_url, false);
                    }
                } else {
                    TutuDownloadTask.getDownloadTask().resumeTask(package_url, true);
                }
                break;
            case 13:
            case 14:
            case 15:
                ZipManager.getZipManager().stopUnzip(downloadInfo.getDownloadUrl());
                break;
            case 16:
                ZipManager.getZipManager().addUnZipApp(downloadInfo);
                break;
            case 17:
                // Same checks as the plain package branch of status 5, but it uses getApkFilePath
                // rather than getFileSavePath.
                if (AppUtils.isMatchSign(context, downloadInfo.getPackageName(), downloadInfo.getAppSign())) {
                    if (FileUtils.isFileExist(downloadInfo.getApkFilePath())) {
                        AppUtils.installApk(context, downloadInfo.getApkFilePath());
                    } else {
                        EventBus.getDefault().post(new RestartDownloadEvent(downloadInfo.getDownloadUrl()));
                    }
                } else {
                    EventBus.getDefault().post(new SignNotMatchEvent(downloadInfo.getPackageName(), downloadInfo.getVersionCode()));
                }
                break;
        }
    }

    /**
     * check update when local apps was changes
     *
     * @param normalApps
     */
    @Override
    public void onBindApps(int type, List<InstallAppHelper> normalApps) {
        // The type argument is not used. The snapshot is rewritten right after the request is
        // sent, before any reply arrives.
        if (isAppUpdateChanges(normalApps)) {
            checkInstallAppUpdate(normalApps);
            saveLocalAppsIntoDB(normalApps);
        } else {
            // With no request sent, the count comes from the stored AppUpdateBean rows;
            // updateAppList is not reloaded here, so the event carries whatever the last
            // bindPackageUpdate left in it.
            managerState = CheckPackageUpdateEvent.CHECK_UPDATE_STATE_IDLE;
            try {
                List<AppUpdateBean> appUpdates = mDbManager.findAll(AppUpdateBean.class);
                updateAppsSize = appUpdates == null ? 0 : appUpdates.size();
            } catch (DbException e) {
                updateAppsSize = 0;
            }
            NotifyManager.getInstance().showUpdateInstallNotify(updateAppsSize);
            EventBus.getDefault().post(new CheckPackageUpdateEvent(managerState, updateAppList));
        }
    }

    /**
     * check when app installed;
     *
     * @param simpleAppInfo
     */
    @Override
    public void onAddApp(InstallAppHelper simpleAppInfo) {
        // checkAllUpdate skips the change check, and the new app is then appended to both the
        // in-memory snapshot and its table so later comparisons include it.
        checkAllUpdate();
        LocalApps localApp = new LocalApps();
        localApp.setPackageName(simpleAppInfo.packageName);
        localApp.setAppSignatureMd5(simpleAppInfo.signature);
        localApp.setVersionCode(simpleAppInfo.versionCode);
        if (localApps == null) {
            localApps = new ArrayList<>();
        }
        localApps.add(localApp);
        try {
            mDbManager.save(localApp);
        } catch (DbException e) {
        }
    }

    /**
     * do something when app removed
     *
     * @param packageName app`s packageName
     */
    @Override
    public void removeApp(String packageName) {
        // Removes the package from the snapshot, then from the in-memory update list, then from
        // the stored update rows.
        removeLocalApp(packageName);
        removeUpdateListApp(packageName);
        removeUpdateDBApp(packageName);
    }

    /**
     * Only the first matching snapshot entry is removed from the list, but the delete removes
     * every row with that package name; NotifyNumEvent is posted without a package only when a
     * match was found.
     */
    private void removeLocalApp(String packageName) {
        if (localApps == null) {
            return;
        }
        LocalApps removeLocal = null;
        for (LocalApps localApp : localApps) {
            if (StringUtils.isEquals(packageName, localApp.getPackageName())) {
                removeLocal = localApp;
                break;
            }
        }
        if (removeLocal != null) {
            try {
                localApps.remove(removeLocal);
                WhereBuilder whereBuilder = WhereBuilder.b();
                whereBuilder.and("package_name", "=", removeLocal.getPackageName());
                mDbManager.delete(LocalApps.class, whereBuilder);
                EventBus.getDefault().post(new NotifyNumEvent());
            } catch (DbException e) {
            }
        }

    }

    /**
     * Loads all stored update rows to find a match, then deletes by package name; the count is
     * floored at zero, so a count of 0 goes to -1 and back to 0.
     */
    private void removeUpdateDBApp(String packageName) {
        try {
            List<AppUpdateBean> appUpdateList = mDbManager.findAll(AppUpdateBean.class);
            if (appUpdateList != null && appUpdateList.size() > 0) {
                AppUpdateBean removeDB = null;
                for (AppUpdateBean appUpdate : appUpdateList) {
                    if (StringUtils.isEquals(packageName, appUpdate.getPackageName())) {
                        removeDB = appUpdate;
                        break;
                    }
                }
                if (removeDB != null) {
                    WhereBuilder whereBuilder = WhereBuilder.b();
                    whereBuilder.and("package_name", "=", removeDB.getPackageName());
                    mDbManager.delete(AppUpdateBean.class, whereBuilder);
                    updateAppsSize -= 1;
                    updateAppsSize = Math.max(0, updateAppsSize);
                    EventBus.getDefault().post(new NotifyNumEvent(packageName));
                }
            }
        } catch (DbException e) {
        }
    }

    /**
     * Removes the first matching entry only; no event is posted and no lock is taken.
     */
    private void removeUpdateListApp(String packageName) {
        ListUpdateHelper removeModel = null;
        for (ListUpdateHelper appUpdate : updateAppList) {
            if (StringUtils.isEquals(packageName, appUpdate.getPackageName())) {
                removeModel = appUpdate;
                break;
            }
        }
        if (removeModel != null) {
            updateAppList.remove(removeModel);
        }
    }

    /**
     * Replaces the whole table: all rows are deleted first, so an empty updateAppList leaves the
     * table empty.
     */
    private void saveUpdateAppsIntoDB() {
        try {
            mDbManager.delete(AppUpdateBean.class);
            if (updateAppList.size() > 0) {
                List<AppUpdateBean> dbApps = new ArrayList<>();
                for (ListUpdateHelper appUpdate : updateAppList) {
                    dbApps.add(AppUpdateBean.formatUpdateApp(appUpdate));
                }
                mDbManager.save(dbApps);
            }
        } catch (DbException e) {
        }
    }

    /**
     * Rebuilds both the table and localApps from the given list; an empty list leaves both empty
     * and skips the save.
     */
    private void saveLocalAppsIntoDB(List<InstallAppHelper> normalApps) {
        try {
            mDbManager.delete(LocalApps.class);
            localApps = new ArrayList<>();
            LocalApps localApp;
            for (InstallAppHelper helper : normalApps) {
                localApp = new LocalApps();
                localApp.setPackageName(helper.packageName);
                localApp.setVersionCode(helper.versionCode);
                localApp.setAppSignatureMd5(helper.signature);
                localApps.add(localApp);
            }

            if (localApps.size() <= 0) {
                return;
            }
            mDbManager.save(localApps);
        } catch (DbException e) {
        }
    }

    /**
     * Returns true when more than five hours (5*60*60*1000 = 18,000,000 ms) have passed since the
     * stored time, and stores the current time; Math.abs also counts a clock moved backward. A
     * stored value of 0 always triggers. Inside the window it returns true if the app counts
     * differ or if an installed app other than one fixed package name has no snapshot entry with
     * the same package and signature.
     */
    private boolean isAppUpdateChanges(List<InstallAppHelper> normalApps) {
        if (localApps == null) {
            localApps = new ArrayList<>();
        }
        boolean isUpdate = false;
        long savedCheckTime = SystemShared.getLongValue(getContext(), "check_update_interval", 0L);
        long nowTime = System.currentTimeMillis();
        if (Math.abs(nowTime - savedCheckTime) > 5 * 60 * 60 * 1000) {
            SystemShared.saveValue(tutuModel.getApp(), "check_update_interval", nowTime);
            return true;
        } else {
            if (normalApps.size() != localApps.size()) {
                return true;
            } else {
                for (InstallAppHelper helper : normalApps) {
                    if (!StringUtils.isEquals( "com.feng.droid.tutu", helper.packageName) && getLocalAppByPackageName(helper) == null) {
                        isUpdate = true;
                    }
                }
                return isUpdate;
            }
        }
    }

    /**
     * Matches on package name and signature md5 only, so an app whose version code changed with
     * the same signature still counts as unchanged.
     */
    private LocalApps getLocalAppByPackageName(InstallAppHelper helper) {
        for (LocalApps localApp : localApps) {
            if (StringUtils.isEquals(localApp.getPackageName(), helper.packageName) && StringUtils.isEquals(localApp.getAppSignatureMd5(), helper.signature)) {
                return localApp;
            }
        }
        return null;
    }

    /**
     * Only cancels pending presenter requests; the singleton and its registration with TutuModel
     * remain.
     */
    public void onDestroy() {
        packageUpdatePresenter.cancelAllRequest();
    }
}
