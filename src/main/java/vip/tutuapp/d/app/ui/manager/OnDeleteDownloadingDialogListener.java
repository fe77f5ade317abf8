/*
 * Deletes every download task marked for deletion once the delete dialog is confirmed, using a
 * Context held only weakly.
 */
package vip.tutuapp.d.app.ui.manager;

import android.content.Context;

import java.lang.ref.WeakReference;

import vip.tutuapp.d.app.ui.dialog.DeleteDialog;
import vip.tutuapp.d.market.download.DownloadAppInfo;
import vip.tutuapp.d.market.download.TutuDownloadTask;

public class OnDeleteDownloadingDialogListener implements DeleteDialog.OnDeleteDialogClickListener {

    /**
     * A weak reference lets the Context be collected while the dialog keeps this listener; if it
     * has been, confirm does nothing.
     */
    private WeakReference<Context> contextWeakReference;

    public OnDeleteDownloadingDialogListener(Context context) {
        contextWeakReference = new WeakReference<>(context);
    }

    @Override
    public void confirmDelete() {
        Context context = contextWeakReference.get();
        if (context == null) return;
        for (DownloadAppInfo downloadAppInfo : TutuDownloadTask.getDownloadTask().getDownloadTaskList()) {
            if (downloadAppInfo.isDeleteSelect()) {
                // Tasks with an empty download URL are removed by app id, all others by their URL.
                if (downloadAppInfo.getDownloadUrl().isEmpty()) {
                    TutuDownloadTask.getDownloadTask().deleteTaskForId(context, downloadAppInfo.getAppId());
                } else {
                    TutuDownloadTask.getDownloadTask().deleteTask(context, downloadAppInfo.getDownloadUrl());
                }
            }
        }
    }

    @Override
    public void cancelDelete() {

    }
}
