/*
 * Shows the list of installed apps that have pending updates and lets the user start them one at a
 * time or all at once. PackageUpdateManager owns the update list and the check status; this
 * fragment reads both and redraws when a CheckPackageUpdateEvent arrives. It also drops a row when
 * a PackageChangeEvent reports that a package was removed. EventBus registration in initConfigure
 * must stay paired with unregistration in onDestroy. Starting an update either opens the app, adds
 * a new download task, or passes an existing task to clickTask, which acts on that task's status.
 */
package vip.tutuapp.d.app.ui.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.tool.db.SystemShared;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.FileUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.SystemNetWork;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import vip.tutuapp.d.R;
import vip.tutuapp.d.apk.SAIUtils;
import vip.tutuapp.d.apk.XAPKUtil;
import vip.tutuapp.d.apk.model.XApkFile;
import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.app.common.bean.ListAppBean;
import vip.tutuapp.d.app.common.bean.ListUpdateHelper;
import vip.tutuapp.d.app.core.TutuModel;
import vip.tutuapp.d.app.ui.main.BaseListFragment;
import vip.tutuapp.d.app.view.TutuLoadingView;
import vip.tutuapp.d.market.activity.TutuDialogActivity;
import vip.tutuapp.d.market.activity.TutuManagerActivity;
import vip.tutuapp.d.market.download.DownloadAppInfo;
import vip.tutuapp.d.market.download.TutuDownloadTask;
import vip.tutuapp.d.market.download.archiver.ZipManager;
import vip.tutuapp.d.market.event.CheckPackageUpdateEvent;
import vip.tutuapp.d.market.event.PackageChangeEvent;
import vip.tutuapp.d.market.event.RestartDownloadEvent;
import vip.tutuapp.d.market.event.SignNotMatchEvent;
import vip.tutuapp.d.market.update.PackageUpdateManager;

/**
 * 应用更新Helper界面
 */

public class AppUpdateFragment extends BaseListFragment implements MultiItemTypeAdapter.OnItemViewClickListener, View.OnClickListener {
    /**
     * Header button whose label ends with the number of pending updates in brackets, set by
     * sumSize.
     */
    private TextView allUpdate;
    private TextView updateSize;

    /**
     * Header bar that sumSize hides whenever the manager reports no updates.
     */
    private View actionbarLayout;
    /**
     * The empty view and the list container are always shown one at a time by setUpdateStatus.
     */
    private View updatedView, updateListView;

    @Override
    protected void initConfigure(Bundle mBundle) {
        super.initConfigure(mBundle);
        // Must be matched by the unregister in onDestroy, or the bus keeps delivering events to a
        // fragment whose views are gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_67");
        updatedView = findViewById(R.id.tutu_install_app_non_layout);
        updateListView = findViewById(R.id.tutu_install_app_update_layout);
        updateSize = (TextView) findViewById(R.id.tutu_install_app_actionbar_size);
        allUpdate = (TextView) findViewById(R.id.tutu_install_app_actionbar_all_update);
        actionbarLayout = findViewById(R.id.tutu_install_app_actionbar_layout);
        recyclerViewAdapter.setOnItemViewClickListener(this);
        allUpdate.setOnClickListener(this);
        // The list is not paged: all rows come from the manager at once, so pull-to-refresh is
        // closed and load-more is marked empty from the start.
        ptrClassicFrameLayout.refreshComplete();
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        // Picks the first screen from the manager's current status, which may also start a check
        // when none has run yet.
        updatePagerStatus();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mLoadMoreWrapper != null)
            mLoadMoreWrapper.notifyDataSetChanged();

