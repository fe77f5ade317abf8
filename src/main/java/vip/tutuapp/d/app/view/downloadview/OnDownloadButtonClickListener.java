/*
 * Handles taps on an app's download button. Taps less than 500 ms after the last accepted tap are
 * dropped. Otherwise the listener opens the app if it is installed, or acts on its download task
 * according to the task's numeric status: start, stop, resume, unzip or install. The activity and
 * model are held only weakly, and the tap returns early if either has been collected. A bean with
 * an empty URL first asks the server for one, stores the returned file_path in the bean and then
 * adds the task; when on mobile data, a dialog is shown first unless the saved
 * "download_using_data" setting equals 1.
 */
package vip.tutuapp.d.app.view.downloadview;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.welvelor.android.net.NetListener;
import com.welvelor.android.net.rx.RetrofitFactory;
import com.welvelor.android.system.MobileInfo;
import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.FileUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.SystemNetWork;
import com.welvelor.android.utils.ToastUtils;
import com.tutu.app.ad.sdk.AdsListener;
import com.tutu.app.ad.sdk.TutuAdSdk;
import com.umeng.analytics.MobclickAgent;
import com.unity3d.ads.UnityAds;

import io.reactivex.disposables.CompositeDisposable;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import vip.tutuapp.d.apk.SAIUtils;
import vip.tutuapp.d.apk.XAPKUtil;
import vip.tutuapp.d.apk.model.XApkFile;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.core.TutuModel;
import vip.tutuapp.d.app.network.TutuNetApi;
import vip.tutuapp.d.app.user.TutuUserManager;
import vip.tutuapp.d.market.activity.TutuDialogActivity;
import vip.tutuapp.d.market.activity.TutuUserActivity;
import vip.tutuapp.d.market.download.DownloadAppInfo;
import vip.tutuapp.d.market.download.TutuDownloadTask;
import vip.tutuapp.d.market.download.archiver.ZipManager;
import vip.tutuapp.d.market.event.RestartDownloadEvent;
import vip.tutuapp.d.market.event.SignNotMatchEvent;

/**
 * @描述: 屏蔽点击时间事件
 */
public class OnDownloadButtonClickListener implements View.OnClickListener {
    /**
     * Time of the last accepted tap. It starts at 0, so the first tap always passes the check in
     * onClick.
     */
    private long lastClickTime = 0;
    /**
     * Debounce window in milliseconds. Example: taps at 1000 and 1300 differ by 300 < 500, so the
     * second is ignored. Ignored taps do not move lastClickTime, so a tap at 1600 is measured from
     * 1000 (600) and is accepted.
     */
    private static final int DELAY = 500;
    /**
     * Weak references let the view keep this listener without keeping the activity or model alive;
     * onClick checks both for null.
     */
    private WeakReference<Activity> weakReference;
    private WeakReference<TutuModel> modelWeakReference;
    /**
     * Each constructor sets exactly one of appInfo or getUrl and leaves the other null, and
     * onClick chooses its branch by which one is set.
     */
    private ListAppBean appInfo;
    private String getUrl;
    private CompositeDisposable mCompositeDisposable;

    public OnDownloadButtonClickListener(Activity weakReference, TutuModel modelWeakReference, ListAppBean appInfo) {
        Log.e("TAG", "OnDownloadButtonClickListener: " + weakReference);
        this.weakReference = new WeakReference<>(weakReference);
        this.modelWeakReference = new WeakReference<>(modelWeakReference);
        this.appInfo = appInfo;
    }

    /**
     * URL-only form: appInfo stays null, so onClick can only act on a download task that already
     * exists for this URL.
     */
    public OnDownloadButtonClickListener(Activity weakReference, TutuModel modelWeakReference, String appInfo) {
        this.weakReference = new WeakReference<>(weakReference);
        this.modelWeakReference = new WeakReference<>(modelWeakReference);
        this.getUrl = appInfo;
    }

