/*
 * Shows the installed apps in the manager screen and lets the user select several and uninstall
 * them. TutuModel pushes the list through onBindApps, onAddApp and removeApp into the recycler
 * adapter, where each item is an InstallAppHelper whose selected flag feeds a running count and
 * total size in the footer. The editor button toggles a delete mode that shows per-item selectors,
 * and the delete button opens a confirm dialog. On Flyme the confirmed apps are queued in
 * packageNames and versionCodes and uninstalled one per InstallInfo event; elsewhere they are
 * uninstalled in one pass. Model callbacks are added in initConfigure and EventBus is registered
 * in initView; both are removed in onDestroy.
 */
package vip.tutuapp.d.app.ui.manager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.welvelor.android.activity.base.ApplicationModel;
import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.FlymeUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.welvelor.recylerview.adapter.MultiItemTypeAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.common.bean.InstallAppHelper;
import vip.tutuapp.d.app.core.TutuModel;
import vip.tutuapp.d.app.ui.dialog.DeleteDialog;
import vip.tutuapp.d.app.ui.main.BaseListFragment;
import vip.tutuapp.d.app.user.bean.InstallInfo;
import vip.tutuapp.d.market.activity.TutuManagerActivity;
import vip.tutuapp.d.market.download.DownloadAppInfo;
import vip.tutuapp.d.market.download.TutuDownloadTask;

