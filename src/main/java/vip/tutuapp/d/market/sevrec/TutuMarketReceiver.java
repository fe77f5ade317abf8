/*
 * Turns system package add and remove broadcasts and connectivity changes into download-task
 * cleanup, listener callbacks and EventBus posts. register creates one receiver per Context and
 * keeps it in a static map, so unregister must be called with that same Context. Listeners sit in
 * a static list shared by all receivers, so each receiver that handles a package event calls every
 * listener. On install it reports the install, notifies listeners, deletes matching finished
 * download tasks and posts an InstallInfo. On removal it deletes that package's tasks, and on
 * connectivity changes it switches the download task's wifi mode.
 */
package vip.tutuapp.d.market.sevrec;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.welvelor.android.net.NetListener;
import com.welvelor.android.net.rx.RetrofitFactory;
import com.welvelor.android.system.MobileInfo;
import com.welvelor.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.user.bean.InstallInfo;
import vip.tutuapp.d.market.download.DownloadAppInfo;
import vip.tutuapp.d.market.download.TutuDownloadTask;
import vip.tutuapp.d.market.event.NetWorkEvent;
import vip.tutuapp.d.market.event.PackageChangeEvent;

/**
 * 分发器
 */

public class TutuMarketReceiver extends BroadcastReceiver {

    /**
     * Keyed by Context so that register does nothing for a Context already present. Each entry
     * keeps its Context referenced until unregister removes it.
     */
    private static HashMap<Context, TutuMarketReceiver> REGISTER_MAP = new HashMap<>();
    /**
     * Static and shared by every receiver instance. registerListener keeps it free of duplicates,
     * and dispatch skips null entries.
     */
    private static List<OnPackageChangeListener> changeListener = new ArrayList<>();
    public static final String ACTION_DOWNLOAD_PROGRESS = "com.android.tutu.market.intent.action.DOWNLOAD_PROGRESS";