        // Uses the manager's update count rather than the adapter rows to choose between the empty
        // view and the list.
        setUpdateStatus(PackageUpdateManager.getManager().getUpdateAppsSize() <= 0);
    }

    /**
     * True shows the empty view and hides the list; false does the opposite.
     */
    void setUpdateStatus(boolean isNoUpdate) {
        updatedView.setVisibility(isNoUpdate ? View.VISIBLE : View.GONE);
        updateListView.setVisibility(isNoUpdate ? View.GONE : View.VISIBLE);
    }

    /**
     * Called from initView and from a subscriber with the default posting thread mode, so it may
     * run off the main thread; synchronized stops two calls from interleaving on this fragment.
     */
    synchronized void updatePagerStatus() {
        int status = PackageUpdateManager.getManager().getManagerStatus();

        // With no rows yet, PROGRESS shows the full progress view. With rows already shown, only
        // the loading status changes, so the old list stays visible.
        if (status == CheckPackageUpdateEvent.CHECK_UPDATE_STATE_PROGRESS) {
            if (recyclerViewAdapter.getAdapterList().size() == 0) {
                showProgress();
            } else {
                setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
            }
            setUpdateStatus(false);
        } else if (status == CheckPackageUpdateEvent.CHECK_UPDATE_STATE_ERROR) {
            if (recyclerViewAdapter.getAdapterList().size() == 0) {
                setLoadingStatus(TutuLoadingView.STATUS_FAILED);
            }
            ptrClassicFrameLayout.refreshComplete();
            setUpdateStatus(false);
        } else if (status == CheckPackageUpdateEvent.CHECK_UPDATE_STATE_FINISH) {
            setLoadingStatus(TutuLoadingView.STATUS_SUCCESS);
            ptrClassicFrameLayout.refreshComplete();
            // Only the FINISH state loads rows into the adapter; the other states leave whatever
            // rows were shown before.
            recyclerViewAdapter.setAdapterData(PackageUpdateManager.getManager().updateAppList);
            sumSize();
            mLoadMoreWrapper.notifyDataSetChanged();
            setUpdateStatus(!(PackageUpdateManager.getManager().getUpdateAppsSize() > 0));
        } else if (status == CheckPackageUpdateEvent.CHECK_UPDATE_STATE_IDLE) {
            // No check has run yet, so one is started; its result comes back through
            // CheckPackageUpdateEvent, which calls this method again.
            PackageUpdateManager.getManager().checkAllUpdate();
            setUpdateStatus(false);
        }
        ((TutuManagerActivity) getActivity()).updateNotifyNumbers();
    }

    /**
     * Adds every update's file size to get the header total. Example: sizes "1048576" and "524288"
     * sum to 1572864, which is passed to bytes2kb, and the button reads "(2)". A size that is not
     * a plain number makes Long.parseLong throw NumberFormatException.
     */
    private void sumSize() {
        long sum = 0;
        for (ListUpdateHelper updateHelper : PackageUpdateManager.getManager().updateAppList) {
            sum = sum + Long.parseLong(updateHelper.getFileSize());
        }
        actionbarLayout.setVisibility(PackageUpdateManager.getManager().getUpdateAppsSize() > 0 ? View.VISIBLE : View.GONE);
        updateSize.setText(StringUtils.bytes2kb(sum));
        allUpdate.setText(getString(R.string.download_button_status_all_update) + "(" + PackageUpdateManager.getManager().updateAppList.size() + ")");
    }

    @Override
    public void onRetry(Object data) {
        // Retry and pull-to-refresh both only start a check; the screen changes later when the
        // status event arrives.
        PackageUpdateManager.getManager().checkAllUpdate();
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        PackageUpdateManager.getManager().checkAllUpdate();
    }

    @Subscribe
    public void onPackageUpdateCheckEvent(CheckPackageUpdateEvent event) {
        updatePagerStatus();
    }

    /**
     * Delivered on the main thread because the handler edits adapter rows and views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPackageEvent(PackageChangeEvent event) {
        // Only removals that carry a non-empty package name are handled; installs and other
        // actions are ignored.
        if (event.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) && !StringUtils.isEmpty(event.getPackageName())) {
            int index = -1;
            List<IMulTypeHelper> rows = recyclerViewAdapter.getAdapterList();
            // Finds the first row with the removed package name. Each row is cast to
            // ListUpdateHelper, so the adapter must hold only that type.
            for (int i = 0; i < rows.size(); i++) {
                ListUpdateHelper updateHelper = (ListUpdateHelper) rows.get(i);
                if (StringUtils.isEquals(updateHelper.getPackageName(), event.getPackageName())) {
                    index = i;
                    break;
                }
            }

            if (index > -1) {
                // Removes that row, then refreshes the header totals, redraws the list and shows
                // the empty view once no rows remain.
                recyclerViewAdapter.getAdapterList().remove(index);
                for (ListUpdateHelper helper : PackageUpdateManager.getManager().updateAppList) {
                    helper.getFileSize();
                }
                sumSize();
                mLoadMoreWrapper.notifyDataSetChanged();
                setUpdateStatus(recyclerViewAdapter.getAdapterList().size() <= 0);
            }
        }
    }

    @Override
    public void onItemViewClick(View view) {
        // The tapped view's tag holds its row's helper; flipping the expand flag and redrawing
        // shows or hides that row's tips.
        if (view.getId() == R.id.tutu_manager_update_tips_expand) {
            ListUpdateHelper updateHelper = (ListUpdateHelper) view.getTag();
            updateHelper.setExpand(!updateHelper.isExpand());
            mLoadMoreWrapper.notifyDataSetChanged();
        }
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_install_app_update_layout;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tutu_install_app_actionbar_all_update) {
            // An empty update list makes the button do nothing.
            if (PackageUpdateManager.getManager().updateAppList.size() == 0) {
                return;
            }

            // Downloads start at once on Wi-Fi, when no network is available, or when the stored
            // "download_using_data" value is 1. On mobile data with that value unset, the rows go
            // to a confirmation dialog instead.
            if (SystemNetWork.isCurrentWifiNetwork(getContext()) || !SystemNetWork.isNetworkAvailable(getContext())
                    || SystemShared.getValue(getContext(), "download_using_data", 0) == 1) {
                for (ListUpdateHelper helper : PackageUpdateManager.getManager().updateAppList) {
                    startUpdate(helper);
                }
                return;
            }

            // The dialog takes a list of ListAppBean, so each ListUpdateHelper is copied into a
            // new list of that type.
            ArrayList<ListAppBean> appList = new ArrayList<>();
            for (ListUpdateHelper dataBean : PackageUpdateManager.getManager().updateAppList) {
                appList.add(dataBean);
            }

            TutuDialogActivity.showAddNetWorkDialog(getContext(), appList);
        }
    }

    /**
     * 启动更新应用
     *
     * @param appHelper
     */
    public void startUpdate(ListUpdateHelper appHelper) {
        // An existing download is looked up by the row's URL; if one exists, it is given the
        // current activity before being acted on.
        DownloadAppInfo downloadInfo = TutuDownloadTask.getDownloadTask().getDownloadInfo(appHelper.getGetUrl());
        if (downloadInfo != null) {
            downloadInfo.setActivity(getActivity());
        }
        TutuModel model = TutuApplication.getInstance().getTutuModel();

        // When the model reports status 1 for this package, signatures and version code, the app
        // is opened instead of being downloaded.
        if (model.getAppInstallStatus(appHelper.getPackageName(),
                appHelper.getOfficialSign(),
                appHelper.getAppSignature(),
                appHelper.getVersionCode())
                == 1) {
            AppUtils.openApp(getContext(), appHelper.getPackageName());
        } else {
            if (downloadInfo == null) {
                // With no existing task, a new one is added; an existing task goes to clickTask,
                // which acts on its current status.
                TutuDownloadTask.getDownloadTask().addTask(appHelper, true);
            } else {
                clickTask(downloadInfo, getContext(), TutuApplication.getInstance().getTutuModel(), appHelper.getGetUrl());
            }
        }
    }

    /**
     * Acts on a download according to its numeric status; statuses not listed fall to default and
     * do nothing.
     */
    private void clickTask(DownloadAppInfo info, Context mContext, final TutuModel model, String urlPath) {
        switch (info.getStatus()) {
            // Statuses 1 to 4 all stop the task for this URL.
            case 1:
            case 4:
                TutuDownloadTask.getDownloadTask().stopTask(urlPath);
                break;
            case 2:
            case 3:
                TutuDownloadTask.getDownloadTask().stopTask(urlPath);
                break;
            case 5: {
                // A "tpk" file is queued for unzipping instead of being installed directly.
                if (StringUtils.isEquals(info.getFileType(), "tpk")) {
                    ZipManager.getZipManager().addUnZipApp(info);
                    return;
                }

                if (StringUtils.isEquals(info.getFileType(), "xapk")) {
                    //安装xapk
                    ExecutorService xapkExecutor = Executors.newSingleThreadExecutor();
                    xapkExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            XAPKUtil mXAPKUtil = new XAPKUtil();
                            mXAPKUtil.installXapk(mContext, new XApkFile(new File(info.getFileSavePath()), mContext));
                        }
                    });
                    // shutdown does not cancel the submitted install; it lets it finish, then ends
                    // the executor's thread.
                    xapkExecutor.shutdown();
                    return;
                }

                if (StringUtils.isEquals(info.getFileType(), "apks")) {
                    //安装apks
                    ExecutorService apksExecutor = Executors.newSingleThreadExecutor();
                    apksExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            SAIUtils util = new SAIUtils(mContext);
                            util.installAPK(new File(info.getFileSavePath()));
                        }
                    });
                    apksExecutor.shutdown();
                    return;
                }

                String filePath = info.getFileSavePath();

                // Any other file type is treated as a single APK. It is installed only when its
                // signature matches and the file is still on disk; a missing file posts a restart
                // event, and a signature mismatch posts SignNotMatchEvent.
                if (AppUtils.isMatchSign(mContext, info.getPackageName(), info.getAppSign())) {
                    if (FileUtils.isFileExist(filePath)) {
                        AppUtils.installApk(mContext, filePath);
                    } else {
                        EventBus.getDefault().post(new RestartDownloadEvent(info.getDownloadUrl()));
                    }
                } else {
                    EventBus.getDefault().post(new SignNotMatchEvent(info.getPackageName(), info.getVersionCode()));
                }
            }
            break;
            case 6:
            case 7:
            case 10:
            case 11:
                // Uses the same network rule as the update-all button. On mobile data without the
                // stored value, a task already marked as waiting for Wi-Fi resumes with false, and
                // any other task shows the resume dialog. In every other case the task resumes
                // with true.
                if (!SystemNetWork.isCurrentWifiNetwork(mContext) && SystemNetWork.isNetworkAvailable(mContext)
                        && SystemShared.getValue(getContext(), "download_using_data", 0) != 1) {
                    if (TutuDownloadTask.getDownloadTask().isWaitWifiDownload(urlPath)) {
                        TutuDownloadTask.getDownloadTask().resumeTask(urlPath, false);
                    } else {
                        TutuDialogActivity.showResumeNetWorkDialog(mContext, urlPath);
                    }
                } else {
                    TutuDownloadTask.getDownloadTask().resumeTask(urlPath, true);
                }
                break;
            // Status 17 runs the same signature and file checks as the APK branch of status 5, but
            // uses the APK file path instead of the download save path.
            case 17: {
                if (AppUtils.isMatchSign(mContext, info.getPackageName(), info.getAppSign())) {
                    if (FileUtils.isFileExist(info.getApkFilePath())) {
                        AppUtils.installApk(mContext, info.getApkFilePath());
                    } else {
                        EventBus.getDefault().post(new RestartDownloadEvent(info.getDownloadUrl()));
                    }
                } else {
                    EventBus.getDefault().post(new SignNotMatchEvent(info.getPackageName(), info.getVersionCode()));
                }

            }
            break;
            case 13:
            case 14:
            case 15:
                // Statuses 13 to 15 stop the unzip job for this download URL.
                ZipManager.getZipManager().stopUnzip(info.getDownloadUrl());
                break;
            case 16:
                // Status 16 puts the download back in the unzip queue.
                ZipManager.getZipManager().addUnZipApp(info);
                break;
            default:
                break;
        }
    }
}