    @Override
    public void onClick(View v) {
        long currentTimeMillis = System.currentTimeMillis();
        Log.e("TAG", "onClick1: " + (currentTimeMillis - lastClickTime < DELAY));
        if (currentTimeMillis - lastClickTime < DELAY) {
            return;
        }
        // Only accepted taps update the timestamp.
        lastClickTime = currentTimeMillis;
        Activity activity = weakReference.get();
        // Gacha download views also record an analytics event before the null checks below.
        if (v instanceof GameGachaDownloadView) {
            MobclickAgent.onEvent(activity, "TutuApp_Android_Gacha_Download");
        }
        TutuModel model = modelWeakReference.get();
        Log.e("TAG", "onClick2: " + activity + "====" + model);
        if (activity == null || model == null) {
            return;
        }
        Log.e("TAG", "onClick3: " + appInfo);
        if (appInfo != null) {
            // The install status is derived from the package name, both signatures and the version
            // code. A value of 1 opens the installed app, and every other value goes to download
            // handling.
            int status = model.getAppInstallStatus(appInfo.getPackageName(), appInfo.getOfficialSign(), appInfo.getAppSignature(), appInfo.getVersionCode());
            //打开
            if (status == 1) {
                AppUtils.openApp(activity, (appInfo.getPackageName()));
            } else {
                // An empty URL means the server must supply the download address before a task can
                // be added.
                if (appInfo.getGetUrl().isEmpty()) {
                    // Created lazily and passed to the network request in startDownload, so it
                    // must exist before showAd runs.
                    if (null == mCompositeDisposable) {
                        mCompositeDisposable = new CompositeDisposable();
                    }
                    // With no URL to key on, an existing task is found by app id instead.
                    DownloadAppInfo existingTask = TutuDownloadTask.getDownloadTask().getDownloadInfoForId(appInfo.getAppId());
                    if (existingTask == null) {
                        // Passing true only starts the request; no ad is shown.
                        showAd(activity, true);
                    } else {
                        clickTask(existingTask, activity, model, appInfo.getGetUrl());
                    }


                } else {
                    // With a known URL, the task is looked up by that URL, which is also the key
                    // that stopTask and resumeTask use.
                    DownloadAppInfo downloadInfo = TutuDownloadTask.getDownloadTask().getDownloadInfo(appInfo.getGetUrl());
                    if (downloadInfo == null) {
                        //添加下载
                        if (!SystemNetWork.isCurrentWifiNetwork(activity) && SystemNetWork.isNetworkAvailable(activity) && SystemShared.getValue(activity, "download_using_data", 0) != 1) {
                            //添加dialog提示
                            TutuDialogActivity.showAddNetWorkDialog(activity, appInfo);
                        } else {
                            // Reached on Wi-Fi, with no network, or when the user has allowed
                            // mobile-data downloads (setting value 1).
                            TutuDownloadTask.getDownloadTask().addTask(appInfo, true);
                        }
                    } else {
                        clickTask(downloadInfo, activity, model, appInfo.getGetUrl());
                    }
                }
            }
        } else if (!StringUtils.isEmpty(getUrl)) {
            // If no task exists for this URL the tap does nothing.
            DownloadAppInfo downloadInfo = TutuDownloadTask.getDownloadTask().getDownloadInfo(getUrl);
            if (downloadInfo != null) {
                // Uses the download record's own package, signature and version, since there is no
                // bean here.
                int status = model.getAppInstallStatus(downloadInfo.getPackageName(), downloadInfo.getOfficialSign(), downloadInfo.getAppSign(), downloadInfo.getVersionCode());
                //打开
                if (status == 1) {
                    AppUtils.openApp(activity, (downloadInfo.getPackageName()));
                } else {
                    clickTask(downloadInfo, activity, model, getUrl);
                }
            }

        }
    }