public class InstallFragment extends BaseListFragment implements ApplicationModel.Callbacks<IMulTypeHelper>,
        View.OnClickListener ,MultiItemTypeAdapter.OnItemViewClickListener {
    private TextView actionBarNameView;
    private View uninstallLayout, actionLayout, actionNameView, cancelView;
    private View actionEditor;
    private TextView selectedAll, uninstallSize, uninstallDelete, deleteView;

    /**
     * Number of selected items, rebuilt from scratch by each selection method; the delete click
     * reads it to choose between the tip toast and the confirm dialog.
     */
    private int selectCount = 0;
    /**
     * Whether the select-all icon is on; setSelectAll() flips it and notifySelectCount()
     * recomputes it from the count.
     */
    private boolean isSelectAll;
    /**
     * Parallel to versionCodes, filled only on Flyme by confirmDelete; index is the next position
     * flymeUninstall() handles.
     */
    private List<String> packageNames;
    private List<Integer> versionCodes;
    private int index;

    @Override
    public int getLayoutID() {
        return R.layout.tutu_manager_install_pager_layout;
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Returning false keeps pull-to-refresh from ever starting on this list.
        return false;
    }

    @Override
    protected void initConfigure(Bundle savedInstanceState) {
        super.initConfigure(savedInstanceState);
        // Lets the model push the installed-app list and later additions or removals into this
        // fragment.
        TutuModel.addCallbacks(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registrations in initView and initConfigure, so a destroyed fragment
        // receives no further events.
        EventBus.getDefault().unregister(this);
        TutuModel.removeCallBacks(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Needed for onUninstall to receive InstallInfo events that drive the Flyme uninstall
        // queue.
        EventBus.getDefault().register(this);
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_68");
        actionBarNameView = (TextView) findViewById(R.id.tutu_downloading_actionbar_name);
        actionBarNameView.setText(R.string.manager_install_title);
        uninstallLayout = findViewById(R.id.tutu_downloading_uninstall_layout);
        selectedAll = (TextView) findViewById(R.id.tutu_downloading_uninstall_selected_all);
        uninstallSize = (TextView) findViewById(R.id.tutu_downloading_uninstall_size);
        uninstallDelete = (TextView) findViewById(R.id.tutu_downloading_uninstall_delete);
        selectedAll.setOnClickListener(this);
        uninstallDelete.setOnClickListener(this);
        actionLayout = findViewById(R.id.tutu_downloading_actionbar_delete_layout);
        actionNameView = findViewById(R.id.tutu_downloading_actionbar_name);
        deleteView = (TextView) findViewById(R.id.tutu_downloading_actionbar_delete_select);
        cancelView = findViewById(R.id.tutu_downloading_actionbar_delete_cancel);

        // Delete mode starts hidden; setActionLayout() toggles it.
        actionLayout.setVisibility(View.GONE);
        actionEditor = findViewById(R.id.tutu_downloading_actionbar_delete_editor);
        actionEditor.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        recyclerViewAdapter.setOnItemViewClickListener(this);
        mTutuModel.isAppLoader();
        // If the model already holds installed apps they are shown at once with selectors hidden;
        // otherwise the list fills when onBindApps fires.
        if (mTutuModel.getAppsList().installAppList.size() > 0) {
            recyclerViewAdapter.setAdapterData(mTutuModel.getAppsList().installAppList);
            setInstallAppSelectVisible(false);
        }
        // Clears any selected flags left on the items so the footer starts at zero; with an empty
        // list 0 == 0, so the icon shows as selected.
        setSelectAll(false);
    }

    /**
     * Recounts the selection without changing it: counts selected items, sums their spaceSize and
     * sets isSelectAll when every item is selected. Example: three items with two selected of 1000
     * and 2048 bytes gives selectCount 2, totalSize 3048 and isSelectAll false. Every adapter item
     * must be an InstallAppHelper or the cast throws.
     */
    private void notifySelectCount() {
        selectCount = 0;
        long totalSize = 0;
        if (recyclerViewAdapter.getItemCount() > 0) {
            for (int i = 0; i < recyclerViewAdapter.getItemCount(); i++) {
                Object item = recyclerViewAdapter.getAdapterList().get(i);
                InstallAppHelper installAppHelper = (InstallAppHelper) item;
                selectCount += installAppHelper.isSelected() ? 1 : 0;
                totalSize += installAppHelper.isSelected() ? installAppHelper.spaceSize : 0;
            }
        }
        uninstallSize.setText(StringUtils.bytes2kb(totalSize));
        isSelectAll = selectCount == recyclerViewAdapter.getItemCount();
        Drawable drawable;
        if (isSelectAll) {
            drawable = getResources().getDrawable(R.mipmap.manager_uninstall_selected);
        } else {
            drawable = getResources().getDrawable(R.mipmap.manager_uninstall_unselected);
        }
        // setCompoundDrawables draws using the drawable's bounds, so without them the icon would
        // have zero size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selectedAll.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Forces every item to the given state, then recounts and redraws; unlike notifySelectCount it
     * leaves the isSelectAll field unchanged, so callers must set it.
     */
    private void setSelectAll(boolean isSelect) {
        selectCount = 0;
        long totalSize = 0;
        if (recyclerViewAdapter.getItemCount() > 0) {
            for (int i = 0; i < recyclerViewAdapter.getItemCount(); i++) {
                Object item = recyclerViewAdapter.getAdapterList().get(i);
                InstallAppHelper installAppHelper = (InstallAppHelper) item;
                installAppHelper.setSelected(isSelect);
                selectCount += installAppHelper.isSelected() ? 1 : 0;
                totalSize += installAppHelper.isSelected() ? installAppHelper.spaceSize : 0;
            }
        }
        uninstallSize.setText(StringUtils.bytes2kb(totalSize));
        boolean allSelected = selectCount == recyclerViewAdapter.getItemCount();
        Drawable drawable;
        if (allSelected) {
            drawable = getResources().getDrawable(R.mipmap.manager_uninstall_selected);
        } else {
            drawable = getResources().getDrawable(R.mipmap.manager_uninstall_unselected);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selectedAll.setCompoundDrawables(drawable, null, null, null);
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    /**
     * Toggles select-all from the last known state and applies it to every item. Example: 2 of 3
     * selected means isSelectAll is false, so a press selects all three; if one is then
     * deselected, notifySelectCount sets it false again and the next press reselects all.
     */
    private void setSelectAll() {
        isSelectAll = !isSelectAll;
        selectCount = 0;
        Drawable drawable;
        if (isSelectAll) {
            drawable = getResources().getDrawable(R.mipmap.manager_uninstall_selected);
        } else {
            drawable = getResources().getDrawable(R.mipmap.manager_uninstall_unselected);
        }
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selectedAll.setCompoundDrawables(drawable, null, null, null);

        long totalSize = 0;
        for (int i = 0; i < recyclerViewAdapter.getItemCount(); i++) {
            Object item = recyclerViewAdapter.getAdapterList().get(i);
            InstallAppHelper installAppHelper = (InstallAppHelper) item;
            installAppHelper.setSelected(isSelectAll);
            selectCount += installAppHelper.isSelected() ? 1 : 0;
            totalSize += installAppHelper.isSelected() ? installAppHelper.spaceSize : 0;
        }
        uninstallSize.setText(StringUtils.bytes2kb(totalSize));
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    @Override
    public void onBindApps(int loadModel, final List<IMulTypeHelper> appHelpers) {
        if (recyclerViewAdapter != null) {
            recyclerViewAdapter.setAdapterData(appHelpers);
        }
        notifySelectCount();
    }

    @Override
    public void onAddApp(IMulTypeHelper appHelper) {
        // New apps go to the top of the list.
        recyclerViewAdapter.addAdapterData(0, appHelper);
        recyclerViewAdapter.notifyDataSetChanged();
        notifySelectCount();
    }

    @Override
    public void removeApp(String packageName) {
        List<IMulTypeHelper> removeApp = new ArrayList<>();
        for (IMulTypeHelper helper : recyclerViewAdapter.getAdapterList()) {
            if (StringUtils.isEquals(((InstallAppHelper) helper).packageName, packageName)) {
                removeApp.add(helper);
            }
        }
        if (removeApp.size() > 0) {
            recyclerViewAdapter.getAdapterList().removeAll(removeApp);
            mLoadMoreWrapper.notifyDataSetChanged();
        }
        notifySelectCount();
    }

    /**
     * True while delete mode is shown; only setActionLayout() changes it.
     */
    boolean isShowDeleteView;

    /**
     * Both the editor and the cancel button call this, so each press flips between normal and
     * delete mode. Entering delete mode shows the delete bar and hides the editor button and
     * title.
     */
    private void setActionLayout() {
        isShowDeleteView = !isShowDeleteView;
        actionLayout.setVisibility(isShowDeleteView ? View.VISIBLE : View.GONE);
        actionEditor.setVisibility(isShowDeleteView ? View.GONE : View.VISIBLE);
        actionNameView.setVisibility(isShowDeleteView ? View.INVISIBLE : View.VISIBLE);
        setInstallAppSelectVisible(isShowDeleteView);
        // Clears every selection, resets the counter and shows the all-selected icon as off.
        setSelectAll(false);
        // setSelectAll(false) does not touch isSelectAll, so it is reset here so the next
        // select-all press selects everything. The icon is set off explicitly because with an
        // empty list setSelectAll(false) would show it as selected.
        isSelectAll = false;
        Drawable drawable = getResources().getDrawable(R.mipmap.manager_uninstall_unselected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selectedAll.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Sets the per-item selector flag and redraws; items that are not InstallAppHelper are skipped
     * here, unlike the counting loops, which cast every item.
     */
    private void setInstallAppSelectVisible(boolean isVisible) {
        for (IMulTypeHelper helper : recyclerViewAdapter.getAdapterList()) {
            if (helper instanceof InstallAppHelper) {
                ((InstallAppHelper) helper).setActionLayoutVisible(isVisible);
            }
        }
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tutu_downloading_actionbar_delete_editor) {
            setActionLayout();
        } else if (v.getId() == R.id.tutu_downloading_actionbar_delete_cancel) {
            setActionLayout();
        } else if (v.getId() == R.id.tutu_downloading_uninstall_selected_all) {
            setSelectAll();
        } else if (v.getId() == R.id.tutu_downloading_uninstall_delete) {
            // With nothing selected only a tip is shown and no dialog opens.
            if (selectCount <= 0) {
                ToastUtils.createToast().show(getContext(), R.string.tutu_uninstall_dialog_select_tips);
            } else {
                // The "*" placeholder in the message is replaced by the count, so 3 selected items
                // turns "*" into "3".
                String message = getString(R.string.tutu_uninstall_dialog_message).replace("*", String.valueOf(selectCount));
                // The host activity must be a TutuManagerActivity, which owns the dialog.
                TutuManagerActivity tutuManagerActivity = (TutuManagerActivity) getActivity();
                tutuManagerActivity.showDeleteDialog("uninstall_tag",
                        getString(R.string.tutu_uninstall_dialog_title),
                        message, new UnInstallDialogClickListener());
            }
        }
    }

    @Override
    public void onItemViewClick(View view) {
        Object object = view.getTag();
        if (object != null && object instanceof InstallAppHelper) {
            final InstallAppHelper installAppHelper = (InstallAppHelper) object;
            Log.e("TAG", "onItemViewClick: "+installAppHelper.isSelected() );
            if (view.getId() == R.id.tutu_manager_install_app_selected_icon || view.getId() == R.id.tutu_manager_install_app_item) {
                installAppHelper.setSelected(!installAppHelper.isSelected());
                mLoadMoreWrapper.notifyDataSetChanged();
                notifySelectCount();
            }
        }
    }

    /**
     * On confirm, each selected app first loses its download tasks with the same package and
     * versionCode. Off Flyme, the app is then uninstalled at once in the same loop. On Flyme, it
     * is only queued, and the final flymeUninstall() call starts the first uninstall. Off Flyme
     * that final call returns without doing anything.
     */
    class UnInstallDialogClickListener implements DeleteDialog.OnDeleteDialogClickListener {

        @Override
        public void confirmDelete() {
            // Fresh lists and index 0 discard any queue left from an earlier confirm.
            packageNames = new ArrayList<>();
            versionCodes = new ArrayList<>();
            index = 0;
            if (recyclerViewAdapter.getItemCount() > 0) {
                for (int i = 0; i < recyclerViewAdapter.getItemCount(); i++) {
                    InstallAppHelper installAppHelper =
                            (InstallAppHelper) recyclerViewAdapter.getAdapterList().get(i);
                    if (installAppHelper.isSelected()) {
                        if (FlymeUtils.isFlyme()) {
                            packageNames.add(installAppHelper.packageName);
                            versionCodes.add(installAppHelper.versionCode);
                        } else {
                            for (DownloadAppInfo downloadAppInfo : TutuDownloadTask.getDownloadTask().getDownloadTaskList()) {
                                if (StringUtils.isEquals(downloadAppInfo.getPackageName(), installAppHelper.packageName)
                                        && downloadAppInfo.getVersionCode() == installAppHelper.versionCode) {
                                    TutuDownloadTask.getDownloadTask().deleteTask(getContext(), downloadAppInfo.getDownloadUrl());
                                }
                            }
                            AppUtils.uninstall(getContext(), installAppHelper.packageName);
                        }
                    }
                }
            }
            flymeUninstall();
        }

        @Override
        public void cancelDelete() {
        }
    }

    /**
     * Same task cleanup and uninstall as the multi-select listener, but for one app given to the
     * constructor; a blank package name makes confirm do nothing.
     */
    class UnInstallSingleDialogClickListener implements DeleteDialog.OnDeleteDialogClickListener {
        String packageName;
        int versionCode;

        public UnInstallSingleDialogClickListener(String packageName, int versionCode) {
            this.packageName = packageName;
            this.versionCode = versionCode;
        }

        @Override
        public void confirmDelete() {
            if (!StringUtils.isBlank(packageName)) {
                for (DownloadAppInfo downloadAppInfo : TutuDownloadTask.getDownloadTask()
                        .getDownloadTaskList()) {
                    if (StringUtils.isEquals(downloadAppInfo.getPackageName(), packageName)
                            && downloadAppInfo.getVersionCode() == versionCode) {
                        TutuDownloadTask.getDownloadTask().deleteTask(getContext(), downloadAppInfo.getDownloadUrl());
                    }
                }
                AppUtils.uninstall(getContext(), packageName);
            }
        }

        @Override
        public void cancelDelete() {
        }
    }

    @Subscribe
    public void onUninstall(InstallInfo install) {
        if (install.getType()==1){
            flymeUninstall();
        }
    }

    /**
     * On Flyme the selected apps are uninstalled one per call; an InstallInfo event of type 1
     * triggers the next one.
     */
    public void flymeUninstall() {
        // Off Flyme nothing happens. packageNames is null until the first confirm. Example with
        // two queued apps: confirm uninstalls entry 0 and sets index 1, the next event uninstalls
        // entry 1 and sets index 2, and the event after that finds 2 >= 2 and clears the list.
        if (FlymeUtils.isFlyme()) {
            if (packageNames == null) {
                return;
            }
            if (index >= packageNames.size()) {
                packageNames.clear();
                return;
            }
            for (DownloadAppInfo downloadAppInfo : TutuDownloadTask.getDownloadTask().getDownloadTaskList()) {
                // The Integer from versionCodes is unboxed for the int comparison.
                if (StringUtils.isEquals(downloadAppInfo.getPackageName(), packageNames.get(index))
                        && downloadAppInfo.getVersionCode() == versionCodes.get(index)) {
                    TutuDownloadTask.getDownloadTask().deleteTask(getContext(), downloadAppInfo.getDownloadUrl());
                }
            }
            AppUtils.uninstall(getContext(), packageNames.get(index));
            index += 1;
        }
    }
}
