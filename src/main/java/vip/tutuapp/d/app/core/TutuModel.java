/*
 * Keeps an in-memory list of installed packages, filled on a shared background HandlerThread, and
 * tells registered callbacks when the list is bound or when a package is added or removed.
 * startLoader posts a LoaderTask to the worker. The task reads the package manager into
 * AllAppsList and then posts a bind through DeferredHandler, which calls onBindApps on every
 * callback. onAdd and onRemove are driven by package-change events; they update the same list and
 * pass each change on to the callbacks. The static mLock guards the list, the callback list and
 * the loader swap across the worker and calling threads.
 */
package vip.tutuapp.d.app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;

import com.welvelor.android.activity.base.ApplicationModel;

import java.util.ArrayList;
import java.util.List;

import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.app.common.bean.InstallAppHelper;
import vip.tutuapp.d.market.download.TutuDownloadTask;
import vip.tutuapp.d.market.sevrec.TutuMarketReceiver;

/**
 * 加载已安装应用列表，并处理应用安装、卸载的回调
 */
public class TutuModel implements ApplicationModel, TutuMarketReceiver.OnPackageChangeListener {
    private TutuApplication mApp;
    /**
     * Static, so one lock is shared by every instance; it guards mAllAppList, mCallbacksList and
     * the loader replacement in startLoader.
     */
    private final static Object mLock = new Object();
    private AllAppsList mAllAppList;
    private LoaderTask mLoaderTask;//加载APP的LoaderTask
    /**
     * Set by a LoaderTask only after a full load that was not stopped. While this is false,
     * getAppInstallStatus answers 3, and a new task reloads the list instead of just rebinding it.
     */
    private boolean mAllAppsLoaded;
    private DeferredHandler mHandler = new DeferredHandler();

    /**
     * 用于apps的回调
     */
    private static List<Callbacks<InstallAppHelper>> mCallbacksList;

    /**
     * 异步加载线程
     */
    private static final HandlerThread sWorkerThread = new HandlerThread("tutuMarket");

    static {
        // Static initializers run in textual order, so the thread is started and its Looper exists
        // before sWorker below is built from it.
        sWorkerThread.start();
    }

    private static final Handler sWorker = new Handler(sWorkerThread.getLooper());

    public TutuModel(TutuApplication app) {
        mApp = app;
        mAllAppList = new AllAppsList();
        // The callback list is static, so each new model replaces the list shared by all
        // instances.
        mCallbacksList = new ArrayList<>();
    }

    public TutuApplication getApp() {
        return mApp;
    }

    /**
     * 获取已安装应用列表
     */
    public AllAppsList getAppsList() {
        return mAllAppList;
    }

    public boolean isAppLoader() {
        return mAllAppsLoaded;
    }

    public static void addCallbacks(Callbacks callbacks) {
        synchronized (mLock) {
            // Duplicate registrations are ignored, so each callback appears in the list once.
            if (!mCallbacksList.contains(callbacks))
                mCallbacksList.add(callbacks);
        }
    }

    public static void removeCallBacks(Callbacks callbacks) {
        synchronized (mLock) {
            if (mCallbacksList.contains(callbacks))
                mCallbacksList.remove(callbacks);
        }
    }

    public String getAppInstallVersion(String packageName) {
        synchronized (mLock) {
            return mAllAppList.getAppInstallVersion(packageName);
        }
    }

    public int getAppInstallStatus(String packageName, String downApkVersion, String downApkSign, int downApkVersionCode) {
        // Before the first complete load the list may be partial or empty, so 3 is returned
        // without consulting it.
        if (mAllAppList == null || !mAllAppsLoaded) {
            return 3;
        }
        return mAllAppList.getAppInstallStatus(packageName, downApkVersion, downApkSign, downApkVersionCode);
    }

    /**
     * 停止正在运行的LoaderTask
     */
    private boolean stopLoaderLocked() {
        boolean isLaunching = false;
        // stopLocked only raises the old task's stop flag; a task already running returns at its
        // next check of that flag.
        LoaderTask oldTask = mLoaderTask;
        if (oldTask != null) {
            isLaunching = oldTask.isLaunching();
            oldTask.stopLocked();
        }
        return isLaunching;
    }

    public void startLoader(boolean isLaunching, Boolean isLaunch) {
        synchronized (mLock) {
            // Passing false clears the loaded flag, so the new task rereads the package manager.
            // Passing true keeps the flag, so after a completed load the new task only rebinds.
            // isLaunch is unboxed here, so null throws NullPointerException.
            if (!isLaunch) {
                mAllAppsLoaded = isLaunch;
            }
            // If the replaced task was launching, the new task inherits that flag.
            isLaunching = isLaunching || stopLoaderLocked();
            mLoaderTask = new LoaderTask(mApp, isLaunching);
            sWorkerThread.setPriority(Thread.NORM_PRIORITY);
            // Tasks run one at a time, in post order, on the single worker thread.
            sWorker.post(mLoaderTask);
        }
    }