    /**
     * 注册广播
     *
     * @param context
     */
    public static void register(Context context) {
        if (!REGISTER_MAP.containsKey(context)) {
            TutuMarketReceiver receiver = new TutuMarketReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);//添加应用
            intentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);//删除应用
            intentFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);//更新应用
            // Package broadcasts carry a package: data URI, so this filter must declare the
            // package scheme for them to match. Connectivity and download actions carry no such
            // data and get their own filters on the same receiver.
            intentFilter.addDataScheme("package");
            context.registerReceiver(receiver, intentFilter);

            IntentFilter connectivityFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, connectivityFilter);

            IntentFilter downloadFilter = new IntentFilter(ACTION_DOWNLOAD_PROGRESS);
            context.registerReceiver(receiver, downloadFilter);

            REGISTER_MAP.put(context, receiver);
        }
    }

    /**
     * 注销广播
     *
     * @param context
     */
    public static void unregister(Context context) {
        // remove returns null for a Context that was never registered, so a second unregister call
        // does nothing instead of reaching unregisterReceiver.
        TutuMarketReceiver broadcastReceiver = REGISTER_MAP.remove(context);
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * 注册回调
     *
     * @param onPackageChangeListener
     */
    public static void registerListener(OnPackageChangeListener onPackageChangeListener) {
        // Ignores an add of an already listed listener, so one listener is never called twice per
        // event.
        if (!changeListener.contains(onPackageChangeListener)) {
            changeListener.add(onPackageChangeListener);
        }
    }

    /**
     * 移除回调
     *
     * @param onPackageChangeListener
     */
    public static void unregisterListener(OnPackageChangeListener onPackageChangeListener) {
        if (changeListener.contains(onPackageChangeListener)) {
            changeListener.remove(onPackageChangeListener);
        }
    }

    /**
     * Reports an install only when the download task can map the package to a non-blank app id.
     * Before the network call, the Retrofit factory is initialised with the fixed API base on
     * every call, and MobileInfo is initialised only if not already done.
     */
    private void countInstall(Context context, String packageName) {
        String appId = TutuDownloadTask.getDownloadTask().getAppIdByInstallPackage(packageName);
        if (!StringUtils.isBlank(appId)) {

            RetrofitFactory.getRetrofitFactory().initRetrofitFactory(context, "https://api.market.example");
            if (!MobileInfo.getInstance().isInit()) {
                MobileInfo.getInstance().init(context);
            }
            TutuNetApi.getTutuNetApi().countInstallApp(appId, new NetListener());
        }
    }

    /**
     * 处理回调
     *
     * @param packageName
     */
    public void handlerChangeListener(PackageChangeEvent packageChangeEvent, String action, String packageName) {
        // The action strings "add", "remove" and "changed" select onAdd, onRemove and onChanged.
        // Any other string calls no listener, but the event is still posted below.
        for (OnPackageChangeListener onPackageChangeListener : changeListener) {
            if (onPackageChangeListener == null) continue;
            if (action.equals("add")) {
                onPackageChangeListener.onAdd(packageName);
            } else if (action.equals("remove")) {
                onPackageChangeListener.onRemove(packageName);
            } else if (action.equals("changed")) {
                onPackageChangeListener.onChanged();
            }
        }
        // The EventBus post comes after every listener has run, and the package name is set on the
        // event only at this point.
        packageChangeEvent.setPackageName(packageName);
        EventBus.getDefault().post(packageChangeEvent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("121212121", "onReceive1: " + intent.getAction());
        // Assumes a non-null action. Filters registered in register always give one of the actions
        // these branches compare against.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {//安装APP
            String packageName = intent.getDataString();
            Log.e("121212121", "onReceive2: " + packageName);
            PackageChangeEvent packageChangeEvent = new PackageChangeEvent();
            packageChangeEvent.setAction(Intent.ACTION_PACKAGE_ADDED);
            // getDataString returns a value like package:com.example.app. Stripping the prefix
            // gives com.example.app, which the install count and the listeners receive.
            countInstall(context, packageName.replace("package:", ""));
            handlerChangeListener(packageChangeEvent, "add", packageName.replace("package:", ""));

            List<DownloadAppInfo> downloadAppInfoList = TutuDownloadTask.getDownloadTask().getDownloadTaskList();
            for (DownloadAppInfo downloadAppInfo : downloadAppInfoList) {
                int status = TutuApplication.getInstance().getTutuModel().getAppInstallStatus(downloadAppInfo.getPackageName(), downloadAppInfo.getOfficialSign(), downloadAppInfo.getAppSign(), downloadAppInfo.getVersionCode());
                // Cuts after the last colon, which gives the same bare name as the replace above
                // (package:com.example.app becomes com.example.app). It is recomputed on each pass
                // but never changes.
                String appPackageName = packageName.substring(packageName.lastIndexOf(":") + 1);
                Log.e("121212122", "onReceive3: " + appPackageName + "======" + downloadAppInfo.getPackageName() + "======" + downloadAppInfo.getStatus() + "====" + status + "=====" + downloadAppInfo.getVersionCode() + StringUtils.isEquals(packageName, downloadAppInfo.getPackageName()) + "======" + (downloadAppInfo.getStatus() == 5) + "====" + (status != 1));
                // A task is deleted only when three conditions all hold: its package equals the
                // installed one, its own status is 5, and the install-status check does not return
                // 1.
                if (StringUtils.isEquals(appPackageName, downloadAppInfo.getPackageName())
                        && downloadAppInfo.getStatus() == 5) {
                    if (status != 1) {
                        Log.e("121212124", "onReceive3: " + downloadAppInfo.getPackageName() + "======" + downloadAppInfo.getStatus() + "====" + status + "=====" + downloadAppInfo.getVersionCode());
                        TutuDownloadTask.getDownloadTask().deleteTask(context, downloadAppInfo.getDownloadUrl());
                    }
                }
            }
            // The first argument 0 marks an install. The package name passed here still has its
            // package: prefix, unlike the one given to the listeners.
            EventBus.getDefault().post(new InstallInfo(0, true, packageName));
        } else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {//删除APP
            String packageName = intent.getDataString();
            PackageChangeEvent packageChangeEvent = new PackageChangeEvent();
            packageChangeEvent.setAction(Intent.ACTION_PACKAGE_REMOVED);
            handlerChangeListener(packageChangeEvent, "remove", packageName.replace("package:", ""));
            Log.e("TAG", "onReceive: " + TutuDownloadTask.getDownloadTask().getDownloadTaskList().size());
            List<DownloadAppInfo> downloadAppInfoList = TutuDownloadTask.getDownloadTask().getDownloadTaskList();
            for (DownloadAppInfo downloadAppInfo : downloadAppInfoList) {
                // Every task for the removed package is deleted, whatever its status.
                if (StringUtils.isEquals(packageName.replace("package:", ""), downloadAppInfo.getPackageName())) {
                    TutuDownloadTask.getDownloadTask().deleteTask(context, downloadAppInfo.getDownloadUrl());
                }
            }
            // The first argument 1 marks a removal, and here too the package name keeps its
            // package: prefix.
            EventBus.getDefault().post(new InstallInfo(1, true, packageName));
        } else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            NetWorkEvent netWorkEvent = new NetWorkEvent();
            // getActiveNetworkInfo returns null when there is no active network, so both null and
            // not-connected count as disconnected.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                netWorkEvent.setConnect(true);
                // 1 is ConnectivityManager.TYPE_WIFI. Any other connected type is treated as
                // non-wifi and disables wifi mode on the download task.
                if (activeNetworkInfo.getType() == 1) { // 切换到wifi
                    netWorkEvent.setWifiConnect(true);
                    TutuDownloadTask.getDownloadTask().wifiConnect();
                } else {
                    netWorkEvent.setWifiConnect(false);
                    TutuDownloadTask.getDownloadTask().wifiDisable();
                }
            } else {
                // Having no network disables wifi mode just as a mobile connection does. Only the
                // event's connect flag tells the two cases apart.
                netWorkEvent.setConnect(false);
                TutuDownloadTask.getDownloadTask().wifiDisable();
            }
            EventBus.getDefault().post(netWorkEvent);
        }
    }

    /**
     * onAdd and onRemove receive the bare package name, without the package: prefix.
     */
    public interface OnPackageChangeListener {
        void onAdd(String packageName);

        void onChanged();

        void onRemove(String packageName);
    }

}