    /**
     * 开始下载
     *
     * @param context 上下文
     * @param isAdd   true 直接下载，false 下载并展示广告
     */
    private void showAd(Activity context, boolean isAdd) {
        // Both paths start the download request first. The false path then asks the ad SDK to show
        // an ad.
        if (isAdd) {
            startDownload(context);
        } else {
            startDownload(context);
            TutuAdSdk.getTutuSdkManager().showAd(context, new AdsListener() {
                @Override
                public void onUnityAdsAdLoaded(String placementId) {
                    super.onUnityAdsAdLoaded(placementId);
                    // Once an ad has loaded, the "rewardedVideo" placement is shown, with this
                    // same listener receiving its callbacks.
                    UnityAds.show(context, "rewardedVideo", this);
                }

                @Override
                public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message) {
                    super.onUnityAdsShowFailure(placementId, error, message);
                }

                // Left empty because the download was already started before the ad was requested.
                @Override
                public void startDownload() {
                }
            });
        }

    }

    private void startDownload(Activity context) {
        // The request is keyed by app id, version code and device id. Adding it to
        // mCompositeDisposable ties the request to that container.
        TutuNetApi.getTutuNetApi().requestApk(appInfo.getAppId(), appInfo.getVersionCode(), MobileInfo.getInstance().getDeviceID(), mCompositeDisposable, new NetListener() {
            @Override
            public void onResponse(int responseState, JSONObject data, String message) {
                // Only a state of 1 with non-null data counts as success. Any other response shows
                // the server's message as a toast.
                if (responseState == 1 && data != null) {
                    // Both branches store file_path as the bean's URL, then apply the same
                    // mobile-data check as onClick before adding the task.
                    if (data.optString("file_path").isEmpty()) {
                        //获取下载地址
                        appInfo.setGetUrl(data.optString("file_path"));
                        if (!SystemNetWork.isCurrentWifiNetwork(context) && SystemNetWork.isNetworkAvailable(context) && SystemShared.getValue(context, "download_using_data", 0) != 1) {
                            //添加dialog提示
                            TutuDialogActivity.showAddNetWorkDialog(context, appInfo);
                        } else {
                            Log.e("MyWebSocketClient", "startDownload: " + appInfo.getAppId());
                            TutuDownloadTask.getDownloadTask().addTask(appInfo, true);
                        }
                    } else {
                        //获取下载地址
                        appInfo.setGetUrl(data.optString("file_path"));
                        if (!SystemNetWork.isCurrentWifiNetwork(context) && SystemNetWork.isNetworkAvailable(context) && SystemShared.getValue(context, "download_using_data", 0) != 1) {
                            //添加dialog提示
                            TutuDialogActivity.showAddNetWorkDialog(context, appInfo);
                        } else {
                            TutuDownloadTask.getDownloadTask().addTask(appInfo, true);
                        }
                    }
                } else {
                    // The toast uses the context held by RetrofitFactory rather than the activity
                    // passed in.
                    ToastUtils.createToast().show(RetrofitFactory.getRetrofitFactory().getContext(), message);
                }
            }
        });
    }

    /**
     * 是否登录
     */
    boolean isLoginUser(Activity activity) {
        //未登录时跳转登录页
        if (!TutuUserManager.getTutuUserManager().isUserLogin()) {
            // Opens the login screen and returns false, so a caller should stop its action when
            // the user is not logged in.
            TutuUserActivity.startUserActivity(activity);
            return false;
        }
        return true;
    }

    /**
     * 点击任务
     */
    private void clickTask(DownloadAppInfo info, Context context, TutuModel model, String dowUrl) {
        Log.e("TAG2234", "clickTask: " + info.getStatus());
        // The task's status code selects the action. Statuses 1 to 4 stop the task, 5 installs the
        // downloaded file, 6, 7, 10 and 11 resume the download, 13 to 15 stop unzipping, 16
        // re-queues unzipping, and 17 installs the extracted APK.
        switch (info.getStatus()) {
            //暂停
            case 1:
            case 4:
                // stopTask is keyed by the URL passed in, not by the record's own download URL.
                TutuDownloadTask.getDownloadTask().stopTask(dowUrl);
                break;
            case 2:
            case 3:
                TutuDownloadTask.getDownloadTask().stopTask(dowUrl);
                break;
            //安装
            case 5:
                //安装包是否存在，不存在 ，删除重新下载
                if (StringUtils.isEquals(info.getFileType(), "tpk")) {
                    // "tpk" packages are queued for extraction instead of being installed
                    // directly; status 17 later installs the result.
                    ZipManager.getZipManager().addUnZipApp(info);
                } else if (StringUtils.isEquals(info.getFileType(), "xapk")) {
                    // The xapk install runs on its own single-thread executor so the work stays
                    // off the calling thread. A new executor is created for each tap.
                    ExecutorService xapkExecutor = Executors.newSingleThreadExecutor();
                    xapkExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            XAPKUtil xapkUtil = new XAPKUtil();
                            XApkFile xApkFile = new XApkFile(new File(info.getFileSavePath()),context);
                            xapkUtil.installXapk(context, xApkFile);
                        }
                    });
                    // shutdown does not cancel the task already submitted; the task still runs,
                    // and the thread ends after it finishes.
                    xapkExecutor.shutdown();
                } else if (StringUtils.isEquals(info.getFileType(), "apks")) {
                    ExecutorService apksExecutor = Executors.newSingleThreadExecutor();
                    apksExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            SAIUtils saiUtils = new SAIUtils(context);
                            File file = new File(info.getFileSavePath());
                            saiUtils.installAPK(file);
                        }
                    });
                    // Same pattern as the xapk case: the submitted install still runs after
                    // shutdown.
                    apksExecutor.shutdown();
                } else {
                    // Plain APK: the signature check against the installed package comes first. If
                    // the file is missing, a restart is requested, keyed by the record's download
                    // URL. A signature mismatch posts SignNotMatchEvent with -1.
                    String apkFile = info.getFileSavePath();
                    if (AppUtils.isMatchSign(context, info.getPackageName(), info.getAppSign())) {
                        if (!FileUtils.isFileExist(apkFile)) {
                            //重新下载
                            EventBus.getDefault().post(new RestartDownloadEvent(info.getDownloadUrl()));
                        } else {
                            AppUtils.installApk(context, apkFile);
                        }
                    } else {
                        EventBus.getDefault().post(new SignNotMatchEvent(info.getPackageName(), -1));
                    }
                }
                break;
            //继续下载
            case 6:
            case 7:
            case 10:
            case 11:
                // This check is true only on mobile data (not Wi-Fi, but a network is available).
                // There, setting value 1 resumes with false and no dialog; any other value shows
                // the resume dialog. On Wi-Fi or with no network, resumeTask gets true.
                if (!SystemNetWork.isCurrentWifiNetwork(context) && SystemNetWork.isNetworkAvailable(context)) {
                    if (SystemShared.getValue(context, "download_using_data", 0) == 1) {
                        //不添加dialog提示
                        TutuDownloadTask.getDownloadTask().resumeTask(dowUrl, false);
                    } else {
                        //在非wifi下 显示dialog提示
                        TutuDialogActivity.showResumeNetWorkDialog(context, dowUrl);
                    }

                } else {
                    TutuDownloadTask.getDownloadTask().resumeTask(dowUrl, true);
                }
                break;
            //停止解压
            case 13:
            case 14:
            case 15:
                // Unzip control is keyed by the record's download URL, not by dowUrl.
                ZipManager.getZipManager().stopUnzip(info.getDownloadUrl());
                break;
            //重新添加解压
            case 16:
                ZipManager.getZipManager().addUnZipApp(info);
                break;
            //解压成功 安装
            case 17:
                // Installs the extracted APK from getApkFilePath rather than getFileSavePath,
                // after the same signature and file-exists checks as the plain APK case.
                if (AppUtils.isMatchSign(context, info.getPackageName(), info.getAppSign())) {
                    Log.e("TAG1", "clickTask: " + info.getApkFilePath());
                    if (!FileUtils.isFileExist(info.getApkFilePath())) {
                        //重新下载
                        EventBus.getDefault().post(new RestartDownloadEvent(info.getDownloadUrl()));
                    } else {
                        AppUtils.installApk(context, info.getApkFilePath());
                    }
                } else {
                    EventBus.getDefault().post(new SignNotMatchEvent(info.getPackageName(), -1));
                }
                break;
            // Any status not listed above is ignored.
            default:
                break;
        }
    }
}