    /**
     * 安装App成功后的回调
     */
    @Override
    public void onAdd(String packageName) {

        // Called before and outside mLock, for every added package.
        TutuDownloadTask.getDownloadTask().installAutoDeleteApk(packageName);
        synchronized (mLock) {
            if (mAllAppList != null) {
                InstallAppHelper appInfo = new InstallAppHelper();
                // The app is added and announced only when getSystemApp returns true for the
                // package; otherwise the event is dropped.
                if (appInfo.getSystemApp(mApp, packageName)) {
                    mAllAppList.addApp(appInfo);
                    dispatchCallbacksAddApp(appInfo);
                }
            } else {
                startLoader(false, true);
            }
        }
    }

    /**
     * 卸载App成功后的回调
     */
    @Override
    public void onRemove(String packageName) {
        synchronized (mLock) {
            if (mAllAppList != null) {
                // Removal and dispatch both run under mLock, so dispatchCallbacksRemoveApp, which
                // takes no lock itself, sees a stable callback list.
                mAllAppList.removeApp(packageName);
                dispatchCallbacksRemoveApp(packageName);
            } else {
                startLoader(false, true);
            }
        }
    }

    @Override
    public void onChanged() {

    }

    private class LoaderTask implements Runnable {
        private boolean mStopped;
        private Context mContext;
        boolean mIsLaunching;

        public LoaderTask(Context context, boolean isLaunching) {
            mContext = context.getApplicationContext();
            this.mIsLaunching = isLaunching;
        }

        boolean isLaunching() {
            return mIsLaunching;
        }

        public void stopLocked() {
            synchronized (this) {
                mStopped = true;
                this.notify();
            }
        }

        /**
         * 加载APP列表为AppList
         */
        private void loadAllAppsByBatch() {
            final PackageManager packageManager = mContext.getPackageManager();
            List<PackageInfo> apps = packageManager.getInstalledPackages(PackageManager.GET_ACTIVITIES
                    | PackageManager.GET_SERVICES);
            //清除AppList信息
            synchronized (mLock) {
                mAllAppList.clear();
            }
            if (apps == null) {
                return;
            }
            int N = apps.size();
            for (int j = 0; j < N; j++) {
                // Checked once per package, so a stop leaves the list partly filled and skips the
                // bind below.
                if (mStopped) {
                    return;
                }
                // The app's own package is left out of the list.
                if (apps.get(j).packageName.equals(mContext.getPackageName())) {
                    continue;
                }
                InstallAppHelper application = new InstallAppHelper(mContext, packageManager, apps.get(j));
                // The lock is taken per package rather than for the whole loop, so readers such as
                // getAppInstallVersion can run between additions.
                synchronized (mLock) {
                    mAllAppList.addApp(application);
                }
            }
            // 延时回调，处理其他工作处理完后绑定数据
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatchCallbacksBindApps(1, mAllAppList.installAppList);
                }
            });
        }

        @Override
        public void run() {
            synchronized (mLock) {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            }
            loadAndBindAllApps();
        }

        private void loadAndBindAllApps() {
            // After a completed load the list is only rebound to the current callbacks, without
            // rereading the package manager.
            if (mAllAppsLoaded && mAllAppList != null) {
                dispatchCallbacksBindApps(1, mAllAppList.installAppList);
            } else {
                loadAllAppsByBatch();
                // Uses the task's own monitor, the same one stopLocked uses, so a stop that lands
                // during the load keeps mAllAppsLoaded false.
                synchronized (this) {
                    // 如果停止就不改变数值了
                    if (mStopped) {
                        return;
                    }
                    mAllAppsLoaded = true;
                }
            }

        }
    }

    /**
     * 通知所有回调绑定应用列表
     */
    private void dispatchCallbacksBindApps(int type, List<InstallAppHelper> bindAppList) {
        // Holds mLock while calling out. A callback that calls addCallbacks or removeCallBacks on
        // this thread reenters the lock rather than blocking.
        synchronized (mLock) {
            for (int i = 0; i < mCallbacksList.size(); i++) {
                mCallbacksList.get(i).onBindApps(type, bindAppList);
            }
        }
    }

    private void dispatchCallbacksAddApp(InstallAppHelper appBean) {
        // Takes no lock itself; onAdd calls this while already holding mLock.
        for (int i = 0; i < mCallbacksList.size(); i++) {
            mCallbacksList.get(i).onAddApp(appBean);
        }
    }

    private void dispatchCallbacksRemoveApp(String packageName) {
        for (int i = 0; i < mCallbacksList.size(); i++) {
            mCallbacksList.get(i).removeApp(packageName);
        }
    }

}
