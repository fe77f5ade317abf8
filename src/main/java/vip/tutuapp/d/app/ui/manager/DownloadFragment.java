/*
 * Shows the download manager list: a header row for tasks that are downloading or finished but not
 * installed, those tasks, then a header and the installed tasks, along with a storage bar and an
 * edit mode for picking tasks to delete. addAdapter rebuilds the rows from the shared
 * TutuDownloadTask store, while addTask inserts a single new row directly. After each change,
 * updateSpace refreshes the header counts and the storage bar. Edit mode and select-all are flags
 * that setActionLayout and setSelectAll negate, so callers set the opposite of the wanted state
 * before calling. The presenter and EventBus feed new tasks, deletions, completions and uninstalls
 * back into these methods.
 */
package vip.tutuapp.d.app.ui.manager;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvelor.android.utils.AppUtils;
import com.welvelor.android.utils.StringUtils;
import com.welvelor.android.utils.ToastUtils;
import com.welvelor.pulllist.widget.PtrFrameLayout;
import com.welvelor.recylerview.adapter.IMulTypeHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import vip.tutuapp.d.R;
import vip.tutuapp.d.app.TutuApplication;
import vip.tutuapp.d.app.common.bean.DownloadNewTableHelper;
import vip.tutuapp.d.app.core.TutuModel;
import vip.tutuapp.d.app.mvp.presenter.DownloadTaskPresenter;
import vip.tutuapp.d.app.mvp.view.IDownloadTaskView;
import vip.tutuapp.d.app.ui.main.BaseListFragment;
import vip.tutuapp.d.app.user.bean.InstallInfo;
import vip.tutuapp.d.market.activity.TutuManagerActivity;
import vip.tutuapp.d.market.download.DownloadAppInfo;
import vip.tutuapp.d.market.download.TutuDownloadTask;

/**
 * Serves as its own click listener for the action bar buttons and for the installing header's edit
 * text, and as the view the download presenter calls back.
 */
public class DownloadFragment extends BaseListFragment implements View.OnClickListener, IDownloadTaskView {

    private View actionLayout;// 编辑  删除 按钮  ；

    private TextView selectAllView, deleteView;// 全选按钮    删除按钮

    private View cancelView, actionNameView, actionEditor, downloadingDeleteLayout;

    /**
     * Number of selected rows. It is reset to 0 whenever edit mode or select-all flips, and
     * recounted from the task lists by onItemSelectViewChanged. The delete button refuses to act
     * while it is 0.
     */
    private int selectCount = 0;

    /**
     * setSelectAll flips this flag, and onItemSelectViewChanged sets it directly when every
     * downloading or finished task is checked.
     */
    boolean isSelectAll;

    /**
     * True while edit mode is shown. setActionLayout negates it, so code that wants to leave edit
     * mode sets it to true first, as initView and the delete callbacks do.
     */
    boolean isShowDeleteView;

    private DownloadTaskPresenter downloadTaskPresenter;

    /**
     * Header rows placed in the list. The first heads downloading and finished tasks and also
     * carries the edit/finish text; the second heads installed tasks and is left out in edit mode.
     */
    private DownloadNewTableHelper installingNewTableHelper, installedNewTableHelper;

    private View downloadListView, storageSpaceLayout;

    private TextView storageSpaceTextView;

    private ProgressBar storageSpaceProgressBar;

    /**
     * Handed to the host activity's delete dialog when the user asks to delete the selected tasks.
     */
    private OnDeleteDownloadingDialogListener onDeleteDownloadingDialogListener;

    @Override
    protected void initConfigure(Bundle bundle) {
        super.initConfigure(bundle);
        // Paired with the unregister in onDestroy, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().register(this);
        downloadTaskPresenter = new DownloadTaskPresenter(this);
        onDeleteDownloadingDialogListener = new OnDeleteDownloadingDialogListener(getContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        downloadTaskPresenter.onDestroy();
    }

    @Override
    public int getLayoutID() {
        return R.layout.tutu_manager_download_pager_layout;
    }

    @Override
    protected void initView(final Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Reports a page-view event to analytics under a fixed event key.
        MobclickAgent.onEvent(getActivity().getApplicationContext(), "tutu3_event_66");
        //控件初始化  ；
        actionLayout = findViewById(R.id.tutu_downloading_actionbar_delete_layout);
        selectAllView = (TextView) findViewById(R.id.tutu_downloading_selected_all);
        deleteView = (TextView) findViewById(R.id.tutu_downloading_delete_select);
        cancelView = findViewById(R.id.tutu_downloading_actionbar_delete_cancel);
        downloadListView = findViewById(R.id.tutu_manager_download_pager_layout);

        actionLayout.setVisibility(View.GONE);
        actionNameView = findViewById(R.id.tutu_downloading_actionbar_name);
        actionEditor = findViewById(R.id.tutu_downloading_actionbar_delete_editor);
        downloadingDeleteLayout = findViewById(R.id.tutu_downloading_delete_layout);
        storageSpaceLayout = findViewById(R.id.tutu_manager_download_storage_space_layout);

        actionEditor.setOnClickListener(this);
        selectAllView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        storageSpaceTextView = (TextView) findViewById(R.id.tutu_manager_storage_space_text);
        storageSpaceProgressBar = (ProgressBar) findViewById(R.id.tutu_manager_storage_space_progressbar);

        // This list is not paged, because the whole list comes from the task store, so load-more
        // is shown as finished from the start.
        mLoadMoreWrapper.setLoadMoreStatusEmpty();
        recyclerViewAdapter.clearAdapterData();
        installingNewTableHelper = new DownloadNewTableHelper();
        installedNewTableHelper = new DownloadNewTableHelper();

        addAdapter();

        updateSpace();

        // The list area is hidden when there are no downloading, finished or installed tasks at
        // all.
        downloadListView.setVisibility(
                (TutuDownloadTask.getDownloadTask().getDownloadFinishTaskSize()
                        + TutuDownloadTask.getDownloadTask().getDownloadingTaskSize()
                        + TutuDownloadTask.getDownloadTask().getDownloadInstalledTaskList().size()) == 0 ? View.GONE : View.VISIBLE);

        // The installing header's edit text routes to onClick, which toggles edit mode.
        installingNewTableHelper.setOnclickListener(this);
        installedNewTableHelper.isEdit(false);

        // Both flags are set to the opposite of the wanted state because the next calls negate
        // them. The screen therefore starts with nothing selected and edit mode off, and
        // setActionLayout rebuilds the rows with the installed section included.
        isSelectAll = true;
        setSelectAll();
        isShowDeleteView = true;
        setActionLayout();
    }

    /**
     * Rebuilds the rows in order: the installing header at 0, downloading tasks from 1, finished
     * tasks after them, then, outside edit mode, the installed header and installed tasks. With 2
     * downloading and 1 finished task, the header is at 0, downloading rows at 1 and 2 and the
     * finished row at 3, so index ends at 4; the installed header goes at 4 and installed rows
     * start at 5. With no downloading or finished tasks, the installing header is skipped and
     * index stays 0.
     */
    private void addAdapter() {
        recyclerViewAdapter.clearAdapterData();
        try {
            int index = 0;
            if ((TutuDownloadTask.getDownloadTask().getDownloadingTaskSize() + TutuDownloadTask.getDownloadTask().getDownloadFinishTaskSize()) != 0) {
                List<IMulTypeHelper> title = new ArrayList<>();
                title.add(installingNewTableHelper);
                recyclerViewAdapter.setAdapterData(title);
                recyclerViewAdapter.addAdapterData(1, TutuDownloadTask.getDownloadTask().getDownloadingTaskList());
                index = TutuDownloadTask.getDownloadTask().getDownloadingTaskSize() + 1;
                recyclerViewAdapter.addAdapterData(index, TutuDownloadTask.getDownloadTask().getDownloadFinishTaskList());
                index = index + TutuDownloadTask.getDownloadTask().getDownloadFinishTaskSize();
            }
            //如果显示的是删除布局那么不显示标题
            if (!isShowDeleteView) {
                if (TutuDownloadTask.getDownloadTask().getDownloadInstalledTaskList().size() > 0) {
                    recyclerViewAdapter.addAdapterData(index, installedNewTableHelper);
                    recyclerViewAdapter.addAdapterData(index + 1, TutuDownloadTask.getDownloadTask().getDownloadInstalledTaskList());
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // An insert position past the end of the list throws this exception; it is printed,
            // and the rows added so far are kept.
            e.printStackTrace();
        }
    }

    /**
     * Fills the storage text and bar from the phone's total and free size and asks the host
     * activity to refresh its counters. It also writes the task counts into both header titles, so
     * the installing label is followed by, for example, (3).
     */
    private void updateSpace() {
        long totalSpace = AppUtils.getPhoneTotalSize(getContext());
        long freeSpace = AppUtils.getPhoneAvailableSize(getContext());
        storageSpaceTextView.setText(getString(R.string.free_space) + " " + StringUtils.bytes2kb(freeSpace) + " / " + StringUtils.bytes2kb(totalSpace));
        // Used fraction: a total of 64 GB with 16 GB free gives 0.75, so the bar shows 75.
        float temp = (float) (totalSpace - freeSpace) / (float) totalSpace;
        storageSpaceProgressBar.setProgress((int) (temp * 100));
        ((TutuManagerActivity) getActivity()).updateNotifyNumbers();
        installingNewTableHelper.setTitle(getString(R.string.download_button_status_installing)
                + "(" + (TutuDownloadTask.getDownloadTask().getDownloadFinishTaskSize() + TutuDownloadTask.getDownloadTask().getDownloadingTaskSize()) + ")");
        installedNewTableHelper.setTitle(getString(R.string.download_button_status_installed)
                + "(" + TutuDownloadTask.getDownloadTask().getDownloadInstalledTaskList().size() + ")");
    }

    /**
     * Shows or hides the check box on every task whose install status is not 1. Tasks with status
     * 1 keep their current setting.
     */
    private void setDownloadTaskSelectVisible(boolean actionLayoutVisible) {
        TutuModel tutuModel = TutuApplication.getInstance().getTutuModel();
        for (DownloadAppInfo appInfo : TutuDownloadTask.getDownloadTask().getDownloadTaskList()) {
            if (tutuModel.getAppInstallStatus(appInfo.getPackageName(), appInfo.getOfficialSign(), appInfo.getAppSign(), appInfo.getVersionCode()) != 1) {
                appInfo.setActionLayoutVisible(actionLayoutVisible);
            }
        }
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    //设置删除布局是不是显示
    private void setActionLayout() {
        // The flag is negated, so each call switches the mode rather than setting a given one.
        isShowDeleteView = !isShowDeleteView;
        actionLayout.setVisibility(isShowDeleteView ? View.VISIBLE : View.GONE);//删除view 显示隐藏
        actionEditor.setVisibility(isShowDeleteView ? View.GONE : View.VISIBLE);//编辑按钮 显示隐藏
        actionNameView.setVisibility(isShowDeleteView ? View.INVISIBLE : View.VISIBLE);//标题 显示隐藏
        downloadingDeleteLayout.setVisibility(isShowDeleteView ? View.VISIBLE : View.GONE);//删除布局 显示隐藏
        storageSpaceLayout.setVisibility(!isShowDeleteView ? View.VISIBLE : View.GONE);//空间布局 显示隐藏
        setDownloadTaskSelectVisible(isShowDeleteView);//每个列表项显示 复选框
        installingNewTableHelper.setEditText(getString(isShowDeleteView ? R.string.nav_finish : R.string.nav_editor));//设置编辑 和 完成
        // Every mode change starts with no selection counted and an unchecked select-all icon.
        selectCount = 0;
        isSelectAll = false;
        Drawable drawable = getResources().getDrawable(R.mipmap.manager_uninstall_unselected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selectAllView.setCompoundDrawables(drawable, null, null, null);
        // The rows are rebuilt last so the installed section is dropped on entering edit mode and
        // restored on leaving it.
        addAdapter();
    }

    //设置是不是全选
    private void setSelectAll() {
        isSelectAll = !isSelectAll;
        selectCount = 0;
        Drawable drawable = getResources().getDrawable(isSelectAll ?
                R.mipmap.manager_uninstall_selected :
                R.mipmap.manager_uninstall_unselected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selectAllView.setCompoundDrawables(drawable, null, null, null);
        TutuModel tutuModel = TutuApplication.getInstance().getTutuModel();
        for (DownloadAppInfo info : TutuDownloadTask.getDownloadTask().getDownloadTaskList()) {
            if (tutuModel.getAppInstallStatus(info.getPackageName(), info.getOfficialSign(), info.getAppSign(), info.getVersionCode()) != 1) {
                selectCount += (isSelectAll ? 1 : 0);
                info.setDeleteSelect(isSelectAll);
            }
        }
        mLoadMoreWrapper.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        //  编辑按钮   与 取消按钮
        if (v.getId() == R.id.tutu_downloading_actionbar_delete_editor || v.getId() == R.id.tutu_download_new_table_editor) {
            setActionLayout();
        } else if (v.getId() == R.id.tutu_downloading_actionbar_delete_cancel) {
            this.setActionLayout();
        }
        //全选 按钮
        else if (v.getId() == R.id.tutu_downloading_selected_all) {
            this.setSelectAll();
        }
        //删除按钮
        else if (v.getId() == R.id.tutu_downloading_delete_select) {
            // With nothing selected, a toast asks the user to pick something first.
            if (selectCount <= 0) {
                ToastUtils.createToast().show(getContext(), R.string.tutu_delete_dialog_select_tips);
            } else {
                String tips = getString(R.string.tutu_delete_dialog_message);
                // The message text marks the count with '*': with 3 selected, each '*' becomes 3.
                tips = tips.replace("*", String.valueOf(selectCount));
                ((TutuManagerActivity) getActivity()).showDeleteDialog("delete_tag", getString(R.string.tutu_delete_dialog_title), tips, onDeleteDownloadingDialogListener);
            }
        }
    }

    @Override//当单击一个列表项下载地时候
    public void addTask(DownloadAppInfo appInfo) {
        // During the scan, each task row gets the current activity attached. A row whose URL
        // StringUtils.contains matches against the new task's URL ends the method with no change,
        // and rows after it are not visited.
        for (IMulTypeHelper helper : recyclerViewAdapter.getAdapterList()) {
            if (helper instanceof DownloadAppInfo) {
                DownloadAppInfo info = (DownloadAppInfo) helper;
                info.setActivity(getActivity());
                if (StringUtils.contains(appInfo.getDownloadUrl(), info.getDownloadUrl())) {
                    return;
                }
            }
        }
        appInfo.setActionLayoutVisible(isShowDeleteView);
        // More than one downloading or finished task is taken to mean the installing header
        // already sits at position 0, so the new row goes right under it; otherwise the header is
        // added first.
        if ((TutuDownloadTask.getDownloadTask().getDownloadingTaskSize() + TutuDownloadTask.getDownloadTask().getDownloadFinishTaskSize()) > 1) {
            recyclerViewAdapter.addAdapterData(1, appInfo);
            mLoadMoreWrapper.notifyDataSetChanged();
        } else {
            // With no installed tasks, the header is appended to the list; otherwise it is
            // inserted at 0, above the installed section.
            if (TutuDownloadTask.getDownloadTask().getDownloadInstalledTaskList().size() == 0) {
                List<IMulTypeHelper> title = new ArrayList<>();
                title.add(installingNewTableHelper);
                recyclerViewAdapter.addAdapterData(title);
                recyclerViewAdapter.addAdapterData(1, appInfo);
            } else {
                recyclerViewAdapter.addAdapterData(0, installingNewTableHelper);
                recyclerViewAdapter.addAdapterData(1, appInfo);
            }
        }
        // One item or fewer means at most a header, so the list area is hidden.
        downloadListView.setVisibility(recyclerViewAdapter.getItemCount() <= 1 ? View.GONE : View.VISIBLE);
        onItemSelectViewChanged();
        updateSpace();
    }

    @Override
    public void onItemSelectViewChanged() {
        selectCount = 0;
        for (DownloadAppInfo info : TutuDownloadTask.getDownloadTask().getDownloadingTaskList()) {
            selectCount += info.isDeleteSelect() ? 1 : 0;
            selectCount = Math.max(0, selectCount);
        }
        for (DownloadAppInfo info : TutuDownloadTask.getDownloadTask().getDownloadFinishTaskList()) {
            selectCount += info.isDeleteSelect() ? 1 : 0;
            selectCount = Math.max(0, selectCount);
        }
        isSelectAll = selectCount >= (TutuDownloadTask.getDownloadTask().getDownloadingTaskSize() + TutuDownloadTask.getDownloadTask().getDownloadFinishTaskSize());

        Drawable drawable = getResources().getDrawable(isSelectAll ? R.mipmap.manager_uninstall_selected : R.mipmap.manager_uninstall_unselected);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        selectAllView.setCompoundDrawables(drawable, null, null, null);
    }

    @Override//当删除下载完成的时候
    public void onDeleteTask(String downloadId) {
        // Matches are collected first and removed after the loop, because removing from a list
        // while iterating over it with for-each can throw ConcurrentModificationException.
        List<IMulTypeHelper> temp = new ArrayList<>();
        for (IMulTypeHelper helper : recyclerViewAdapter.getAdapterList()) {
            if (helper instanceof DownloadAppInfo) {
                DownloadAppInfo info = (DownloadAppInfo) helper;
                if (StringUtils.contains(info.getDownloadUrl(), downloadId)) {
                    temp.add(info);
                }
            }
        }
        recyclerViewAdapter.getAdapterList().removeAll(temp);
        recyclerViewAdapter.notifyDataSetChanged();
        // Setting the flag to true before setActionLayout leaves edit mode and rebuilds the rows
        // from the task store.
        isShowDeleteView = true;
        setActionLayout();
        downloadListView.setVisibility(recyclerViewAdapter.getItemCount() <= 1 ? View.GONE : View.VISIBLE);
        updateSpace();
    }

    @Override//根据应用id 删除一个下载任务
    public void onDeleteTaskForId(String appId) {
        List<IMulTypeHelper> temp = new ArrayList<>();
        for (IMulTypeHelper helper : recyclerViewAdapter.getAdapterList()) {
            if (helper instanceof DownloadAppInfo) {
                DownloadAppInfo info = (DownloadAppInfo) helper;
                if (StringUtils.isEquals(info.getAppId(), appId)) {
                    temp.add(info);
                }
            }
        }
        recyclerViewAdapter.getAdapterList().removeAll(temp);
        recyclerViewAdapter.notifyDataSetChanged();
        isShowDeleteView = true;
        setActionLayout();
        downloadListView.setVisibility(recyclerViewAdapter.getItemCount() <= 1 ? View.GONE : View.VISIBLE);
        updateSpace();
    }

    @Override
    public void packageChanged() {
        // The wrapper is null before the list is set up, and in that case nothing is refreshed.
        if (mLoadMoreWrapper != null) {
            mLoadMoreWrapper.notifyDataSetChanged();
            updateSpace();
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Pull-to-refresh is turned off, since the list comes only from the local task store.
        return false;
    }

    @Subscribe
    public void onUninstall(InstallInfo info) {
        // Registered in initConfigure, so this too can come before the views are set up.
        if (mLoadMoreWrapper != null) {
            // The rows are rebuilt from the task store so the sections match the new install
            // state.
            addAdapter();
            downloadListView.setVisibility(recyclerViewAdapter.getItemCount() <= 1 ? View.GONE : View.VISIBLE);
            mLoadMoreWrapper.notifyDataSetChanged();
            updateSpace();
        }
    }

    @Override
    public void downloadCompleted(DownloadAppInfo downloadAppInfo) {
        if (mLoadMoreWrapper != null) {
            addAdapter();
            downloadListView.setVisibility(recyclerViewAdapter.getItemCount() <= 1 ? View.GONE : View.VISIBLE);
            mLoadMoreWrapper.notifyDataSetChanged();
            updateSpace();
        }
    }
}
